/*
 * Handles the outcome of loading the mail list. An error is shown on the activity. On success, the
 * messages are handed to the activity, and only then does loading of the print settings begin, if
 * the activity does not already have them.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.Collection;

/**
 * Listens to mail loading result from the MFP 
 */
final class MailListLoadCallback extends Callback {

    private MailListActivity activity;

    MailListLoadCallback( MailListActivity activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(MfpException exception) {
        this.activity.showError( exception );
    }

    @Override
    public final void onSuccess(Object result) {

        // Only the cast to Collection is checked at runtime. The element types are assumed to be
        // EmailTarget.
        Collection< EmailTarget > mails = ( Collection< EmailTarget > )
                                                                           result;

        Log.i( AndroidUtils.getClassName( this )
             , "Number of messages retrieved from MFP is:  " +  mails.size() );
        this.activity.setItems( mails );

        // Loading the print settings can now start.
        if( ! this.activity.hasPrintSettings() ) {
            this.activity.loadPrintSettings();
        }
    }

}
