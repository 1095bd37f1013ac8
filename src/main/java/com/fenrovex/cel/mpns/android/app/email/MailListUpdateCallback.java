package com.fenrovex.cel.mpns.android.app.email;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.Callback;

import java.util.Collection;

/**
 * Listens to the loading of the print settings for the mail list.
 */
final class MailListUpdateCallback extends Callback {

    private MailListActivity activity;

    MailListUpdateCallback(MailListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(MfpException exception) {
        // Unlike RenderingLoadCallback, an error here shows a dialog without finishing the
        // activity.
        ErrorMessages.showErrorAndLog(this.activity,
            R.string.attchment_update_error, R.string.attchment_update_failed, exception);
    }

    @Override
    public final void onSuccess(Object result) {

        // Raw cast: element types are not checked here but by setPrintSettings.
        Collection settings = ( Collection ) result;

        this.activity.setPrintSettings( settings );
    }

}
