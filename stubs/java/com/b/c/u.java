// Stand-in for the shrunk PDF library's JBIG2 image element; hands on to OpenPDF's ImgJBIG2.
package com.b.c;

import com.lowagie.text.ImgJBIG2;

public class u extends s {

    public u(int width, int height, byte[] data, byte[] globals) {
        super(new ImgJBIG2(width, height, data, globals));
    }
}
