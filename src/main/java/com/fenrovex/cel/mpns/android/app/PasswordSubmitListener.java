package com.fenrovex.cel.mpns.android.app;

import android.view.View;

import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.app.task.PdfValidationInteraction;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;

/**
 * Listener for the "done" button of the {@link EditTextPopup} for entering a password.
 */

final class PasswordSubmitListener implements Committable {
    private final View view;
    private PrintActivity activity;

    private EditTextPopup dialog;

    public PasswordSubmitListener(PrintActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Click on the button will verify the password submitted.
     * @see Committable#commit()
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void commit() {
        // setDialog must be called before this method runs, or dialog is still null.
        String password = dialog.getEditText().getText().toString();
        // Assuming that the UI only allows print button to be pressed when that URI is not null
        InteractionTask passwordValidationTask = new ProgressTask(activity,
            new PdfValidationInteraction(activity.uri, password, activity.getMfp()));
        // The callback keeps the password so that it can be forwarded to the print service once
        // the printer accepts it.
        passwordValidationTask.addCallback(new PasswordCheckCallback(activity, password, view));
        passwordValidationTask.execute();
    }

    /**
     * Set the dialog used to enter the password.
     * @param textPopup
     */
    public final void setDialog(EditTextPopup textPopup) {
        dialog = textPopup;
    }
}
