/*
 * Receives the scan settings the MFP reports and stores them as the screen's scanned items. It
 * then passes the unchanged current item to setCurrentItem again, so that method runs once more
 * with those settings in place.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.task.Callback;

import java.util.Collection;

/**
 * Hands the MFP's scan settings to the scan screen, whose buttons then follow the connection.
 */
final class SettingsLoadListener extends Callback {
  private final ScanActivity activity;

  SettingsLoadListener(ScanActivity activity) {
    this.activity = activity;
  } // end constructor

  @Override
  public final void onSuccess(Object settings) {
    activity.setScannedItems( (Collection)settings );
    activity.setCurrentItem( activity.currentItem );
  } // end onSuccess
} // end SettingsLoadListener
