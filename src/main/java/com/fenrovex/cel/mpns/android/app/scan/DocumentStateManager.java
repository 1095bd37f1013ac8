package com.fenrovex.cel.mpns.android.app.scan;

import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.SessionBundler;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Moves SaveActivity's document settings and page settings into and out of a Bundle. restore reads
 * with the same bundlers that save writes with.
 */
final class DocumentStateManager {
  private final SettingBundler pageStore = new SettingBundler();
  
  private final SessionBundler documentStore = new SessionBundler();
  
  DocumentStateManager() {
  } // end constructor
  
  /**
   * Loads the document setting and page settings in the activity.
   * If there is no saved state bundle, 
   *   tries to load the document settings from the intent.
   */
  public final void restore(Bundle savedState, SaveActivity activity) {
    // A null bundle means a fresh start, so the document comes from the launching intent. Page
    // settings are not set in that case.
    if( savedState == null ) {
      DocumentIntent documentIntent = 
        new DocumentIntent( activity.getIntent() );
      // Starts empty, so an intent without extras gives an empty document rather than null.
      OptionCollection restoredSettings = new OptionCollection();
      
      // Only attempts to retrieve the document settings if the intent has them
      //  in it's extras
      if( documentIntent.getIntent().getExtras() != null ) {
        // Read with a SessionBundler, the same kind DocumentIntent.setDocument uses to write these
        // extras.
        restoredSettings = new SessionBundler().restoreState(
            documentIntent.getIntent().getExtras(), 
            restoredSettings );
      } // end if there are document settings in the intent
      
      Log.v( AndroidUtils.getClassName( documentIntent ), 
               ".getDocument() retrieving " + restoredSettings.count() + 
               " pages from the itent." );
      
      activity.documentSettings = restoredSettings;
    } // end if there is no savedInstanceState bundle
    else {
      // Restores from the bundlers
      activity.documentSettings = documentStore.restoreState( savedState, null );
      // Page settings are restored only from a saved bundle.
      activity.setSettings( pageStore.fromBundle( savedState, null ) );
    } // end else restores the saved instance state
  } // end restore
  
  /**
   * Saves the activity's document and page settings in the bundle.
   */
  public final void save(SaveActivity activity, Bundle outstate) {
    // Saves the state
    documentStore.saveState( activity.documentSettings, outstate );
    // Written to the same bundle that restore reads both stores from.
    pageStore.toBundle( activity.getSettings(), outstate );
  } // end save
} // end DocumentStateManager
