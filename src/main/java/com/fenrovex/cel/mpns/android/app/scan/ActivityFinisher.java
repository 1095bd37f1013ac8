package com.fenrovex.cel.mpns.android.app.scan;

import android.app.Activity;

import com.fenrovex.cel.mpns.android.app.Committable;

/**
 * Finishes the activity when committed.
 */
final class ActivityFinisher implements Committable
{
  private final Activity activity;
  
  public ActivityFinisher(Activity activity) {
    // Rejects null here, so commit never acts on a null activity.
    if( activity == null ) {
      throw new NullPointerException( "can't work with a null activity" );
    }
    
    this.activity = activity;
  } // end ActivityFinisher

  /**
   * Invokes Activity.finish() on the given activity.
   */
  @Override
  public final void commit() {
    // Each call finishes the activity, and the activity handles any repeated finish.
    activity.finish();
  } // end commit
} // end ActivityFinisher
