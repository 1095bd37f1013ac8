/*
 * Handles the outcome of downloading a message's HTML. An error finishes the activity with the
 * rendering_download_failed message, and a cancel simply finishes it. On success, the result is
 * taken as the URI of the downloaded file and passed to the activity to load.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.net.URI;

/**
 * Listens to mail HTML contents loaded from the MFP 
 */
final class RenderingLoadCallback extends Callback {

    private RenderingActivity activity;

    RenderingLoadCallback(RenderingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(MfpException exception) {
        this.activity.finishWithError( R.string.rendering_download_failed, exception );
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final void onSuccess(Object result) {

       URI emailContents = (URI) result;

        Log.i( AndroidUtils.getClassName( this ), "HTML file downloaded at :  " +  emailContents );

        try {
            this.activity.loadPage( emailContents );
        }catch ( MfpException e ) {
            // A failure while loading the page takes the same finish-with-error path as a failed
            // download.
            this.onError(e);
        }
    }


}
