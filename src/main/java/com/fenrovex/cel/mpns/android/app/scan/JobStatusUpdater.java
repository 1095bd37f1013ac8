package com.fenrovex.cel.mpns.android.app.scan;

import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Polls the MFP (as possible) for pending {@link Job}s, updating the
 * {@link OptionCollection} when pages can be retrieved.
 * 
 */
public final class JobStatusUpdater extends Observable implements Runnable, Observer {

	/**
	 * The <code>Map</code> of pending {@link Job}s from jobId to the actual
	 * instance.
	 * 
	 * <p>
	 * All access to {@code pendingItems} or {@code processedIds} must be
	 * obtained from a synchronized method.
	 * 
	 * <p>
	 * This {@code Map} does not contain jobs listed in
	 * {@link #processedIds}. The {@code run()} method removes jobs from
	 * it once they reach a terminal state.
	 */
	private final Map pendingItems = Collections.synchronizedMap(new HashMap());

	/**
	 * Ids of jobs that reached a terminal state. update() skips them so finished jobs are not
	 * polled again, and nothing here clears the set.
	 */
	private final Set processedIds = new HashSet();

	private final MfpApi mfp;
	private final OptionCollection document;

	public JobStatusUpdater(MfpApi mfp, OptionCollection document) {
		// Both the MFP and the document are required.
		if (mfp == null) throw new NullPointerException("Can't refresh job status from a null Mfp");
		if (document == null) throw new NullPointerException("Can't update a null ScannedDocument");

		this.mfp = mfp;
		this.document = document;
	}

	/**
	 * Extract a snapshot of pending {@link Job}s. This will be a shallow copy
	 * of the pending items {@code Collection}.
	 * 
	 * <p>
	 * This method synchronizes around {@code this}, the same monitor object as
	 * used by {@link #update(Observable, Object)} and
	 * {@link #waitForWork()}.
	 * 
	 * @return A copied {@code Collection} of {@link Job}s.
	 */
	private synchronized Collection snapshotPending() {
		Log.d(AndroidUtils.getClassName(this), "Extracted Todo list");
		return new ArrayList(this.pendingItems.values());
	}

	/**
	 * Mark a {@link Job} as processed.
	 * 
	 * <p>
	 * All modification of {@link #pendingItems} and {@link #processedIds}
	 * should be done in this method to ensure proper thread visibility.
	 * 
	 * <p>
	 * This method synchronizes around the same monitor object used by
	 * {@link #waitForWork()}.
	 * 
	 * @param terminal
	 *            the processed {@code Job}.
	 */
	private synchronized void markProcessed(Job terminal) {
		this.pendingItems.remove(terminal.getJobId());
		this.processedIds.add(terminal.getJobId());
	}

	/**
	 * Wait for work. If nothing is pending, this blocks until notified by
	 * {@link #update(Observable, Object)}.
	 * 
	 * <p>
	 * This method synchronizes around {@code this}, the same monitor object as
	 * used by {@link #update(Observable, Object)} and
	 * {@link #snapshotPending()}.
	 * 
	 * @return Whether work is ready (should be) to be done.
	 */
	private synchronized boolean waitForWork() {
		boolean hasWork = false;
		// Checked first, so an interrupted thread returns false without blocking.
		if (Thread.currentThread().isInterrupted()) {
			this.logInterrupted();
		}
		else if (this.pendingItems.size() > 0) {
			hasWork = true;
		}
		else {
			try {
				// wait releases the monitor, and update() wakes it with notify after adding a job.
				this.wait();
				hasWork = true;
			}
			catch (InterruptedException e) {
				this.logInterrupted();
			}
		}
		return hasWork;
	}

	private void logInterrupted() {
		Log.i(AndroidUtils.getClassName(this), "Got interrupted, terminating");
	}

	@Override
	public final void run() {
		// Ends only when waitForWork returns false, that is, once the thread is interrupted.
		while (this.waitForWork()) {
			// MFP calls run on a copy, outside the monitor. Jobs that update() adds meanwhile are
			// taken in the next outer round.
			final Collection todo = this.snapshotPending();
			Log.i(AndroidUtils.getClassName(this), "Found " + todo + " to process");
			try {
				while (!todo.isEmpty()) {
					Collection newItems = new ArrayList();
					Collection trash = new ArrayList();
					for (Iterator iter = todo.iterator(); iter.hasNext();) {
						Job next = (Job) iter.next();

						this.mfp.refreshScanJob(next);
						Collection candidates = null;
						// After an interrupt listPagesOf is skipped, and the check below throws
						// before the null candidates are used.
						if (!Thread.currentThread().isInterrupted()) {
							candidates = this.mfp.listPagesOf(next);
						}

						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException("MFP operation cancelled");
						}

						boolean relevant = true;
						// Pages of cancelled or cancelling jobs are removed from the document.
						// Pages of any other job are added.
						switch (next.getState()) {
							case STATE_CANCELLED:
							case STATE_CANCELLING:
							case STATE_CANCELLING_UPPER_LIMIT:
								relevant = false;
								break;
						}

						if (relevant) {
							newItems.addAll(candidates);
						}
						else {
							trash.addAll(candidates);
						}

						// Terminal jobs leave the snapshot and move to processedIds. The rest are
						// polled again.
						if (next.getState().isTerminal()) {
							iter.remove();
							this.markProcessed(next);
						}
					}

					this.document.addItems(newItems);
					this.document.removeItems(trash);
					if (!todo.isEmpty()) {
						// Waits 5000 ms between polls of unfinished jobs. The sleep throws
						// InterruptedException when the future is cancelled.
						Thread.sleep(5000);
					}
				}

				// Observers hear once per snapshot, after every job in it is terminal.
				this.setChanged();
				this.notifyObservers();
			}
			catch (MfpException e) {
				// Unfinished jobs stay in pendingItems, so the next waitForWork returns true at
				// once and the snapshot is retried without the 5 s pause.
				Log.w(AndroidUtils.getClassName(this), "Failed while retrieving job/page status", e);
			}
			catch (InterruptedException e) {
				// The sleep clears the interrupt flag; set it again so waitForWork ends the loop.
				Thread.currentThread().interrupt();
				this.logInterrupted();
			}
			catch (RuntimeException e) {
				// Logged, and the outer loop continues.
				Log.w(AndroidUtils.getClassName(this), "Failed", e);
			}
		}
	}

	// Listener(s) ////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void update(Observable src, Object data) {
		// Named items are read before taking the lock. Only pendingItems and processedIds need the
		// monitor.
		Collection namedMfpItems = ((OptionCollection) src).getNamedItems();
		synchronized (this) {
			for (Iterator iter = namedMfpItems.iterator(); iter.hasNext();) {
				Job next = (Job) iter.next();
				if (!this.processedIds.contains(next.getJobId())) {
					Log.i(AndroidUtils.getClassName(this), "Adding " + next + " to the todo list");
					this.pendingItems.put(next.getJobId(), next);
					// Wakes the polling thread, which may be blocked in waitForWork.
					this.notify();
				}
			}
		}
	}
}
