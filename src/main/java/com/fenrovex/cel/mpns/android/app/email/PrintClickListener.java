package com.fenrovex.cel.mpns.android.app.email;

import android.view.View;

/**
 * Listens to click events in the <code>MailListActivity</code> view.
 */
final class PrintClickListener implements View.OnClickListener {

    private MailListActivity activity;

    PrintClickListener(MailListActivity activity) {
        this.activity = activity;
    }

    /**
     * The button is disabled before the connection screen opens, so a second tap cannot open
     * another.
     */
    @Override
    public final void onClick(View v) {
        // Prevents the connect button from being double-clicked.
        this.activity.actionButton.setEnabled(false);

        // Start the connection.
        this.activity.startConnectionActivity();
    }

}
