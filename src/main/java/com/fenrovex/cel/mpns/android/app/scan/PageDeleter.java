/*
 * Binds a scan screen to one of its pages, so a popup's confirmation can delete that page later.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.Committable;
import com.fenrovex.cel.mpns.android.app.printing.Page;

/**
 * Deletes the page from the scan screen's document when committed.
 */
final class PageDeleter implements Committable {
  private final ScanActivity activity;
  private final Page page;

  PageDeleter(ScanActivity activity, Page page) {
    this.activity = activity;
    this.page = page;
  } // end constructor

  @Override
  public final void commit() {
    // Deletion goes through the static ScanActivity.deletePage, which is given the activity and
    // page fixed at construction.
    ScanActivity.deletePage( activity, page );
  } // end commit
} // end PageDeleter
