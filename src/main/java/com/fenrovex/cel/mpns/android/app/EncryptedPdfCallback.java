package com.fenrovex.cel.mpns.android.app;

import android.text.InputType;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.task.Callback;

/**
 * Listener to go through upon validation of a PDF file. Either will error out, or the PDF will be
 * accepted by the printer immediately, or will be accepted with a submission of password.
 */

final class EncryptedPdfCallback extends Callback {
    private final View view;
    private PrintActivity activity;

    public EncryptedPdfCallback(PrintActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * If there's an error, we show a message indicating that.
     * @see com.fenrovex.cel.mpns.android.app.task.Callback#onError(com.fenrovex.cel.mpns.android.app.mfp.MfpException)
     */
    @Override
    @SuppressWarnings("unchecked")
        public final void onError(MfpException e) {
        // Shows the cause of the failure, not the wrapper exception.
        ErrorMessages.showErrorAndLog(activity, R.string.print_service_error_title,
            R.string.print_service_error_message, e.getCause());
    }

    /**
     * On success, if the printer decides the PDF is valid, then print it. Otherwise ask for a password.
     * @see com.fenrovex.cel.mpns.android.app.task.Callback#onSuccess(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
        public final void onSuccess(Object result) {
        // true means the printer accepted the PDF with an empty password.
        boolean isCorrect = ((Boolean) result).booleanValue();
        if (isCorrect) {
            activity.startPrintService();
        } else {
            // Otherwise a password popup is shown. Its listener validates the entry, and
            // PasswordCheckCallback either prints or asks again.
            PasswordSubmitListener submitListener = new PasswordSubmitListener(activity, view);
            EditTextPopup textPopup = new EditTextPopup(view, activity, R.layout.edit_text_popup, submitListener);
            submitListener.setDialog(textPopup);
            textPopup.getTitleView().setText(activity.getString(R.string.password_dialog_title));
            textPopup.getEditText().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            textPopup.getEditText().setHint(R.string.password_hint);
        }

    }
}
