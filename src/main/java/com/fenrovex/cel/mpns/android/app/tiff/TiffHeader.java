/*
 * Mutable holder for the six values parseHeader reads from the first IFD. A field whose tag is
 * absent stays 0, and the decode methods reject a width or height of 0.
 */
package com.fenrovex.cel.mpns.android.app.tiff;

public final class TiffHeader {
	  
      public int width;
      public int height;
      public int photometric;
      public int stripOffset;
      public int bitsPerPixel;
      public int compression;
      
      @Override
      public final String toString() {
    	  return "TiffHeader: width = " + width + " height = " + height
    	  		 + " soffset = " + stripOffset
    	  		 + " photometric = " + photometric + " bpps = " + bitsPerPixel
    	  		 + " comp = " + compression;
      }
}
