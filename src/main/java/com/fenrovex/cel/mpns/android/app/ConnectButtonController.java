package com.fenrovex.cel.mpns.android.app;

/**
 * Class to enable/disable the MFP connection button based on the changes of text in edit boxes.
 */
public final class ConnectButtonController {

  /** The dialog used to enter the mfpAddress and tokenNumber. */
  private final ConnectDialog dialog;

  /** True if the host EditText is not empty. */
  private boolean hostFilled;

  /** True if the token EditText is not empty. */
  private boolean tokenFilled;

  /**
   * Class Constructor.
   * 
   * @param dialog
   *          - Dialog associated to the MFP Connection
   */
  public ConnectButtonController(final ConnectDialog dialog) {
    // Fail fast here rather than at the first button update.
    if (dialog == null) {
      throw new NullPointerException("Can't update a null Dialog");
    }
    this.dialog = dialog;
  }

  /**
   * Updates the state (enabled/disabled) of the associated button.
   */
  private void updateButton() {
    // The button is enabled only while both fields are filled; either flag being false disables
    // it.
    this.dialog.getConnectButton().setEnabled(this.hostFilled && this.tokenFilled);
  }

  /**
   * Is the host field filled ?
   * 
   * @param filled
   *          Is the host field filled ?
   */
  public final void setHostFilled(final boolean filled) {
    // Each setter refreshes the button at once. Both flags start false, and nothing is applied to
    // the button before the first setter call.
    this.hostFilled = filled;
    updateButton();
  }

  /**
   * Is the token field filled ?
   * 
   * @param filled
   *          Is the token field filled ?
   */
  public final void setTokenFilled(final boolean filled) {
    this.tokenFilled = filled;
    updateButton();
  }
}
