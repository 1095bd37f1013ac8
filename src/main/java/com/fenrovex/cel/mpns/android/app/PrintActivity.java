package com.fenrovex.cel.mpns.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.PrintOptionRules;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.app.task.PdfValidationInteraction;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.StateInteraction;
import com.fenrovex.cel.mpns.android.app.settings.SettingRowFactory;
import com.fenrovex.cel.mpns.android.app.util.AutoConnectingListActivity;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.FileInfo;
import com.fenrovex.cel.mpns.android.util.FileType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Print Activity. Uses a user interface to prompt the user for print settings. Handles 3 types of input:
 * <ol>
 * <li>A {@link URI} containing the filepath to a PDF or an image file to print.</li>
 * <li>The name of an asset (expected to be a PDF) existing in the assets folder of the package.</li>
 * <li>Android Intents, coming from a Uri as as file/image content sent from another app.</li>
 * </ol>
 */
public class PrintActivity extends AutoConnectingListActivity {

    private ImageButton printButton;
    private PrintOptionRules jobAdapter;

    URI uri;
    private String assetName;

    private ResourceStringResolver stringResolver;

    /**
     * Called when the activity is started. Sets up the print button and the settings list, and reads the print
     * source from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(AndroidUtils.getClassName(this), ".onCreate()");
        setContentView(R.layout.print_activity_layout);
        printButton = (ImageButton) findViewById(R.id.print_btn);
        stringResolver = ((MpnsApplication)getApplication()).getStringResolver();
        SettingsAdapter settingsAdapter = new SettingsAdapter(this, new SettingRowFactory(this, stringResolver));
        setListAdapter(settingsAdapter);
        jobAdapter = new PrintOptionRules(settingsAdapter);
        // Must run after jobAdapter exists, because restoring saved settings writes them into
        // jobAdapter through saveSettings.
        new SettingsStateHelper().restoreState(savedInstanceState, this);
        // The source is read from the intent during restoreState. If neither a Uri nor an asset
        // name was found, there is nothing to print, so the activity closes.
        if (uri == null && assetName == null) {
            Log.e(AndroidUtils.getClassName(this), "Expecting a Uri or the name of an existing asset to print");
            this.finish();
        }
    }

    /**
     * Saves the current print settings.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        new SettingsStateHelper().saveState(this, outState);
        super.onSaveInstanceState(outState);

    }

    /**
     * Set the source for this print job,
     */
    final public void setSourceUri(Uri sourceUri) {
        // Cleared first, so a null or unparsable Uri leaves no source rather than a previous one.
        this.uri = null;
        if (sourceUri != null) {
            try {
                this.uri = new URI(sourceUri.toString());
            } catch (URISyntaxException e) {
                Log.e(AndroidUtils.getClassName(this), "Failed to convert a Uri into a URI", e);
            }
        }
    }

    /**
     * Set the source for this print job,
     */
    final public void setAssetName(String name) {
        this.assetName = name;
    }

    @Override
    final protected String getFailureMessage() {
        return getString(R.string.connection_timeout_error_message);
    }

    /**
     * On progress of the printer, close the activity.
     */
    @Override
    public final void onProgress(Configuration printerConfig) {
        // Guards against calling finish twice when progress is reported more than once.
        if (!isFinishing())
            finish();
    }

    /**
     * Observe changes to the configuration, in particular, obtain the availability of printing...
     */
    @Override
    public final void onStatusChanged(Configuration newStatus) {
        if (!newStatus.isEnabled()) {
            Toast.makeText(this, R.string.print_service_not_enabled, Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            // Printing and editing stay disabled unless a Uri or an asset name is set.
            printButton.setEnabled(hasPrintSource());
            getListView().setEnabled(hasPrintSource());
            @SuppressWarnings("rawtypes")
            InteractionTask getExistingSettingsTask = new ProgressTask(this, new StateInteraction(getMfp()));
            getExistingSettingsTask.addCallback(new ExistingSettingsCallback(this));
            getExistingSettingsTask.execute((Void[]) null);
        }
    }

    /**
     * When the printer is ready, ... Do Nothing
     */
    @Override
    public final void onMfpConnected(MfpApi printer) {
        // do nothing
    }

    /**
     * Do nothing
     */
    @Override
    public final void onMfpDisconnected(MfpApi printer) {
    }

    /**
     * Retrieves the list of setttings to be used as input/starting point to the printing engine.
     * 
     * @return the list of settings to be edited
     */

    public final Collection getHelper() {
        return jobAdapter.getSettings();
    }

    public final void restoreSettings(Collection settings) {
        // Printer settings only fill an empty list, so settings restored from saved state are not
        // overwritten.
        Collection currentSettings = getHelper();
        if (currentSettings == null || currentSettings.size() <= 0)
            saveSettings(settings);
    }

    public final void saveSettings(Collection settings) {
        jobAdapter.setSettings(settings);
    }

    /**
     * Click event, initiate the printing. This could require intermediate steps, for example getting the password from
     * the user.
     * 
     * @param view
     *            View the UI element being clicked
     */
    @SuppressWarnings("unchecked")
    public void startPrinting(View view) {
        // Only a Uri whose file name is typed as PDF goes through the password check. Assets and
        // other file types go straight to printing.
        if (uri == null || !FileType.PDF.equals((new FileInfo(new File(uri.getPath())).getFileType()))) {
            startPrintService();
        } else {
            InteractionTask validatePasswordTask = new ProgressTask(this, new PdfValidationInteraction(
                uri, "", getMfp()));
            validatePasswordTask.addCallback(new EncryptedPdfCallback(this, view));
            validatePasswordTask.execute();
        }
    }

    void startPrintService(Setting... extra) {
        // A copy of the launching intent, so its action, data and extras reach PrintService
        // unchanged.
        Intent wrappedIntent = new Intent(getIntent());
        wrappedIntent.setClass(this, PrintService.class);
        JobIntent finalIntent = new JobIntent(wrappedIntent);
        // A copy, so extra settings such as a document password are added to the job only, not to
        // the list being edited.
        List jobSettings = new ArrayList(jobAdapter.getSettings());
        // extra is null only when the method is called with an explicit null array.
        if (extra != null)
            for (Setting setting : extra) {
                jobSettings.add(setting);
            }
        finalIntent.setSettings(jobSettings);
        // startService returns null when no matching service could be started.
        if (startService(finalIntent.getIntent()) == null) {
            ErrorMessages.showError(this, R.string.print_service_error_title,
                R.string.print_service_error_message);
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        // The activity finishes on both paths. The result code tells the caller which path was
        // taken.
        this.finish();
    }

    /**
     * Returns true if the data source for printing is not null
     * 
     * @return true if data source is defined, false otherwise
     */
    private boolean hasPrintSource() {
        return uri != null || assetName != null;
    }


}
