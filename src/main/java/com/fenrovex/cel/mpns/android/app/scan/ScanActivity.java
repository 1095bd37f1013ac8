/*
 * Drives a scan session against the MFP: the user picks settings and a size in child activities, a
 * scan job starts with the merged settings, and the resulting pages collect in an OptionCollection
 * shown as a list. Once the MFP connects, a JobStatusUpdater runs on a single background thread,
 * observing the document for new jobs and polling them. When its jobs end it notifies this
 * activity, which clears the current job and re-evaluates the buttons. The current job decides
 * what the scan button does, and the page count together with the connection decides whether
 * saving is allowed.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.Committable;
import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.TextPopup;
import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.OptionCollection;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.task.CancelJobInteraction;
import com.fenrovex.cel.mpns.android.app.task.CollectionInteraction;
import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.RefreshInteraction;
import com.fenrovex.cel.mpns.android.app.task.StatusInteraction;
import com.fenrovex.cel.mpns.android.app.util.AutoConnectingListActivity;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.UiThreadObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ScanActivity
    extends AutoConnectingListActivity
    implements Observer {

    /**
     * Reads the settings a child screen returned through ScanSettingsIntent; used for both the
     * settings result and the size result.
     */
    private static Collection collectionFromIntent(Intent data) {
        return new ScanSettingsIntent(data).getSettings();
    }

    /**
     * A single thread, so submitted updaters run one after another; onMfpConnected submits to it
     * and onDestroy shuts it down.
     */
    private final ExecutorService executor;
    private ImageButton scanButton;
    private View proceedButton;

    /**
     * The scan job in progress, or null; setCurrentItem keeps the scan button's icon and click
     * action in step with it.
     */
    Job currentItem;

    /**
     * Pages and named jobs of the scan; observed by the page adapter, by this activity and, while
     * connected, by the status updater.
     */
    OptionCollection document;
    private JobStatusUpdater statusUpdater;
    /**
     * Handle for the updater's run; cancelling it with interruption ends the updater's loop.
     */
    private Future statusFuture;
    
    /**
     * Settings chosen on the settings screen; when set they take precedence over scannedItems in
     * getSelectedItems.
     */
    private Collection selectedSettings;
    Collection scannedItems;
    /**
     * Size settings from the size screen, laid over the selection by startScanJob.
     */
    private Collection sizeSelection;

    public ScanActivity() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Sends currentItem to the MFP in a one-element array. ResetCallback clears it as it starts.
     */
    static void cancelCurrentJob(ScanActivity activity) {
        CancelJobInteraction update = new CancelJobInteraction(activity.getMfp());
        ResetCallback listener = new ResetCallback(activity);
        ProgressTask task = new ProgressTask(activity, update);
        task.addCallback(listener);
        task.execute(new Job[] { activity.currentItem });
    }

    static void deletePage(ScanActivity activity, Page page) {
        // A null page is only logged, and the document is left unchanged.
        if (page == null) {
            Log.d(AndroidUtils.getClassName(activity), "Trying to delete a null file");
        }
        else {
            activity.document.removeItemAndNotify(page);
        }
    }

    /** The scan button's action while a job runs: cancel it. */
    static void onScanClick(ScanActivity activity) {
        cancelCurrentJob(activity);
    }

    /** Deleting is the one action a page offers. */
    static void showPageMenu(ScanActivity activity, Page page, View anchor) {
        confirmDeletePage(activity, page, anchor);
    }

    /** Ask the user to confirm removing the given page. */
    static void confirmDeletePage(ScanActivity activity, Page page, View anchor) {
        // PageDeleter is the action the popup runs when the user confirms.
        TextPopup popup = new TextPopup(anchor, activity, R.layout.popup_generic, new PageDeleter(activity, page));

        TextView title = popup.getTitleView();
        title.setText(R.string.deletepage_title);

        TextView body = popup.getTextView();
        body.setText(R.string.deletepage_message);
    }

    static void promptForSize(ScanActivity activity) {
        ScanSettingsIntent data = new ScanSettingsIntent(activity, ScanSizeActivity.class);
        // The size screen returns every setting it was given, and startScanJob lays them over
        // the selection, so it starts from the selection rather than the MFP's defaults.
        data.setSettings(activity.getSelectedItems());
        // The request code is the stage's ordinal, which onActivityResult turns back into a
        // ScanStage to route the result.
        activity.startActivityForResult(data.getIntent(), ScanStage.SIZE.ordinal());
    }

    /**
     * Merges the selected settings with the size selection and starts a collection interaction
     * whose result goes to ScanDataListener. Each size setting replaces the first selected setting
     * of the same name and is appended at the end. For example, selection [Resolution, Size=A4,
     * Color] with size [Size=Letter] becomes [Resolution, Color, Size=Letter]. A size setting with
     * no matching name is simply added.
     */
    final void startScanJob() {
        CollectionInteraction update = new CollectionInteraction(getMfp());
        ScanDataListener listener = new ScanDataListener(this);
        InteractionTask task = new ProgressTask(this, update);
        task.addCallback(listener);

        // Copied because getSelectedItems returns an unmodifiable view and the merge removes from
        // it.
        Collection allServerSettings = new ArrayList(getSelectedItems());
        if (sizeSelection != null) {
            for (Iterator sizeIter = sizeSelection.iterator(); sizeIter.hasNext();) {
                Setting liveSetting = (Setting) sizeIter.next();
                for (Iterator allIter = allServerSettings.iterator(); allIter.hasNext();) {
                    Setting test = (Setting) allIter.next();
                    if (test.getName().equals(liveSetting.getName())) {
                        allIter.remove();
                        // Stops after the first match, so later settings with the same name are
                        // left in place.
                        break;
                    }
                }
                allServerSettings.add(liveSetting);
            }
        }
        
        task.execute(new Collection[] { allServerSettings });
    }

    private boolean hasCurrentItem() {
        return this.currentItem != null;
    }

    /**
     * Casts the list adapter to ArrayAdapter and its item to Page; a different adapter or item
     * type throws ClassCastException.
     */
    protected final Page getPageAt(int position) {
        ArrayAdapter adapter = (ArrayAdapter) this.getListAdapter();
        return (Page) adapter.getItem(position);
    }

    public final OptionCollection getDocument() {
        return this.document;
    }

    /**
     * A visible configuration reloads settings from the MFP, and SettingsLoadListener handles the
     * result. Otherwise the session is over, so an error is shown and the activity finishes with
     * RESULT_CANCELED.
     */
    @Override
    public final void onStatusChanged(Configuration config) {
        if (config.isVisible()) {
            RefreshInteraction update = new RefreshInteraction(this.getMfp());
            SettingsLoadListener listener = new SettingsLoadListener(this);
            InteractionTask task = new ProgressTask(this, update);
            task.addCallback(listener);
            task.execute();
        } else {
            ErrorMessages.showErrorAndLog(this, R.string.life_ended, R.string.something_went_wrong, null);
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Must run after onCreate, since it uses both buttons, which onDestroy clears. A non-null job
     * is also added to the document as a named item, which is where JobStatusUpdater.update looks
     * for jobs to poll.
     */
    public final void setCurrentItem(Job job) {
        this.currentItem = job;
        if (hasCurrentItem()) {
            this.document.addNamedItem(job);
            this.scanButton.setImageResource(R.drawable.button_coilscanning_animationqp);
            this.scanButton.setOnClickListener(new ScanClickListener(this));
        }
        else {
            this.scanButton.setImageResource(R.drawable.mpns_device_faultypage_imageqp);
            this.scanButton.setOnClickListener(new FeederStatusClickListener(this));
        }
        
        MfpApi mfp = getMfp();
        // Scanning needs a connected MFP. Proceed also needs no pending job and at least one page,
        // so connected with 2 pages and no job enables both buttons.
        boolean scanningSupported = (mfp == null) ? false : mfp.isConnected();
        this.scanButton.setEnabled(scanningSupported);
        this.proceedButton.setEnabled(scanningSupported && !hasCurrentItem() && this.document.count() > 0);
    }

    public final void setDocument(OptionCollection optionCollection) {
        this.document = optionCollection;
    }

    /**
     * Wires the status poller: the document feeds it new jobs, and its completion notice reaches
     * update() wrapped in a UiThreadObserver.
     */
    @Override
    public final void onMfpConnected(MfpApi mfp) {
        this.statusUpdater = new JobStatusUpdater(this.getMfp(), this.document);
        this.statusUpdater.addObserver(new UiThreadObserver(this, this));
        this.document.addObserver(this.statusUpdater);
        // Kept so that onMfpDisconnected can cancel the run.
        this.statusFuture = executor.submit(this.statusUpdater);
    }

    public final void setSelectedSettings(Collection selectedSettings) {
        this.selectedSettings = selectedSettings;
    }

    /**
     * Returns a read-only view of selectedSettings, or of scannedItems if no selection was made,
     * or null when neither is set.
     */
    public final Collection getSelectedItems() {
        Collection working = (this.selectedSettings == null ? this.scannedItems : this.selectedSettings);
        return (working == null) ? null : Collections.unmodifiableCollection(working);
    }

    /**
     * Unless the activity is already finishing, shows the loss-of-focus error and closes the
     * screen.
     */
    @Override
    public final void onProgress(Configuration config) {
        if (!isFinishing()) {
            int message = R.string.loss_of_focus;
            int title = R.string.loss_of_focus_title;
            ErrorMessages.showErrorAndLog(this, title, message, null);
            finish();
        }
    }

    /**
     * Stops observation and interrupts the updater thread. An interrupt during its wait makes
     * waitForWork return false, and one during its sleep is raised again so that the next
     * waitForWork returns false too, ending run().
     */
    @Override
    public final void onMfpDisconnected(MfpApi mfp) {
        this.document.deleteObservers();
        this.statusUpdater.deleteObservers();
        this.statusFuture.cancel(true);
    }

    /**
     * Stores a copy, so later changes to the caller's collection do not affect it; a null argument
     * throws.
     */
    public final void setScannedItems(Collection scannedSettings) {
        this.scannedItems = new ArrayList(scannedSettings);
    }

    public final Collection getSizeSelection() {
        return this.sizeSelection;
    }

    public final void setSizeSelection(Collection selection) {
        this.sizeSelection = selection;
    }

    @Override
    protected final String getFailureMessage() {
        return this.getString(R.string.error_session_terminated);
    }

    /** Deal with intent results. */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Routes each result by the stage encoded in its request code.
        super.onActivityResult(request, result, data);

        ScanStage stage = ScanStage.fromIndex(request);
        switch (stage) {
            case SETTINGS:
                // Taken whatever the result code; ScanSettingsActivity returns RESULT_OK with its
                // settings on back press.
                this.selectedSettings = collectionFromIntent(data);
                break;
            case SIZE:
                switch (result) {
                    // A cancelled size screen keeps the previous size selection and starts no job.
                    case RESULT_CANCELED:
                        Log.v(AndroidUtils.getClassName(this), "Ignoring settings from " + ScanStage.fromIndex(request));
                        break;
                    default:
                        this.sizeSelection = collectionFromIntent(data);
                        this.startScanJob();
                }
                break;
            case SAVE:
                switch (result) {
                    case RESULT_OK:
                        // document saved; close the scan screen as well
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no pages there is nothing to lose, so back leaves at once; otherwise a popup asks
        // first, and ActivityFinisher closes the screen on confirmation.
        if (this.document.count() == 0) {
            super.onBackPressed();
        }
        else {
            Committable goAway = new ActivityFinisher(this);
            TextPopup popup = new TextPopup(this.getListView(), this, R.layout.popup_generic, goAway);

            TextView title = popup.getTitleView();
            title.setText(R.string.exitscan_title);

            TextView body = popup.getTextView();
            body.setText(R.string.exitscan_message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(AndroidUtils.getClassName(this), ".onCreate()");
        setContentView(R.layout.scan_screen);
        this.scanButton = (ImageButton) this.findViewById(R.id.scan_button);
        this.proceedButton = this.findViewById(R.id.proceed_button);
        ScanStateStore restorer = new ScanStateStore();
        // Restores state before the observers below are added, so document must be non-null by the
        // time restoreState returns.
        restorer.restoreState(savedInstanceState, this);

        MpnsApplication context = (MpnsApplication) this.getApplication();
        PageAdapter adapter = new PageAdapter(this, R.layout.page_item, context.getViewFactory());
        this.setListAdapter(adapter);
        // The adapter observer refreshes the page list, and this activity's update() manages the
        // proceed button.
        this.document.addObserver(new UiThreadObserver(this, adapter));
        this.document.addObserver(new UiThreadObserver(this, this));

        ListView view = getListView();
        PageLongClickListener clickListener = new PageLongClickListener(this);
        view.setOnItemLongClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        Log.v(AndroidUtils.getClassName(this), ".onDestroy()");
        this.scanButton = null;
        this.proceedButton = null;
        // shutdown stops new submissions but does not interrupt an updater that is still running;
        // that happens only through statusFuture in onMfpDisconnected.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        ScanStateStore saver = new ScanStateStore();
        // State is saved before the superclass call, into the same bundle that onCreate later
        // hands to ScanStateStore.restoreState.
        saver.saveState(this, state);
        super.onSaveInstanceState(state);
    }

    // Intent navigation //////////////////////////////////////////////////////////////////////////

    public void promptForSettings(View v) {
        ScanSettingsIntent data = new ScanSettingsIntent(this, ScanSettingsActivity.class);
        // The settings screen starts from the current selection, which may be null before any
        // settings are known.
        data.setSettings(this.getSelectedItems());
        this.startActivityForResult(data.getIntent(), ScanStage.SETTINGS.ordinal());
    }

    public void startGetFeederStatus(View v) {
        // Asks the MFP for feeder status, and ScanOperationListener handles the result.
        StatusInteraction update = new StatusInteraction(this.getMfp());
        ScanOperationListener listener = new ScanOperationListener(this);
        InteractionTask task = new ProgressTask(this, update);
        task.addCallback(listener);
        task.execute();
    }

    public void startSaving(View v) {
        // The document travels in the intent; a RESULT_OK from the save screen also finishes this
        // activity.
        DocumentIntent data = new DocumentIntent(this, SaveActivity.class);
        data.setDocument(this.document);
        this.startActivityForResult(data.getIntent(), ScanStage.SAVE.ordinal());
    }

    // Listeners //////////////////////////////////////////////////////////////////////////////////

    /** Watch <code>document</code> and the status updater for changes. */
    @Override
    public void update(Observable src, Object data) {
        // Document changes can only disable proceed. Enabling it happens in setCurrentItem.
        if (src == this.document) {
            if (this.document.count() <= 0) {
                this.proceedButton.setEnabled(false);
            }
        }
        else if (src instanceof JobStatusUpdater) {
            // The updater notifies once the jobs in its snapshot are terminal. Clearing the job
            // switches the scan button to feeder status and re-evaluates proceed.
            this.setCurrentItem(null);
        }
        else {
            Log.d(AndroidUtils.getClassName(this), "Unexpected update from " + src);
        }
    }

}
