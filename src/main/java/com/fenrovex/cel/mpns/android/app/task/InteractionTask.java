/*
 * Runs one Interaction on an AsyncTask worker thread and reports the outcome to the registered
 * Callbacks on the UI thread. onPreExecute calls prepare and then each onStart. doInBackground
 * runs execute and keeps any MfpException in error. onPostExecute then calls onSucceeded or
 * onFailed, followed by each callback's onSuccess with the result or onError with the error.
 * onCancelled calls beforeCancel and then each onCancel. A RuntimeException from one callback is
 * logged, and the remaining callbacks still run.
 */
package com.fenrovex.cel.mpns.android.app.task;

import android.os.AsyncTask;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InteractionTask extends AsyncTask {
	private final Interaction interaction;
	private final List callbacks;
	private MfpException error;
	
	public InteractionTask(final Interaction interaction) {
		if (interaction == null) {
			throw new NullPointerException("Cannot drive a null Interaction");
		}
		this.interaction = interaction;
		// A callback added after the onPreExecute loop misses onStart but still gets the end
		// event, because each loop walks the list afresh.
		callbacks = Collections.synchronizedList(new ArrayList(1));
	}

	private void reportListenerError(final RuntimeException runtime) {
		Log.w(AndroidUtils.getClassName(this),
				"A listener threw an unexpected runtime exception", runtime);
	}

	protected void prepare() {
	}

	/**
	 * A null callback is refused here at once rather than failing later inside one of the loops.
	 */
	public final void addCallback(final Callback callback) {
		if (callback == null) {
			throw new NullPointerException(
					"Cannot call back on a null Callback");
		}
		callbacks.add(callback);
	}

	protected void beforeCancel() {
	}

	protected void onSucceeded() {
	}

	protected void onFailed() {
	}

	@Override
	public Object doInBackground(final Object... params) {
		Object raw = null;
		try {
			raw = interaction.execute(params);
		} catch (MfpException mfpException) {
			this.error = mfpException;
		}
		// On failure raw stays null. onPostExecute tells the outcomes apart by error, not by the
		// result, so a null result from a successful execute still counts as success.
		return raw;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		beforeCancel();
		for (Iterator it = callbacks.iterator(); it.hasNext();) {
			final Callback callback = (Callback) it.next();
			try {
				callback.onCancel();
			} catch (RuntimeException re) {
				reportListenerError(re);
			}
		}

	}

	@Override
	protected final void onPostExecute(final Object raw) {
		super.onPostExecute(raw);

		if (error == null) {
			onSucceeded();
			for (Iterator it = callbacks.iterator(); it.hasNext();) {
				final Callback callback = (Callback) it.next();
				try {
					callback.onSuccess(raw);
				} catch (RuntimeException re) {
					reportListenerError(re);
			 	}
			}
		} else {
			onFailed();
			for (Iterator it = callbacks.iterator(); it.hasNext();) {
				final Callback callback = (Callback) it.next();
				try {
					callback.onError(error);
				} catch (RuntimeException re) {
					reportListenerError(re);
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		prepare();
		for (Iterator it = callbacks.iterator(); it.hasNext();) {
			final Callback callback = (Callback) it.next();
			try {
				callback.onStart();
			} catch (RuntimeException re) {
				reportListenerError(re);
			}
		}
	}
}
