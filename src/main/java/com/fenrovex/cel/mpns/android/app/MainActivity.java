/*
 * Lists the bundled help file and every file in the download folder, sorted with NameComparator,
 * and acts on the checked row. refresh rebuilds the list on each resume. The context menu and the
 * share button route the checked FileInfo to print, share, open or rename. Every action splits on
 * ResourceFile: the bundled file is reached as an asset through HelpAssetsProvider content URIs,
 * and a saved file through its File object.
 */
package com.fenrovex.cel.mpns.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.content.HelpAssetsProvider;
import com.fenrovex.cel.mpns.android.app.scan.DownloadActivity;
import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;

/**
 * The home screen: the documents saved from scans and the bundled file, sorted by name.
 */
public class MainActivity extends AbstractCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are drawn with layout_entry. The adapter starts empty, and refresh fills it from
        // onResume.
        setListAdapter(new FileListAdapter(this, R.layout.layout_entry));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files that were saved, renamed or deleted while
        // another screen was in front.
        refresh();
    }

    /**
     * Reloads the list; the checked position is kept.
     */
    @Override
    void refresh() {
        final FileListAdapter adapter = (FileListAdapter) getHelper();
        // Notification is off while the list is cleared, filled and sorted, so the view is told
        // about the change once, by notifyDataSetChanged at the end, rather than after each step.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        // The bundled file is added every time, even when the folder is empty or missing. After
        // the sort it sits by name among the rest.
        adapter.add(new ResourceFile(this));
        // listFiles returns null when the folder is not a readable directory. The null check then
        // leaves only the bundled file in the list.
        final File[] files = DownloadActivity.getSaveFolder(this).listFiles();
        if (files != null) {
            for (File file : files) {
                adapter.add(new FileInfo(file));
            }
        }
        adapter.sort(new NameComparator(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getFailureMessage() {
        return getString(R.string.connection_timeout_error_message);
    }

    /**
     * The bundled file is an asset, so other applications read it through HelpAssetsProvider.
     * Nothing is shared while no row is checked.
     */
    @Override
    protected void shareItem(FileInfo item) {
        if (item == null) {
            return;
        } else if (item instanceof ResourceFile) {
            final Intent anIntent = new Intent(Intent.ACTION_SEND);
            anIntent.setType(item.getMimeType());
            // EXTRA_STREAM carries a content URI built from the asset's file name under
            // HelpAssetsProvider.CONTENT_URI, because an asset has no file path to hand over.
            anIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.withAppendedPath(HelpAssetsProvider.CONTENT_URI, item.getFileName()));
            startChooser(anIntent, item);
        } else {
            share(item);
        }
    }

    /**
     * Opens the bundled file through HelpAssetsProvider, a saved one through FileViewer.
     */
    private void openItem(FileInfo item) {
        if (item instanceof ResourceFile) {
            final Intent anIntent = new Intent(Intent.ACTION_VIEW);
            anIntent.setDataAndType(Uri.withAppendedPath(HelpAssetsProvider.CONTENT_URI, item.getFileName()),
                    item.getMimeType());
            // The flag lets the chosen viewer read the content URI without holding a permission of
            // its own.
            anIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startChooser(anIntent, item);
        } else {
            // A saved file is opened by FileViewer with a new ChooserIntentFactory each time.
            new FileViewer(this, new ChooserIntentFactory()).openFile(item, getListView());
        }
    }

    private void startChooser(Intent anIntent, FileInfo item) {
        final Intent chooser = ChooserIntentFactory.createChooserIntent(anIntent, this, item, getListView());
        // createChooserIntent can return null, and then nothing is started.
        if (chooser != null) {
            startActivity(chooser);
        }
    }

    /**
     * PrintActivity reads the bundled file from the assets and a saved one from its data Uri.
     */
    @Override
    protected AssetIntent createPrintIntent(FileInfo anItem) {
        final AssetIntent printIntent = new AssetIntent(this, PrintActivity.class);
        if (anItem instanceof ResourceFile) {
            printIntent.setAsset(anItem);
        } else {
            printIntent.getIntent().setDataAndType(Uri.fromFile(anItem.getFile()), anItem.getMimeType());
        }
        return printIntent;
    }

    /**
     * Button handler. The View argument is not used; the checked row is what gets shared.
     */
    public void startShare(View aView) {
        shareSelected();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Only the secondary_open_menu view gets entries, built for the checked row. Other views
        // get only what super adds.
        if (view.getId() == R.id.secondary_open_menu) {
            populateContextMenu(menu, getSelectedItem());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final FileInfo selected = getSelectedItem();
        // Print goes through startPrint with the list view rather than the fetched selection.
        // Share and open take the checked entry, and rename passes that entry's File to the
        // activity behind FileIntent.
        switch (item.getItemId()) {
            case R.id.action_print:
                startPrint(getListView());
                return true;
            case R.id.action_share:
                shareItem(selected);
                return true;
            case R.id.action_open:
                openItem(selected);
                return true;
            case R.id.action_rename:
                final FileIntent renameIntent = new FileIntent(this);
                renameIntent.setFile(selected.getFile());
                startActivity(renameIntent.getIntent());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
}
