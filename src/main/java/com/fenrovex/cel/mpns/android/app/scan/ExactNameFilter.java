/*
 * Accepts only files whose name equals the given name, ignoring case; the directory plays no part.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import java.io.File;
import java.io.FilenameFilter;

final class ExactNameFilter implements FilenameFilter {
  private String              name;

  ExactNameFilter(SaveActivity activity, String name) {
    this.name = name;
  } // end constructor
  
  @Override
  public final boolean accept(File dir, String filename) {
    // A null name accepts nothing.
    return filename.equalsIgnoreCase(name);
  } // end accept
} // end ExactNameFilter
