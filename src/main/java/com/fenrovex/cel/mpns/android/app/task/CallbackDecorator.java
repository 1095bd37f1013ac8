package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

/**
 * Forwards every event to the wrapped callback. onStart and onCancel are final, so subclasses can
 * change only onError and onSuccess.
 */
public abstract class CallbackDecorator<T> extends Callback<T> {
	private final Callback<T> decorated;

	public CallbackDecorator(final Callback<T> decorated) {
		if (decorated == null) {
			throw new NullPointerException("can't decorate null");
		}
		this.decorated = decorated;
	}

	@Override
	public final void onCancel() {
		decorated.onCancel();
	}

	@Override
	public void onError(final MfpException error) {
		decorated.onError(error);
	}

	@Override
	public void onSuccess(final T raw) {
		decorated.onSuccess(raw);
	}
	
	@Override
	public final void onStart() {
		decorated.onStart();
	}
}
