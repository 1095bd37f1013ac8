package com.fenrovex.cel.mpns.android.app.scan;

import java.util.Collection;

import com.fenrovex.cel.mpns.android.app.task.Callback;

final class PagesCallback extends Callback {
  private SaveActivity activity;
  
  PagesCallback(SaveActivity activity) {
    this.activity = activity;
  } // end constructor
  
  @Override
  public final void onSuccess(Object result) {
    // The result is the MFP's document settings for the pages.
    activity.setSettings( (Collection)result );
  } // end onSuccess
} // end PagesCallback
