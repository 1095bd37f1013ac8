package com.fenrovex.cel.mpns.android.app;

import static com.fenrovex.cel.mpns.android.util.AndroidUtils.getClassName;

import android.util.Log;

/**
 * Text watcher looking at the Token text field.
 */
public final class TokenTextWatcher extends UpdaterTextWatcher {

  /**
   * Constructor.
   * 
   * @param updater
   *          - Button updater related to this watcher.
   */
  public TokenTextWatcher(final ConnectButtonController updater) {
    super(updater);
  }

  @Override
  protected final void onTextUpdated(final CharSequence text) {
    final String message = "New token sequence: [" + text + "]";
    Log.d(getClassName(this), message);

    // Null or whitespace-only text counts as empty, matching the trimming done when the connection
    // is committed.
    getUpdater().setTokenFilled(text != null && !text.toString().trim().isEmpty());
  }
}
