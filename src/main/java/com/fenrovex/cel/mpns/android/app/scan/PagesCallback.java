package com.fenrovex.cel.mpns.android.app.scan;

import java.util.Collection;

import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.task.Callback;

final class PagesCallback extends Callback {
  private SaveActivity activity;
  
  PagesCallback(SaveActivity activity) {
    this.activity = activity;
  } // end constructor
  
  @Override
  public final void onSuccess(Object result) {
    // The result must be a Collection of OptionCollection. The cast is unchecked, so a wrong
    // element type fails only when the elements are read.
    Collection<OptionCollection> settings = (Collection<OptionCollection>)result; 
    activity.setSettings( settings );
  } // end onSuccess
} // end PagesCallback
