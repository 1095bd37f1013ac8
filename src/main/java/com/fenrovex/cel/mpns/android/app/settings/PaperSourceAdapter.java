/*
 * Shows paper source options in a spinner. The closed spinner shows the option's text, looked up
 * through the resolver. Each drop-down entry shows a looked-up name, a looked-up label and a paper
 * level icon chosen from the option's index. An option named Auto gets no label and no icon.
 * Entries are read from the list given to the constructor, which is also the list the base adapter
 * displays.
 */
package com.fenrovex.cel.mpns.android.app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.printing.PrintOption;

import java.util.List;

/**
 * Adapter backing a selection of paper sources with icons.
 *
 */
public final class PaperSourceAdapter
	extends ArrayAdapter {
	public PaperSourceAdapter(final Context context, final int textViewResourceId, final List objects, final ResourceStringResolver labeler) {
		// The textViewResourceId argument is not used; the closed view always uses the
		// setting_spinner_item layout. The context is checked for null only after this super call.
		super(context, R.layout.setting_spinner_item, objects);
		setNotifyOnChange(true);

		if (context == null) {
			throw new NullPointerException("Can only work with a context");
		}

		items = objects;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.labeler = labeler;
	}

	@Override public final View getDropDownView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// A recycled view comes back with its old text and icon, so every branch below sets
			// both the value text and the icon. Inflating with a null parent means the layout's
			// root parameters are not applied.
			convertView = inflater.inflate(R.layout.paper_source_dropdown_item, null);
		}

		final PrintOption paperSource = (PrintOption)items.get(position);

		final TextView textView = (TextView)convertView.findViewById(R.id.print_choice_text);
		// The name is looked up in the Paper source group, using the option's string form as the
		// key.
		textView.setText(labeler.resolveGroup("Paper source", paperSource.toString()));

		final ImageView imageView = (ImageView)convertView.findViewById(R.id.print_choice_icon);
		final TextView valueView = (TextView)convertView.findViewById(R.id.print_choice_value);

		// Case is ignored, so AUTO or auto also clears the value text, and image resource 0
		// removes any icon left over in a reused view.
		if ("Auto".equalsIgnoreCase(paperSource.getName())) {
			valueView.setText("");
			imageView.setImageResource(0);
		} else {
			valueView.setText(labeler.resolveKey(paperSource.getLabel()));

			// The icon is picked by index band: 0, below 33, from 33 below 66, from 66 up.
			if (paperSource.getIndex() == 0) {
				imageView.setImageResource(R.drawable.paper_level_empty);
			} else if (paperSource.getIndex() < 33) {
				// A negative index also lands here, since only the zero test comes before it. An
				// index of 50 fails this test and the one before it, so it gets the mid icon.
				imageView.setImageResource(R.drawable.paper_level_low);
			} else if ((paperSource.getIndex() >= 33) && (paperSource.getIndex() < 66)) {
				imageView.setImageResource(R.drawable.paper_level_mid);
			} else if (paperSource.getIndex() >= 66) {
				imageView.setImageResource(R.drawable.paper_level_full);
			}
		}

		return convertView;
	}

	@Override public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// The base adapter fills the text view from the item's toString, and that text becomes the
		// key for the Paper source lookup. The cast needs the root of setting_spinner_item to be a
		// TextView.
		final TextView textView = (TextView)super.getView(position, convertView, parent);
		textView.setText(labeler.resolveGroup("Paper source", (String)textView.getText()));
		return textView;
	}

	private final List items;
	private final LayoutInflater inflater;
	private final ResourceStringResolver labeler;
}
