package com.fenrovex.cel.mpns.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.fenrovex.cel.mpns.android.app.printing.EndPoint;

/**
 * Listener of the MFPs list.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {

  /**
   * Activity that holds the MFP's list.
   */
  private ConnectionActivity activity;

  /**
   * Class Constructor.
   * 
   * @param activity
   *          - Activity that hold the List of MFP
   */
  ListItemClickListener(final ConnectionActivity activity) {
    this.activity = activity;
  }

  /**
   * The view and id are ignored; only the adapter position matters.
   */
  @Override
  public final void onItemClick(
      final AdapterView<?> parent,
      final View view,
      final int position,
      final long id) {
    // The position is resolved to an end point by the activity, and the result is handed to
    // showConnectForm as returned.
    final EndPoint info = this.activity.endPointAt(position);
    this.activity.showConnectForm(info);
  }
}
