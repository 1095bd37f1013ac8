/*
 * Saves one MFP document to the external cache folder, under the name from the launching intent,
 * in steps chained through ProgressTasks. The first status change of the session sets
 * downloadUnderWay, deletes any old file and runs a FileDeletionTask. The later steps are
 * startDownload, which picks a fetch or submit interaction from the file's MIME type, and
 * saveStream, which writes a stream into the Target file. currentTask always holds the last task
 * started. reportFailure is the exit used when the file cannot be opened for writing.
 */
package com.fenrovex.cel.mpns.android.app.scan;

import android.content.Context;
import android.os.Bundle;

import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.media.KnownMediaType;
import com.fenrovex.cel.mpns.android.app.mfp.ImageFormat;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.task.DownloadInteraction;
import com.fenrovex.cel.mpns.android.app.task.FetchUrlInteraction;
import com.fenrovex.cel.mpns.android.app.task.FinishActivityCallback;
import com.fenrovex.cel.mpns.android.app.task.Interaction;
import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.SubmitUrlInteraction;
import com.fenrovex.cel.mpns.android.app.util.AutoConnectingListActivity;
import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a document the MFP built into the folder the home screen lists. A file already under
 * that name is deleted first; the download starts once it is gone.
 */
public class DownloadActivity extends AutoConnectingListActivity {

    /** The downloaded file; complete while it is there. */
    static final class Target extends File {
        Target(File folder, String name) {
            super(folder, name);
        }

        boolean isComplete() {
            return exists();
        }
    }

    /** The one folder documents are saved in; the home screen lists it. */
    public static File getSaveFolder(Context context) {
        // SaveActivity and MainActivity both call this. Changing it moves where documents are
        // saved and where the home screen looks for them.
        return context.getExternalCacheDir();
    }

    /**
     * Set on the first status change and never cleared, so later status changes of the same
     * session do not start a second download.
     */
    boolean downloadUnderWay;

    Target downloadTarget;

    /**
     * The task started last. Each step replaces it, and earlier tasks are not kept.
     */
    private InteractionTask currentTask;

    static void setCurrentTask(DownloadActivity activity, InteractionTask task) {
        activity.currentTask = task;
    }

    static InteractionTask getCurrentTask(DownloadActivity activity) {
        return activity.currentTask;
    }

    final void deleteDownload() {
        // File.delete returns false when nothing is there, and the result is ignored, so a missing
        // file is not an error.
        this.downloadTarget.delete();
    }

    /**
     * Error dialog and log, then RESULT_CANCELED to the caller, then the activity closes.
     */
    final void reportFailure() {
        ErrorMessages.showErrorAndLog(this, R.string.file_save_failure, R.string.file_save_error, null);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Opens the document in the format its file name tells. */
    final void startDownload() {
        URL url = new DownloadIntentBuilder(getIntent()).getUrl();
        // The format comes from the target's MIME type, which is derived from its file name, so
        // the extension chosen in SaveActivity decides it.
        ImageFormat format = ImageFormat.fromCode(
                KnownMediaType.fromMimeType(new FileInfo(this.downloadTarget).getMimeType()));
        // Image formats are fetched with FetchUrlInteraction, and all others go through
        // SubmitUrlInteraction. Both use the URL from the intent.
        Interaction fetch = format.isImage()
                ? new FetchUrlInteraction(getMfp(), url, format)
                : new SubmitUrlInteraction(getMfp(), url, format);
        InteractionTask task = new ProgressTask(this, fetch);
        task.addCallback(new StreamCallback(this));
        setCurrentTask(this, task);
        task.execute();
    }

    final void saveStream(InputStream document) {
        try {
            // FileOutputStream creates or truncates the target file here. If the file cannot be
            // opened, FileNotFoundException goes to reportFailure before any task starts.
            Interaction download = new DownloadInteraction(getMfp(), new FileOutputStream(this.downloadTarget));
            InteractionTask task = new ProgressTask(this, download);
            task.addCallback(new DownloadCallback(this));
            task.addCallback(new FinishActivityCallback(this));
            setCurrentTask(this, task);
            // The stream passed in is handed to the task as its execute argument.
            task.execute(document);
        } catch (FileNotFoundException e) {
            reportFailure();
        }
    }

    /** Starts once the session is there: clears the name, then ExportCallback downloads. */
    @Override
    public void onStatusChanged(Configuration session) {
        if (!this.downloadUnderWay) {
            this.downloadUnderWay = true;
            deleteDownload();
            InteractionTask task = new ProgressTask(this, new FileDeletionTask(getMfp(), this.downloadTarget));
            task.addCallback(new ExportCallback(this));
            setCurrentTask(this, task);
            task.execute();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target name comes from the launching intent and is fixed for the activity's life.
        // deleteDownload, startDownload and saveStream all use it.
        this.downloadTarget = new Target(getSaveFolder(this), new DownloadIntentBuilder(getIntent()).getFilename());
    }
}
