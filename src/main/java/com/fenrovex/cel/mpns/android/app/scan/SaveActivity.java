/*
 * Saves scanned pages as one document. Once the session is up, it loads the MFP's document
 * settings for documentSettings into a SettingsAdapter. save uploads the pages with the edited
 * settings, and saveByFormat opens DownloadActivity with a unique file name and the document's
 * URL. Settings are read and written only through the PdfOptionRules wrapper around the adapter,
 * and values are looked up by display names such as "Document name" and "File format". State
 * survives recreation through DocumentStateManager.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.SettingsAdapter;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.PdfOptionRules;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.settings.SettingRowFactory;
import com.fenrovex.cel.mpns.android.app.task.DocumentListInteraction;
import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.UploadDocumentInteraction;
import com.fenrovex.cel.mpns.android.app.util.AutoConnectingListActivity;
import com.fenrovex.cel.mpns.android.util.FileType;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/**
 * Shows the MFP's document settings for the scanned pages, has the MFP build the document and
 * hands it to DownloadActivity. RESULT_OK tells that the document was saved.
 */
public class SaveActivity extends AutoConnectingListActivity {

    /**
     * Request code that onActivityResult matches against the DownloadActivity launch.
     */
    private static final int DOWNLOAD = 1;

    /** The scanned pages; the document that is saved. */
    OptionCollection documentSettings;

    /**
     * Wraps the list adapter, and getSettings and setSettings go through it. It must exist before
     * either is called, which onCreate ensures.
     */
    private PdfOptionRules settings;

    public final Collection getSettings() {
        return this.settings.getSettings();
    }

    public final void setSettings(Collection pageSettings) {
        this.settings.setSettings(pageSettings);
    }

    /**
     * Linear scan by display name. Returns the value of the first match, or null when no setting
     * has that name.
     */
    private Object valueOf(String name) {
        for (Iterator it = getSettings().iterator(); it.hasNext();) {
            Setting setting = (Setting) it.next();
            if (name.equals(setting.getName())) {
                return setting.getValue();
            }
        }
        return null;
    }

    final String getDocumentName() {
        return (String) valueOf("Document name");
    }

    /**
     * FileType.fromExtension receives the raw value of the "File format" setting.
     */
    final FileType getFileFormat() {
        return FileType.fromExtension((String) valueOf("File format"));
    }

    /**
     * Names the file after the document and its format. A name already in the folder gets the next
     * number: scan.pdf, then scan-1.pdf, scan-2.pdf...
     */
    final void saveByFormat(OptionCollection document) {
        String extension = "." + getFileFormat().getExtension();
        String name = getDocumentName() + extension;
        File folder = DownloadActivity.getSaveFolder(this);
        // Example: with document name scan and format pdf, if scan.pdf is taken and PatternFilter
        // accepts two names in the folder, the file is named scan-3.pdf.
        if (folder.list(new ExactNameFilter(this, name)).length > 0) {
            name = getDocumentName() + "-" + (folder.list(new PatternFilter(this)).length + 1) + extension;
        }
        DownloadIntentBuilder download = new DownloadIntentBuilder(this);
        download.setFilename(name);
        // The URL is the one the MFP gave the built document, and DownloadActivity fetches from
        // it.
        download.setUrl(document.getUrl());
        startActivityForResult(download.getIntent(), DOWNLOAD);
    }

    public void save(View v) {
        // Sends the pages together with the current, possibly edited, settings. SaveCallback is
        // attached before execute.
        UploadDocumentInteraction upload =
                new UploadDocumentInteraction(getMfp(), this.documentSettings, getSettings());
        InteractionTask task = new ProgressTask(this, upload);
        task.addCallback(new SaveCallback(this));
        task.execute();
    }

    /** Loads the document settings for the pages once the session is there. */
    @Override
    public void onStatusChanged(Configuration session) {
        // Runs only while no settings are loaded, so later status changes do not load them again.
        // documentSettings is passed as the task's argument.
        if (getSettings().isEmpty()) {
            InteractionTask task = new ProgressTask(this, new DocumentListInteraction(getMfp()));
            task.addCallback(new PagesCallback(this));
            task.execute(this.documentSettings);
        }
    }

    @Override
    public void onProgress(Configuration session) {
    }

    @Override
    public void onMfpConnected(MfpApi mfp) {
    }

    @Override
    public void onMfpDisconnected(MfpApi mfp) {
    }

    @Override
    protected String getFailureMessage() {
        return getString(R.string.error_session_terminated);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // The saved document closes this screen, and the scan screen with it.
        if (request == DOWNLOAD && result == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_screen);
        MpnsApplication context = (MpnsApplication) getApplication();
        SettingsAdapter adapter = new SettingsAdapter(this,
                new SettingRowFactory(this, context.getStringResolver()), new FieldTypeResolver());
        setListAdapter(adapter);
        // The adapter is created first because PdfOptionRules wraps it. restore comes after, once
        // settings exists, since anything reached through getSettings or setSettings needs it.
        this.settings = new PdfOptionRules(adapter);
        new DocumentStateManager().restore(savedInstanceState, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Document state goes into the same Bundle that super then fills with view state.
        new DocumentStateManager().save(this, outState);
        super.onSaveInstanceState(outState);
    }
}
