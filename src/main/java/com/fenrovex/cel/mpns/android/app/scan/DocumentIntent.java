package com.fenrovex.cel.mpns.android.app.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.SessionBundler;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Intents to be passed to the save activities.
 *         To get the intent, use the method {@link #getIntent()} after
 *             setting the document (in case it's not null).
 *         This document is represented by a set of settings.
 */
public final class DocumentIntent {
  private final Intent intent;
  
  /**
   * Creates an intent to be sent to the given activity from the given context.
   */
  public DocumentIntent(Context from, Class to) {
    // Targets the activity class directly. No document is carried until setDocument is called.
    intent = new Intent( from, to );
  } // end constructor

  /**
   * Creates a wrapper for an intent.
   * 
   * @param intent The intent to wrap here.
   */
  public DocumentIntent(Intent intent) {
    // A null intent is rejected here, so getIntent never returns null.
    if( intent == null ) {
      throw new NullPointerException( "Cannot deal with null intents" );
    } // end if intent is null
      
    this.intent = intent;
  } // end wrapper constructor

  /**
   * @return Returns the intent being produced.
   */
  public final Intent getIntent() {
    return intent;
  } // end getIntent

  /**
   * Sets the document's setting in the intent.
   *
   * @param document The list of settings (each one of them representing a
   *     page).
   *
   */
  public final void setDocument(OptionCollection document) {
    // Bundles the list of pages
    Bundle bundle = new SessionBundler().saveState( document, null );
    // Bundled with a SessionBundler, so DocumentStateManager.restore can read it back from the
    // extras.
    Log.v( AndroidUtils.getClassName( this ),
             ".setDocument() adding " + bundle.size() + " items to the intent." );
    // putExtras merges into existing extras, so keys from an earlier call stay unless this bundle
    // overwrites them.
    intent.putExtras( bundle );
  } // end setDocument
} // end DocumentIntent
