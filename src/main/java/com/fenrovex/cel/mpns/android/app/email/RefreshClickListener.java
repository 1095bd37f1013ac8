package com.fenrovex.cel.mpns.android.app.email;

import android.view.View;

/**
 * Listens to click events in the <code>MailListActivity</code> view.
 */
final class RefreshClickListener implements View.OnClickListener {

    private MailListActivity activity;

    RefreshClickListener( MailListActivity activity ) {
        this.activity = activity;
    }

    /**
     * The button is disabled before refresh, so a second tap cannot start another refresh.
     */
    @Override
    public final void onClick(View v) {
        // Prevents the refresh button from being double-clicked.
        this.activity.actionButton.setEnabled(false);

        // Refresh the mail contents in the mail box.
        this.activity.refresh();
    }

}
