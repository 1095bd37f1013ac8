/*
 * Screen for cancelling one print job, received as a serialized Job under the "JOB_KEY" extra. A
 * missing job shows a toast and closes. A job already in a terminal state only clears its
 * notification and closes. The MfpConnection is created and bound in onCreate on every path, even
 * after finish(), so onDestroy can always unbind it. Connect and disconnect callbacks show or hide
 * the progress layout. The cancel button runs a ProgressTask with the job.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.task.FinishingCallback;
import com.fenrovex.cel.mpns.android.app.task.JobRemovalInteraction;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;

public class CancelPrintJobActivity
        extends Activity
        implements MfpListener{

    private Job job;

    private MfpConnection printer;

    final void cancelNotification() {
        // Removes notification from notification bar
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The job id doubles as the notification id, so it must parse as an int; otherwise
        // NumberFormatException is thrown.
        notificationManager.cancel(Integer.parseInt(job.getJobId()));
    }

    private void showCancelling(boolean enabled) {
        View view = findViewById(R.id.layout_cancel_progress);
        if (view != null) {
            // Posted to the view so the visibility change runs on the UI thread, whichever thread
            // delivered the MFP callback.
            view.post(new EnableRunnable(this, view, enabled));
        }
    }

    @Override
    public final void onMfpConnected(MfpApi printer) {
        showCancelling(true);
    }

    @Override
    public final void onMfpDisconnected(MfpApi printer) {
        showCancelling(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the job from the intent
        Intent intent = getIntent();

        job = (Job) intent.getSerializableExtra("JOB_KEY");
        if (job == null) {
            Toast.makeText(this, R.string.finish_job_cancel, Toast.LENGTH_LONG).show();
            finish();
        } else if (job.getState().isTerminal()) {
            cancelNotification();
            finish();
        } else {
            setContentView(R.layout.layout_cancel_print_job);
            TextView view = (TextView) findViewById(R.id.text_file_name);
            view.setText(getString(R.string.file_name, job.getName()));
        }
        this.printer = new MfpConnection(this, this);
        printer.bind();
    }

    @Override
    protected void onDestroy() {
        printer.unbind();
        super.onDestroy();
    }

    public void startCancelPrintJob(View aView) {
        // Uses the MFP from the bound connection, so this assumes the service is already
        // connected.
        final JobRemovalInteraction _interaction = new JobRemovalInteraction(printer.getMfp());
        final FinishingCallback _callback = new FinishingCallback(this);

        CancelPrintTask _cancelOperation = new CancelPrintTask(this, _callback);
        ProgressTask task = new ProgressTask(this, _interaction);
        // The task runs the removal interaction on the job, then hands the result to
        // CancelPrintTask, which ends through the FinishingCallback.
        task.addCallback(_cancelOperation);

        task.execute(this.job);
    }
}
