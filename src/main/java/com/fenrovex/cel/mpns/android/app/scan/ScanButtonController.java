/*
 * Keeps the size screen's scan button in step with the chosen size. On any setting change,
 * whichever setting it was, it re-reads "Scan size" from the activity's sizeChooser. It enables
 * the button only when that setting exists and holds a value.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingObserver;

/**
 * Enables the size screen's scan button while a scan size is chosen.
 */
final class ScanButtonController implements SettingObserver {
  private final ScanSizeActivity activity;

  ScanButtonController(ScanSizeActivity activity) {
    this.activity = activity;
  } // end constructor

  @Override
  public final void onSettingChanged(Setting setting) {
    refresh();
  } // end onSettingChanged

  final void refresh() {
    Setting size = activity.sizeChooser.get( "Scan size" );
    activity.scanButton.setEnabled( size != null && size.getValue() != null );
  } // end refresh
} // end ScanButtonController
