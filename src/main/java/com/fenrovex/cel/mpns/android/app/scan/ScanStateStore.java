/*
 * Saves and restores the scan screen across a restart: the document through SessionBundler, three
 * settings collections each under its own key, and the current job through JobBundleCodec. A
 * collection or job that is null is simply not written, so its key is absent and restore hands
 * null back. Without saved state only an empty document is set, and the rest of the activity is
 * left as it is.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.os.Bundle;

import com.fenrovex.cel.mpns.android.app.printing.JobBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.SessionBundler;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

import java.util.Collection;

/**
 * Keeps the scan screen's document, current job and settings across a restart. Each settings
 * collection sits in a bundle of its own, since SettingBundler writes one fixed key family.
 */
final class ScanStateStore {
  private static final String JOB_KEY = ScanStateStore.class.getName() + ".job";
  private static final String SELECTED_KEY = ScanStateStore.class.getName() + ".selected";
  private static final String SCANNED_KEY = ScanStateStore.class.getName() + ".scanned";
  private static final String SIZE_KEY = ScanStateStore.class.getName() + ".size";

  private final SettingBundler settingsCodec = new SettingBundler();

  /**
   * Without saved state the screen starts with an empty document.
   */
  void restoreState(Bundle savedInstanceState, ScanActivity activity) {
    if( savedInstanceState == null ) {
      activity.setDocument( new OptionCollection() );
    }
    else {
      // The job is set last, so setCurrentItem runs only after the document and every settings
      // collection are back in place.
      activity.setDocument( new SessionBundler().restoreState( savedInstanceState, null ) );
      activity.setSelectedSettings( unpack( savedInstanceState, SELECTED_KEY ) );
      // scannedItems goes straight into the field, while the selected and size collections go
      // through setters.
      activity.scannedItems = unpack( savedInstanceState, SCANNED_KEY );
      activity.setSizeSelection( unpack( savedInstanceState, SIZE_KEY ) );
      Bundle job = savedInstanceState.getBundle( JOB_KEY );
      activity.setCurrentItem( (job == null) ? null : new JobBundleCodec().fromBundle( job, null ) );
    }
  } // end restoreState

  void saveState(ScanActivity activity, Bundle outState) {
    new SessionBundler().saveState( activity.getDocument(), outState );
    pack( outState, SELECTED_KEY, activity.getSelectedItems() );
    pack( outState, SCANNED_KEY, activity.scannedItems );
    pack( outState, SIZE_KEY, activity.getSizeSelection() );
    if( activity.currentItem != null ) {
      outState.putBundle( JOB_KEY, new JobBundleCodec().toBundle( activity.currentItem, null ) );
    }
  } // end saveState

  /**
   * A missing key gives null, which is how a null collection skipped by pack comes back.
   */
  private Collection unpack(Bundle state, String key) {
    Bundle settings = state.getBundle( key );
    return (settings == null) ? null : settingsCodec.fromBundle( settings, null );
  } // end unpack

  private void pack(Bundle state, String key, Collection settings) {
    if( settings != null ) {
      state.putBundle( key, settingsCodec.toBundle( settings, null ) );
    }
  } // end pack
} // end ScanStateStore
