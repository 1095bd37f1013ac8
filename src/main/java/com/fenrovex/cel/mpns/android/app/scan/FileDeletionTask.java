package com.fenrovex.cel.mpns.android.app.scan;

import android.os.FileObserver;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.task.Interaction;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.io.File;

/** Waits until a given file has been deleted. */
final class FileDeletionTask extends Interaction {

	private final File file;

	public FileDeletionTask(MfpApi mfp, File toDelete) {
		super(mfp);
		this.file = toDelete;
	}

	/**
	 * Wait for the file deletion.
	 * 
	 * @return Always {@code null}.
	 */
	private Void awaitDeletion() {
		// Returns at once when the file is already gone.
		if (this.file.exists()) {
			String path = this.file.getAbsolutePath();
			FileObserver observer = new FileDeletionObserver(this, path, FileObserver.DELETE_SELF);
			// The lock is held before startWatching, and onEvent must take the same lock to
			// notify. A deletion can therefore only signal after wait has released it, and the
			// signal is not lost.
			synchronized (observer) {
				long enter = System.currentTimeMillis();
				Log.v(AndroidUtils.getClassName(this), "waiting for file deletion");
				try {
					observer.startWatching();
					// A file deleted before watching began sends no event, so it is checked again.
					// There is no timeout. The wait lasts until DELETE_SELF or an interrupt.
					if (this.file.exists()) {
						observer.wait();
					}
				}
				catch (InterruptedException e) {
					Log.v(AndroidUtils.getClassName(this), "Interrupted. checking the file existence before completing");
				}
				finally {
					// Stops watching on every exit path, including interrupt.
					observer.stopWatching();
				}

				long exit = System.currentTimeMillis();
				Log.v(AndroidUtils.getClassName(this), "waited for " + (exit - enter) + "ms");
			}
		}

		return null;
	}

	@Override
	public final Object execute(Object[] args) {
		return this.awaitDeletion();
	}
}
