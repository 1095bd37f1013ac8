/*
 * An InteractionTask that shows an indeterminate, cancelable progress dialog in prepare and
 * dismisses it when the task succeeds, fails or is cancelled. Backing out of the dialog cancels
 * the task through DialogCancelListener, but touching outside the dialog does nothing.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenrovex.cel.mpns.android.app.R;

public final class ProgressTask extends InteractionTask {
	private final Context context;
	private ProgressDialog dialog;

	public ProgressTask(final Context context, final Interaction interaction) {
		super(interaction);
		this.context = context;
	}

	@Override
	public final void prepare() {
		super.prepare();
		dialog = ProgressDialog.show(context, "", context.getText(R.string.loading),
				true, true, new DialogCancelListener(this));
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public final void beforeCancel() {
		dialog.dismiss();
	}

	@Override
	public final void onSucceeded() {
		dialog.dismiss();
	}

	@Override
	public final void onFailed() {
		dialog.dismiss();
	}
}
