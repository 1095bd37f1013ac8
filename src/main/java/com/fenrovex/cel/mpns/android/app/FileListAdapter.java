/*
 * Array adapter that renders each FileInfo as a row with its base name and upper-cased extension,
 * storing the file name as the row's tag.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.util.FileInfo;

public final class FileListAdapter extends ArrayAdapter<FileInfo> {

	private final Context context;

	public FileListAdapter(Context context, int resource) {
		super(context, R.layout.layout_entry, R.id.label);

		this.context = context;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		// A recycled row is reused as is; only a null convertView inflates a new layout_entry.
		// Every field is reset below, so no stale text is left on a reused row.
		View entry = convertView;

		if(entry == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			entry = inflater.inflate(R.layout.layout_entry, parent, false);
		}
		FileInfo file = this.getItem(position);

		TextView labelView = (TextView) entry.findViewById(R.id.label);
		labelView.setText(file.getBaseName());
		TextView extensionView = (TextView) entry.findViewById(R.id.extension);
		extensionView.setText(file.getExtension().toUpperCase());
		entry.setTag(file.getFileName());
		return entry;
	}

}
