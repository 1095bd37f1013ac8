package com.fenrovex.cel.mpns.android.app;

import android.widget.EditText;

import com.fenrovex.cel.mpns.android.app.printing.EndPoint;

/**
 * Listener of the MFP connection.
 */
final class ConnectClickListener implements Committable {

  /**
   * Activity that performs the connection.
   */
  private ConnectionActivity activity;

  /**
   * Dialog used to enter the mfpAddress and tokenNumber.
   */
  private ConnectDialog dialog;

  /**
   * Constructor to set up listener of the MPF connection.
   * 
   * @param activity
   *          - activity associated to this listener
   */
  ConnectClickListener(final ConnectionActivity activity) {
    this.activity = activity;
  }

  /**
   * setDialog must have been called before commit, otherwise dialog is null and this throws
   * NullPointerException.
   */
  @Override
  public final void commit() {
    final EditText hostField = dialog.getHostField(); // Find the host text field
    final EditText tokenField = dialog.getTokenField(); // Find the token text field
    // Both values are trimmed, so " host " is sent as "host"; empty fields still yield an EndPoint
    // holding empty strings.
    final String mfpAddress = hostField.getText().toString().trim();
    final String tokenNumber = tokenField.getText().toString().trim();
    final EndPoint mfpWithToken = new EndPoint(mfpAddress, tokenNumber);

    this.activity.startConnection(mfpWithToken);
  }

  /**
   * Set the associated Dialog.
   * 
   * @param dialog
   *          - dialog associated to this listener
   */
  public final void setDialog(final ConnectDialog dialog) {
    this.dialog = dialog;
  }
}
