package com.fenrovex.cel.mpns.android.app.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;

import java.util.List;

/**
 * An adapter for showing the list of mail message meta data retrieved from
 * the MFP when the user is selecting a message for printing.
 * <p/>
 * The list does not show attachment details or whether an attachment
 * is printable by the iMFP or not.
 */
public final class MessageListAdapter extends ArrayAdapter<EmailTarget> {
    private final LayoutInflater inflater;

    /**
     * Builds an instance that will list the meta-data of a set of mail
     * messages by using a context for the configuration.
     * @param context The application context.
     * @param messages The message meta-data, without body or attachment
     * information.
     */
    public MessageListAdapter(Context context, List<EmailTarget> messages) {
        // getView is overridden, so rows come from history_item rather than this layout.
        super(context, android.R.layout.simple_list_item_1, messages);
        this.inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Gets the view for the list item at a position showing the message
     * subject.
     * @param position The position of the item, on the list
     * @param convertView the recycled view to use for the row
     * @param parent The parent container holding the list.
     * @return The inflated view for the row.
     */
    @Override
    public final View getView( int position, View convertView, ViewGroup parent ) {
        View row = convertView;
        // A recycled row is reused instead of inflating a new one. It is assumed to come from
        // history_item, as all rows here do.
        if( row == null ) {
            // The sub-layout to be inflated and used to list
            // the message information is history_item.xml
            row = inflater.inflate( R.layout.history_item, parent, false );
        }
        EmailTarget message = getItem( position );
        TextView sTextView = (TextView)row.findViewById( R.id.subject );
        String subject = message.getSubject();
        // Uses the same placeholder as TempFileManager, so the list and the stored file names show
        // the same subject.
        if ( subject == null || subject.isEmpty() || "".equals(subject) ) {
            subject = "(No Subject)";
        }
        sTextView.setText( subject );
        return row;
    }
}
