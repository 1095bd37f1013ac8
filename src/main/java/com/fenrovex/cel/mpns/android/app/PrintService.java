/*
 * Sends one print request at a time to the printer and then follows the job, showing its state as
 * a notification. onCreate binds to the printer, and onMfpConnected wakes any request waiting in
 * waitForPrinter through this object's monitor. onHandleIntent reads the settings and the source
 * from the intent, which is a content Uri, another Uri or a package asset. It then creates the
 * job, hands it to a ServiceCallThread and polls the job until it ends. The per-request fields are
 * read by the static sendDocument and are cleared after each handled request.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;
import com.fenrovex.cel.mpns.android.app.e.http.ForbiddenException;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.PrintJobState;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.app.image.ResourceStringResolver;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.FileInfo;
import com.fenrovex.cel.mpns.android.util.FileType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Sends a document to the printer and monitors the status of the resulting {@link Job}.
 */
public class PrintService extends IntentService implements MfpListener, PrinterListener {

    /**
     * Settings for the request being handled; createPrintJob sends them with the new job.
     */
    private Collection settings;
    /**
     * Package-visible so the static sendDocument can reach the printer; getMfp() is null until the
     * connection is made.
     */
    MfpConnection printerManager;
    private NotificationManager notificationManager;
    private FileType documentType;
    /**
     * Kept only when FileType recognises the intent's type, otherwise null, which turns off the
     * renaming in createPrintJob.
     */
    private String mimeType;
    Uri sourceUri;
    String assetName;
    /**
     * Set together with sourceUri by setSourceUri; it stays null if the Uri text is not a valid
     * java.net.URI.
     */
    URI sourceFileUri;

    private ResourceStringResolver stringResolver;

    /**
     * Constructor sets name.
     */
    public PrintService() {
        // IntentService uses this name for its worker thread.
        super(PrintService.class.getName());
    }

    /**
     * Invoked when the service is created. Retrieves the notification manager and binds to the printer.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        stringResolver = ((MpnsApplication)getApplication()).getStringResolver();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        printerManager = new MfpConnection(this, this);
        // Binding starts the connection that later calls onMfpConnected, which waitForPrinter
        // relies on.
        printerManager.bind();
    }

    /**
     * Called when the service is destroyed. Unbinds from the printer.
     */
    @Override
    public void onDestroy() {
        // Matches the bind in onCreate.
        printerManager.unbind();
        super.onDestroy();
    }

    /**
     * Handle an intent for a document. Handles both a Uri to the document as well as the name of an asset of the
     * package.
     * 
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent incomingIntent) {
        JobIntent intentWrapper = new JobIntent(incomingIntent);
        // Stays empty when the intent has no extras.
        Collection jobSettings = new ArrayList();
        if (intentWrapper.getIntent().getExtras() != null) {
            jobSettings = new SettingBundler().fromBundle(intentWrapper.getIntent().getExtras(), jobSettings);

        }
        Log.v(AndroidUtils.getClassName(intentWrapper), ".getSettings() retrieving "
            + jobSettings.size() + " items from the itent.");
        settings = jobSettings;
        Uri attachment;
        // The action decides the source. SEND uses the stream extra and VIEW the data Uri. No
        // action uses the data Uri if there is one, else the asset name. Any other action leaves
        // no source set.
        if (Intent.ACTION_SEND.equals(incomingIntent.getAction())) {
            setSourceUri(intentWrapper.getStream());
        } else if (Intent.ACTION_VIEW.equals(incomingIntent.getAction())) {
            setSourceUri(intentWrapper.getUri());
        } else if (incomingIntent.getAction() == null) {
            attachment = intentWrapper.getUri();
            if (attachment != null) {
                setSourceUri(attachment);
            } else
                assetName = intentWrapper.getAssetFile();
        } else {
            Log.e(AndroidUtils.getClassName(this), "Unsupported Action: "
                + incomingIntent.getAction());
        }
        // For example, a type that FileType.fromMimeType cannot map gives a null documentType and
        // a null mimeType.
        String type = incomingIntent.getType();
        FileType fileType = FileType.fromMimeType(type);
        documentType = fileType;
        mimeType = fileType == null ? null : type;
        // A job is created only if the printer is connected, at most after a single 5 second wait.
        if (waitForPrinter()) {
            try {
                Job printJob = createPrintJob();
                showJobNotification(printJob);
                // The job is handed to a separate thread while this thread goes on to poll its
                // state.
                new ServiceCallThread(this, printJob).start();
                monitorJob(printJob);
            } catch (MfpException e) {
                Log.w(AndroidUtils.getClassName(this), "Error in processing print job ", e);
            } finally {
                // Resets settings and source after monitoring ends or fails, so the next intent
                // starts without them.
                clearState();
            }
        }
    }

    /**
     * Sends the document of the service to the printer for the given job. On failure the job is marked as failed
     * and cancelled on the printer.
     */
    static void sendDocument(PrintService service, Job job) {
        // Streams a content Uri through the content resolver, uploads any other Uri by its URI,
        // and otherwise streams the named asset. With neither source set, nothing is uploaded.
        // Read failures are wrapped in MfpException, so every upload failure ends in the catch
        // below.
        try {
            if (service.sourceUri != null) {
                Uri uri = Uri.parse(service.sourceUri.toString());
                // A content Uri has no file path, so its data must be read through the content
                // resolver.
                if ("content".equals(uri.getScheme())) {
                    Log.i(AndroidUtils.getClassName(service), "posting attachment data");
                    try {
                        InputStream stream = service.getContentResolver().openInputStream(uri);
                        service.printerManager.getMfp().uploadStream(job, stream);
                    } catch (FileNotFoundException e) {
                        throw new MfpException("Failed to read the attachment", e);
                    }
                } else {
                    service.printerManager.getMfp().uploadFile(job, service.sourceFileUri);
                }
            } else if (service.assetName != null) {
                try {
                    service.printerManager.getMfp().uploadStream(job, service.getAssets().open(service.assetName));
                } catch (IOException e) {
                    throw new MfpException("Failed to read the asset to print", e);
                }
            }
        } catch (MfpException e) {
            // The job is marked failed and shown before it is cancelled, so the notification
            // carries the failure message.
            job.setMessage(e.getMessage());
            job.setState(PrintJobState.STATE_ERROR);
            service.showJobNotification(job);
            service.printerManager.getMfp().cancelPrintJob(job);
        }
    }

