/*
 * Base listener for a background MFP interaction: every hook is empty except onError, which logs
 * the error's message and the error as a warning.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

public class Callback<T> {
	public void onCancel() {
	}

	public void onError(final MfpException error) {
		Log.w(AndroidUtils.getClassName(this), error.getMessage(), error);
	}

	public void onSuccess(final T raw) {
	}

	public void onStart() {

	}
	
	
}
