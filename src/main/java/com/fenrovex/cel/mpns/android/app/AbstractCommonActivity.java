/*
 * Base list activity that shows files and keeps its action buttons in step with the MFP
 * connection. onCreate must run first, because it looks up the four buttons that every later
 * callback touches. The connection callbacks onStatusChanged and onProgress set the shared
 * connected flag and the primary button's mode, then call updateButtons. updateButtons reads that
 * flag together with the checked list item and the MFP's media support. Share, print, scan and
 * connect actions start activities from the checked FileInfo. Subclasses supply shareItem,
 * createPrintIntent and refresh.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.scan.ScanActivity;
import com.fenrovex.cel.mpns.android.app.util.ConnectionAwareListActivity;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.FileInfo;

public abstract class AbstractCommonActivity
        extends ConnectionAwareListActivity {

    /**
     * Set from Configuration.isEnabled in onStatusChanged and forced to false in onProgress; the
     * print button and the print menu item are enabled only while it is true.
     */
    private boolean connected;

    /**
     * Registered with the MFP in onMfpConnected and removed in onMfpDisconnected, so the same
     * instance must be kept between the two calls.
     */
    private PrinterListener connectionListener;

    // Buttons
    private Button primaryButton;
    /**
     * Assigned in onCreate from R.id.secondary_next; printButton comes from
     * R.id.secondary_previous, so the ids do not match the field names.
     */
    private ImageButton shareButton;
    private ImageButton printButton;
    private ImageButton menuButton;

    /**
     * Enables printing only when an item is checked, its MIME type maps to a type the MFP
     * supports, and the connection is up. The menu button needs only a selection. The share button
     * is left to the status callbacks.
     */
    private void updateButtons() {
        final FileInfo selected = getSelectedItem();
        final boolean hasSelection = selected != null;

        boolean isMediaSupported = false;
        if (hasSelection) {
            KnownMediaType type = KnownMediaType.fromMimeType(selected.getMimeType());
            isMediaSupported = getMfp().isSupported(type);
        }
        printButton.setEnabled(hasSelection && isMediaSupported && this.connected);
        menuButton.setEnabled(hasSelection);
    }

    /**
     * Casts the list adapter, so this throws ClassCastException if a subclass installs an adapter
     * that is not an ArrayAdapter.
     */
    protected final ArrayAdapter getHelper() {
        return (ArrayAdapter) getListAdapter();
    }

    /**
     * A null menu is ignored. When the menu is present, selected must not be null, because its
     * file name becomes the header. The print entry follows the same connected-and-supported rule
     * as the print button.
     */
    protected final void populateContextMenu(ContextMenu contextMenu, FileInfo selected) {

        if (contextMenu != null) {
            contextMenu.setHeaderTitle(selected.getFileName());

            MenuItem printMenuItem = contextMenu.findItem(R.id.action_print);
            if (printMenuItem != null) {
                KnownMediaType type = KnownMediaType.fromMimeType(selected.getMimeType());
                // Disable/Enable print menu item
                printMenuItem.setEnabled(connected && getMfp().isSupported(type));
            }
        }
    }

    /**
     * Connected state: the primary button turns into a disconnect button that opens a
     * confirmation, and sharing follows Configuration.isVisible.
     */
    @Override
    public final void onStatusChanged(Configuration info) {
        this.connected = info.isEnabled();

        shareButton.setEnabled(info.isVisible());

        primaryButton.setText(R.string.button_disconnect);
        primaryButton.setOnClickListener(new DisconnectListener());
        primaryButton.setEnabled(true);

        // Other buttons are updated
        updateButtons();
    }

    /**
     * Registers this activity as the fallback listener, then adds a UI listener that wraps a toast
     * listener; that listener is kept so onMfpDisconnected can remove it.
     */
    @Override
    public void onMfpConnected(MfpApi printer) {
        getMfp().addFallbackListener(this);

        final ToastSessionListener toastListener = new ToastSessionListener(this);
        this.connectionListener = new UiSessionListener(this, toastListener);

        getMfp().addListener(this.connectionListener);
    }

    /**
     * Sends the file as an EXTRA_STREAM file Uri typed with its MIME type; when the factory
     * returns no chooser, nothing is started.
     */
    protected void share(FileInfo selected) {
        // Creates a share intent

        // Uri to Selected file
        final Uri uri = Uri.fromFile(selected.getFile());

        // Builds share intent
        final Intent anIntent = new Intent(Intent.ACTION_SEND);
        anIntent.setType(selected.getMimeType());
        anIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Log.v(AndroidUtils.getClassName(this), "Created intent for sharing : " + anIntent);
        final Intent chooser = ChooserIntentFactory.createChooser(anIntent, this, selected, getListView());
        if (chooser != null) {
            startActivity(chooser);
        }
    }


    /**
     * Returns null when nothing is checked, because ListView reports -1. It also returns null when
     * the checked position is past the adapter's count, for example after the list shrank.
     */
    protected FileInfo getSelectedItem() {
        FileInfo selected = null;
        final int index = getListView().getCheckedItemPosition();
        if (index >= 0 && index < getHelper().getCount()) {
            selected = (FileInfo) getListAdapter().getItem(index);
        }
        return selected;
    }

    /**
     * Not-connected state: sharing is enabled unconditionally and the primary button starts a
     * connection instead.
     */
    @Override
    public final void onProgress(Configuration info) {
        this.connected = false;

        // Share button is enabled directly
        shareButton.setEnabled(true);
        primaryButton.setText(R.string.button_connect);
        primaryButton.setOnClickListener(new StartConnectionListener());
        primaryButton.setEnabled(true);

        // Other buttons are updated
        updateButtons();
    }

    @Override
    public void onMfpDisconnected(MfpApi printer) {
        getMfp().removeListener(this.connectionListener);
    }

    protected abstract void shareItem(FileInfo item);

    protected abstract AssetIntent createPrintIntent(FileInfo anItem);

    abstract void refresh();

    /**
     * Passes null to shareItem when no item is checked.
     */
    protected final void shareSelected() {
        shareItem(getSelectedItem());
    }
    
    public final void startScan(View aView) {
    	Intent anIntent = new Intent(this, ScanActivity.class); 
    	startActivity(anIntent);
    }

    /**
     * Builds the ConnectionActivity intent through PendingIntentHolder rather than a plain Intent.
     */
    public void startConnection(View aView) {
        Intent myIntent = new PendingIntentHolder(this, ConnectionActivity.class).getIntent();
        startActivity(myIntent);
    }

    /**
     * Primary-button listener while connected; it routes to confirmDisconnection.
     */
    private final class DisconnectListener implements View.OnClickListener {

        @Override
        public void onClick(View aView) {
            confirmDisconnection(aView);
        }

    }

    /**
     * Primary-button listener while disconnected; it routes to startConnection.
     */
    private final class StartConnectionListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			startConnection(view);
		}
    	
    }
    
    /**
     * Builds the confirmation popup anchored on the clicked view, with a ShareDialog as its
     * handler; only the title and message are set here.
     */
    public void confirmDisconnection(View aView) {
        final TextPopup confirmPopup = new TextPopup(aView, this, R.layout.layout_test_popup, new ShareDialog(this));
        confirmPopup.getTitleView().setText(R.string.popup_title_disconnect);
        confirmPopup.getTextView().setText(R.string.popup_confirm_disconnect);
    }

    /**
     * setContentView must come before the findViewById calls, or the button fields would be null
     * and later callbacks would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(AndroidUtils.getClassName(this), ".onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select);
        registerForContextMenu(getListView());

        primaryButton = (Button) findViewById(R.id.primary_perform);
        shareButton = (ImageButton) findViewById(R.id.secondary_next);
        printButton = (ImageButton) findViewById(R.id.secondary_previous);
        menuButton = (ImageButton) findViewById(R.id.secondary_open_menu);

        // Creation of a context menu on the optional button
        registerForContextMenu(menuButton);

        // Phones are locked to portrait; tablets keep the default orientation.
        if (!AndroidUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A long press on the list checks the pressed row, so getSelectedItem and the buttons see it;
     * this branch inflates no menu items itself. The menu button inflates the context_select menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        switch (view.getId()) {
            case android.R.id.list:

                if (menuInfo != null) {
                    final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

                    // Finds selected entry and updates context menu
                    getListView().setItemChecked(info.position, true);

                    updateButtons();
                }

                break;
            case R.id.secondary_open_menu:
                this.getMenuInflater().inflate(R.menu.context_select, menu);
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_select, menu);
        return true;
    }

    /**
     * Buttons are refreshed before the superclass handles the click, using the checked position
     * the ListView already holds.
     */
    @Override
    protected void onListItemClick(ListView parentList, View tappedItem, int position, long id) {
        Log.v(AndroidUtils.getClassName(this), ".onListItemClick()");
        updateButtons();
        super.onListItemClick(parentList, tappedItem, position, id);
    }

    /**
     * Only the settings entry is handled here; every other item goes to the superclass, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v(AndroidUtils.getClassName(this), ".onOptionsItemSelected()");
        boolean op;

        switch (item.getItemId()) {
            case R.id.action_settings:

                Intent targetIntent = new Intent(this, PreferencesActivity.class);
                startActivity(targetIntent);
                op = true;
                break;
            default:
                op = super.onOptionsItemSelected(item);
        }

        return op;
    }

    /**
     * Opens the context menu registered on the given view, which for the menu button is the
     * context_select menu.
     */
    public final void startOpen(View view) {
        this.openContextMenu(view);
    }

    /**
     * With no checked item, null is handed to createPrintIntent; the returned AssetIntent must not
     * be null, because its intent is logged and started.
     */
    public final void startPrint(View aView) {
        final AssetIntent printIntent = createPrintIntent(getSelectedItem());

        Log.v(AndroidUtils.getClassName(this), "Created intent : " + printIntent.getIntent());
        startActivity(printIntent.getIntent());
    }
}