    private void clearState() {
        settings = null;
        // Passing null clears both sourceUri and sourceFileUri.
        setSourceUri(null);
        assetName = null;
    }

    private void setSourceUri(Uri sourceUri) {
        // Both fields are reset first. If the conversion fails, sourceUri keeps the new value and
        // sourceFileUri stays null.
        this.sourceUri = null;
        sourceFileUri = null;
        if (sourceUri != null) {
            try {
                this.sourceUri = sourceUri;
                sourceFileUri = new URI(
                    this.sourceUri.toString());
            } catch (URISyntaxException e) {
                Log.e(AndroidUtils.getClassName(this), "Failed to convert a Uri into a URI", e);
            }
        }
    }

    /**
     * Queries the content provider for the display name of the source.
     */
    private String queryDisplayName() {
        // Reads the first row of the provider's answer. The standard DISPLAY_NAME column is used
        // first and a column called "name" second. Returns null when there is no cursor or neither
        // column exists.
        String name = null;
        Cursor cursor = getContentResolver().query(
            sourceUri, null, null, null, null);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (columnIndex >= 0)
                    name = cursor.getString(columnIndex);
                else {
                    columnIndex = cursor.getColumnIndex("name");
                    if (columnIndex >= 0)
                        name = cursor.getString(columnIndex);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Builds the FileInfo the printer needs to name and type the job. For a content Uri this is
     * the display name under the Uri's path, for any other Uri the Uri's path, and otherwise the
     * asset name.
     */
    private Job createPrintJob() throws MfpException {
        FileInfo fileInfo;
        try {
            if (sourceUri != null && "content".equals(sourceUri.getScheme())) {
                fileInfo = new FileInfo(new File(sourceFileUri.getPath(), getDisplayName()));
            } else if (sourceUri != null) {
                fileInfo = new FileInfo(new File(sourceFileUri.getPath()));
            } else {
                fileInfo = new FileInfo(new File(assetName));
            }
            Log.w(AndroidUtils.getClassName(this), "About to create print job for " + fileInfo.getFile());
            // When the intent's type differs from the type guessed from the file name, a dot and
            // documentType are appended. For example, file "/a/scan" becomes "/a/scan." followed
            // by documentType's string form.
            if (mimeType != null && !mimeType.equals(fileInfo.getMimeType())) {
                String fileName = fileInfo.getFile() + "." + documentType;
                Log.w(AndroidUtils.getClassName(this), "Had to rename the file " + fileInfo.getFile()
                    + " to " + fileName);
                fileInfo = new FileInfo(new File(fileName));
            }
            return printerManager.getMfp().createPrintJob(fileInfo, settings);
        } catch (MfpException e) {
            // Shown in a new task because a service has no activity of its own; rethrown so
            // onHandleIntent logs it and clears the state.
            ErrorMessages.showErrorInNewTask(this, R.string.print_service_error_title,
                R.string.print_service_error_message, e.getCause(), Intent.FLAG_ACTIVITY_NEW_TASK);
            throw e;
        }
    }

    private String getDisplayName() throws MfpException {
        try {
            // Give the GMail content provider time before reading from it.
            if ("gmail-ls".equals(sourceUri.getAuthority())) {
                Log.i(AndroidUtils.getClassName(this), "Waiting for the GMail content provider");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new MfpException("Interrupted while waiting for GMail", e);
                }
            }
            String displayName = queryDisplayName();
            if (displayName == null) {
                // A missing name falls back to "unknown" so a file name can still be built.
                displayName = "unknown";
            }
            return displayName;
        } catch (RuntimeException e) {
            // Runtime failures from the content provider are wrapped so createPrintJob reports
            // them like printer errors.
            throw new MfpException("Failed extracting data from " + sourceUri, (Throwable) e);
        }
    }

    /**
     * Nothing to do on status changes.
     * @see com.fenrovex.cel.mpns.android.app.mfp.MfpListener#onStatusChanged(com.fenrovex.cel.mpns.android.app.printing.Configuration)
     */
    @Override
    public void onStatusChanged(Configuration newConfiguration) {
    }

    /**
     * Ping the waiting thread when the printer ready event is received.
     */
    @Override
    public synchronized void onMfpConnected(MfpApi printer) {
        // Wakes waitForPrinter, which waits on this same monitor; both methods are synchronized so
        // the notify cannot slip in between its check and its wait.
        notify();
        // Registers this service so it receives onProgress and onStatusChanged from the printer.
        printerManager.getMfp().addListener(this);
    }

    /**
     * On progress, clear all pending notifications.
     */
    @Override
    public void onProgress(Configuration lastConfiguration) {
        // This removes every notification of this app, including those of jobs.
        notificationManager.cancelAll();
    }

    /**
     * Handle a disconnection. Remove listener.
     */
    @Override
    public void onMfpDisconnected(MfpApi printer) {
        printerManager.getMfp().removeListener(this);
    }

    /**
     * Wait for the printer to be ready.
     * @return true if the printer is available
     */
    private synchronized boolean waitForPrinter() {
        // Checks once and, if no printer is there yet, waits once for up to 5000 ms. A connection
        // after 2 s notifies and returns true; no connection within 5 s returns false.
        boolean success = printerManager.getMfp() != null;
        if (!success) {
            try {
                wait(5000L);
                success = printerManager.getMfp() != null;
            } catch (InterruptedException e) {
                Log.w(AndroidUtils.getClassName(this), "Print service got interrupted", e);
            }
        }
        return success;
    }

    /**
     * Monitor the job until its state is terminal.
     * @param job
     */
    private void monitorJob(Job job) {
        try {
            // Polls every 2000 ms. refreshPrintJob updates the job's state, and an interrupted
            // sleep only prints the trace, so polling goes on until the state is terminal.
            while (!job.getState().isTerminal()) {
                try {
                    printerManager.getMfp().refreshPrintJob(job);
                    showJobNotification(job);
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (MfpException e) {
            // A forbidden response ends the monitoring without marking the job as failed
            if (!(e.getCause() instanceof ForbiddenException)) {
                // Any other printer error marks the job failed and updates its notification before
                // monitoring stops.
                job.setState(PrintJobState.STATE_ERROR);
                showJobNotification(job);
                Log.w(AndroidUtils.getClassName(this), "failure in getting job status", e);
            }
        }

        Log.i(AndroidUtils.getClassName(this), "Finished monitoring " + job);
    }

    /**
     * Shows a notification with the current state of a {@link Job}. Selecting it opens the
     * {@link CancelPrintJobActivity} for the job.
     *
     * @param job
     *            the current {@link Job} object that is in an active state.
     *
     */
    @SuppressWarnings("deprecation")
    private void showJobNotification(Job job) {
        // The numeric job id is the notification id, so each refresh replaces the same
        // notification; a non-numeric id throws NumberFormatException.
        int notificationId = Integer.parseInt(job.getJobId());

        Intent jobStatusIntent = new Intent(this, CancelPrintJobActivity.class);
        jobStatusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jobStatusIntent.putExtra("JOB_KEY", job);

        // put the job in the intent so it can be cancelled
        PendingIntent jobIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), jobStatusIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        // The ticker shows the resolved state text, two spaces, then the job name.
        String tickerText = stringResolver.resolveType(job.getState()) + "  " + job.getName();
        int icon = R.drawable.canon_notification_icon;

        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.setLatestEventInfo(this, job.getName(), stringResolver.resolveType(job.getState()), jobIntent);
        // Posts the notification, or updates the one with the same id.
        notificationManager.notify(notificationId, notification);
    }
}
