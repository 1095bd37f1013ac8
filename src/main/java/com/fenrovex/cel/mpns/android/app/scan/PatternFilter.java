package com.fenrovex.cel.mpns.android.app.scan;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class PatternFilter implements FilenameFilter {
  private SaveActivity activity;

  PatternFilter(SaveActivity activity) {
    this.activity = activity;
  } // end constructor
  
  /**
   * Checks if a file is paged and has the name and extension of the document
   *   being saved. 
   */
  @Override
  public final boolean accept(File dir, String filename) {
    // Format to be followed by the files; the document name is matched literally
    String pattern = Pattern.quote(activity.getDocumentName().toLowerCase())
      + ("-{1}\\d+\\.{1}" + activity.getFileFormat().getExtension()).toLowerCase();
    
    // Both sides are lowercased, so case is ignored. The pattern is rebuilt on every call, so it
    // follows the activity's current name and format.
    return filename.toLowerCase().matches( pattern );
  } // end accept
} // end PatternFilter
