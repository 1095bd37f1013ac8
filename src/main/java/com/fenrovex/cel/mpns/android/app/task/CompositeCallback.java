/*
 * Fans each event out to two callbacks, the first and then the second, and both must be non-null.
 * Extending the raw Callback lets any result object pass through. If the first callback throws,
 * the second does not hear that event.
 */
package com.fenrovex.cel.mpns.android.app.task;

import com.fenrovex.cel.mpns.android.app.mfp.MfpException;

public final class CompositeCallback extends Callback {
	private final Callback first;
	private final Callback second;

	public CompositeCallback(final Callback first, final Callback second) {
		if (first == null) {
			throw new NullPointerException("First decorated can't be null");
		}
		if (second == null) {
			throw new NullPointerException("Second decorated can't be null");
		}
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onCancel() {
		first.onCancel();
		second.onCancel();
	}

	@Override
	public final void onError(final MfpException error) {
		first.onError(error);
		second.onError(error);
	}

	@Override
	public final void onSuccess(final Object raw) {
		first.onSuccess(raw);
		second.onSuccess(raw);
	}

	@Override
	public final void onStart() {
		first.onStart();
		second.onStart();
	}
}
