/*
 * Handles the printer's answer to a PDF password check. A valid password starts printing with the
 * password added as an extra "Document password" setting. A wrong one opens a fresh password popup
 * and shows a short notice, so the user can retry until the check passes or fails with an error.
 */
package com.fenrovex.cel.mpns.android.app;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.StringSetting;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

/**
 * Interact with the printer to check the document password. If successful, start printing the file.
 */

final class PasswordCheckCallback extends Callback {
    /**
     * Kept so it can go with the print job once the printer accepts it.
     */
    private final String password;
    private final View view;
    private PrintActivity activity;

    public PasswordCheckCallback(PrintActivity activity, String password, View view) {
        this.activity = activity;
        this.password = password;
        this.view = view;
    }

    @Override
    public final void onError(MfpException e) {
        // Only the cause of the exception is passed on for display and logging.
        ErrorMessages.showErrorAndLog(activity, R.string.password_check_failed_title,
            R.string.password_check_failed_message, e.getCause());
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a Boolean; a null result would throw NullPointerException on
        // unboxing.
        boolean passwordIsValid = (Boolean) result;
        if (passwordIsValid) {
            StringSetting passwordSetting = new StringSetting("Document password");
            passwordSetting.setValue(password);
            activity.startPrintService(passwordSetting);
        } else {
            PasswordSubmitListener submitListener = new PasswordSubmitListener(activity, view);
            EditTextPopup textPopup = new EditTextPopup(view, activity, R.layout.edit_text_popup, submitListener);
            // The listener reads the typed text from this popup when the user commits, so the
            // popup must be set before any commit.
            submitListener.setDialog(textPopup);
            textPopup.getTitleView().setText(activity.getString(R.string.password_dialog_title));
            textPopup.getEditText().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            textPopup.getEditText().setHint(R.string.password_hint);
            Log.d(AndroidUtils.getClassName(this), "PDF password is incorrect");
            Toast.makeText(activity, activity.getString(R.string.password_incorrect_message),
                Toast.LENGTH_SHORT).show();
        }
    }
}
