package com.fenrovex.cel.mpns.android.app.scan;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

/** Abstraction wrapping an {@code Intent} for the {@link DownloadActivity}. */
public final class DownloadIntentBuilder {

	/**
	 * Keys are prefixed with the DownloadActivity class name, keeping them apart from other extras
	 * on the same Intent.
	 */
	private static final String FILENAME_EXTRA =
		DownloadActivity.class.getName() + ".filename";

	private static final String URL_EXTRA =
		DownloadActivity.class.getName() + ".url";

	private final Intent intent;

	/**
	 * Build an intent to launch the {@link DownloadActivity}.
	 * 
	 * @param origin
	 *            The base context from which to start.
	 */
	public DownloadIntentBuilder(Context origin) {
		// Targets DownloadActivity explicitly.
		this.intent = new Intent(origin, DownloadActivity.class);
	}

	/**
	 * Wraps an intent that was received, and null is rejected.
	 */
	DownloadIntentBuilder(Intent data) {
		if (data == null) throw new NullPointerException("Cannot deal with null intents");
		this.intent = data;
	}

	public final Intent getIntent() {
		return this.intent;
	}

	public final void setFilename(String selected) {
		this.intent.putExtra(FILENAME_EXTRA, selected);
	}

	public final void setUrl(URL location) {
		// java.net.URL is Serializable, so it is stored as a serializable extra.
		this.intent.putExtra(URL_EXTRA, location);
	}

	public final String getFilename() {
		// Returns null when the extra was never set, and getUrl does the same.
		return this.intent.getStringExtra(FILENAME_EXTRA);
	}

	public final URL getUrl() {
		return (URL) this.intent.getSerializableExtra(URL_EXTRA);
	}
}
