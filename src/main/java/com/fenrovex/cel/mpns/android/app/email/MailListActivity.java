/*
 * Shows the mail items found for a ticket and lets the user preview or print the checked one.
 * Connection callbacks drive the screen: onStatusChanged enables Refresh and loads mail while no
 * list is held, and onProgress drops the list and settings so the next connection reloads them.
 * loadMail resolves the ticket from the launching intent, then runs a LookupInteraction in a
 * ProgressTask whose MailListLoadCallback handles the result. Preview starts the
 * RenderingIntentBuilder intent for request code 1 and opens the returned file. Print starts the
 * PrintIntentBuilder intent with the current settings. State is saved and restored through
 * MailListStateStore.
 */
package com.fenrovex.cel.mpns.android.app.email;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.ChooserIntentFactory;
import com.fenrovex.cel.mpns.android.app.ErrorMessages;
import com.fenrovex.cel.mpns.android.app.FileViewer;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.task.LookupInteraction;
import com.fenrovex.cel.mpns.android.app.task.ProgressTask;
import com.fenrovex.cel.mpns.android.app.task.StateInteraction;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpException;
import com.fenrovex.cel.mpns.android.app.printing.CollectionBundler;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EmailTargetBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;
import com.fenrovex.cel.mpns.android.app.util.AutoConnectingListActivity;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.fenrovex.cel.mpns.android.util.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class MailListActivity
    extends AutoConnectingListActivity
{
    private MailListStateStore stateHelper;
    private ArrayAdapter itemAdapter;
    /**
     * Copy of the last loaded mail list; null means nothing is loaded, which makes onStatusChanged
     * call loadMail.
     */
    private ArrayList items;
    Collection printSettings;
    Button actionButton;
    private View printButton;
    private View previewButton;
    private TextView statusText;
    private FileViewer fileViewer;
    private ItextLicenseLoader connectionChecker;
    /**
     * Ticket taken from the launching intent; once set it is reused by every later loadMail,
     * including refresh.
     */
    private String ticket;
    
    /**
     * Reads the whole stream in 1000-byte chunks, trims it, keeps the text before the first space
     * and URL-decodes it. For example, contents "  abc%2Bd extra\n" trim to "abc%2Bd extra", are
     * cut to "abc%2Bd" and decode to "abc+d". Only a space splits tokens, so a first token
     * followed by a newline or tab is kept whole. Returns null when the resolver gives no stream
     * or decoding fails.
     */
    private String readTicketFromUri(Uri uri)
    {
        StringBuilder contents;
        byte[] buffer;
        int numRead;
        String ticket;
        int endOfFirstLine;
    
        contents = new StringBuilder();
    
        // The stream is closed whether or not the read completes.
        try (InputStream in = getContentResolver().openInputStream(uri))
        {
            if (in == null) return null;
    
            buffer = new byte[1000];
    
            while ((numRead = in.read(buffer)) >= 0)
            {
                contents.append(new String(buffer, 0, numRead));
            }
        }
        catch (IOException ex)
        {
            showError(ex);
        }
    
        // trim white space.
        ticket = contents.toString().trim();
    
        // Does the string contain more than one token?
        endOfFirstLine = ticket.indexOf(" ");
        // After trimming, a space cannot sit at index 0, so any positive index marks a second
        // token.
        if (endOfFirstLine > 0)
        {
            // Yes, assume that the first token is the ticket.
            ticket = ticket.substring(0, endOfFirstLine).trim();
        }
    
        return decodeTicket(ticket);
    }

    /**
     * Decodes as UTF-8, turning '+' into a space and %XX escapes into bytes. A malformed escape,
     * such as a trailing '%', raises IllegalArgumentException. That exception is logged and gives
     * null, so loadMail then reports that no ticket could be extracted.
     */
    private String decodeTicket(String ticket)
    {
        String decodedTicket = null;

        try
        {
            decodedTicket = URLDecoder.decode(ticket, Charset.forName("UTF-8").displayName());
        }
        catch (UnsupportedEncodingException ex)
        {
            Log.wtf(AndroidUtils.getClassName(this), "Default charset not supported", ex);
        }
        catch (IllegalArgumentException ex)
        {
            Log.wtf(AndroidUtils.getClassName(this), "Attachment contents corrupt", ex);
        }

        return decodedTicket;
    }

    /**
     * Every error path in this activity ends here, so showing an error also closes the screen.
     */
    final void finishWithError(int title, int message, Throwable cause)
    {
        ErrorMessages.showErrorAndLog(this, title, message, cause);
        finish();
    }
    
    /**
     * Uses the generic error string as both title and message.
     */
    final void showError(Throwable ex)
    {
        finishWithError(R.string.error_message, R.string.error_message, ex);
    }
    
    /**
     * isEnabled means connected. When connected, the action button becomes Refresh; otherwise it
     * becomes Connect with a PrintClickListener. Each call installs a new listener that replaces
     * the previous one. Preview and print stay disabled unless connected and a row is checked. The
     * null checks cover calls made after onDestroy cleared the buttons.
     */
    private void updateButtons(boolean isEnabled)
    {
        if (actionButton != null)
        {
            if (isEnabled)
            {
                actionButton.setText(R.string.refresh);
                actionButton.setOnClickListener(new RefreshClickListener(this));
            }
            else
            {
                actionButton.setText(R.string.connect);
                actionButton.setOnClickListener(new PrintClickListener(this));
            }
        }
        
        if (previewButton != null)
        {
            previewButton.setEnabled(isEnabled && hasCheckedItem());
        }
        
        if (printButton != null)
        {
            printButton.setEnabled(isEnabled && hasCheckedItem());
        }
    }
    
    /**
     * Built on first use so onCreate and onSaveInstanceState share one store; it pairs a
     * CollectionBundler of EmailTarget with a SettingBundler.
     */
    private MailListStateStore getStateHelper()
    {
        if (stateHelper == null)
        {
            stateHelper = new MailListStateStore(
                    new CollectionBundler(
                            EmailTarget.class, 
                            new EmailTargetBundleCodec()),
                    new SettingBundler());
        }
        
        return stateHelper;
    }
    
    /**
     * INVALID_POSITION means no row is checked.
     */
    private boolean hasCheckedItem()
    {
        return ListView.INVALID_POSITION != getListView().getCheckedItemPosition();
    }
    
    /**
     * Returns null when no row is checked. startPreview and startPrint pass the result on without
     * a check, because their buttons are enabled only while a row is checked.
     */
    private EmailTarget getCheckedItem()
    {
        EmailTarget item;
        int position = getListView().getCheckedItemPosition();
        
        item = (ListView.INVALID_POSITION != position) ? (EmailTarget) itemAdapter.getItem(position) : null;
        
        return item;
    }
    
    /**
     * Returns a read-only view of the loaded items, or a new empty list when none are loaded, so
     * callers never get null and cannot change the list.
     */
    final Collection getHelper()
    {
        return (items == null) ? new ArrayList() : Collections.unmodifiableCollection(items);
    }
    
    /**
     * Runs on connection. The items check means a load happens only when no list is held, so a
     * reconnect that kept its items does not fetch again.
     */
    @Override
    public final void onStatusChanged(Configuration configuration)
    {
        Log.i(AndroidUtils.getClassName(this), "on connection()");
        
        updateButtons(true);
        // Re-enables the button, because startConnection disabled it before connecting.
        actionButton.setEnabled(true);
        statusText.setText(R.string.downloading_emails);
        
        if (items == null)
        {
            loadMail();
        }
    }
    
    /**
     * The ticket is the authority of an mpas URI or the contents of a file or content URI. Any
     * other scheme, or no data, finishes the activity with an error. It is read once and kept
     * for refresh.
     */
    private void loadMail()
    {
        MailListLoadCallback callback = new MailListLoadCallback(this);
        Uri intentData = getIntent().getData();
        LookupInteraction interaction;
        ProgressTask task;

        if (intentData != null && ticket == null)
        {
            if ("mpas".equalsIgnoreCase(intentData.getScheme()))
            {
                ticket = intentData.getAuthority();
            }
            else if ("file".equalsIgnoreCase(intentData.getScheme())
                    || "content".equalsIgnoreCase(intentData.getScheme()))
            {
                // The ticket is read from the contents of the file or content URI.
                ticket = readTicketFromUri(intentData);

                // The ticket file is deleted once read; a failed delete is only logged.
                if ("file".equals(intentData.getScheme()))
                {
                    File toDeleteFile = new File(intentData.getPath());
                    if (!toDeleteFile.delete())
                    {
                        Log.w(AndroidUtils.getClassName(this), "could not delete the file: " + toDeleteFile);
                    }
                }
            }
        }

        // Null here covers no intent data, an unsupported scheme, a URI without an authority, and
        // a failed read or decode.
        if (ticket == null)
        {
            showError(new MfpException("Could not extract ticket from reply mail."));
        }
        else
        {
            // The ticket is the task's only argument; MailListLoadCallback receives the outcome.
            interaction = new LookupInteraction(getMfp());
            task = new ProgressTask(this, interaction);
            task.addCallback(callback);
            task.execute(ticket);
        }
    }
    
    @Override
    public final void onMfpConnected(MfpApi mfp)
    {
    }
    
    /**
     * Notification is suspended while the adapter is refilled, so the list redraws once at the end
     * rather than once per item. The collection is copied, so later changes by the caller do not
     * reach items. Null clears both the adapter and items, which makes the next onStatusChanged
     * reload.
     */
    final void setItems(Collection items)
    {
        itemAdapter.setNotifyOnChange(false);
        itemAdapter.clear();

        if (items == null)
        {
            this.items = null;
        }
        else
        {
            this.items = new ArrayList(items);
            
            for (EmailTarget mail : (Collection<EmailTarget>) items)
            {
                itemAdapter.add(mail);
            }
        }

        itemAdapter.setNotifyOnChange(true);
        itemAdapter.notifyDataSetChanged(); 
    }
    
    /**
     * Applies the same read-only-or-empty rule as getHelper to printSettings.
     */
    final Collection getPrintSettings()
    {
        return (printSettings == null) ? new ArrayList() : Collections.unmodifiableCollection(printSettings);
    }

    /**
     * Runs on disconnection. The action button becomes Connect and stays enabled. Items and
     * settings are dropped so the next connection loads fresh data.
     */
    @Override
    public final void onProgress(Configuration configuration)
    {
        Log.i(AndroidUtils.getClassName(this), "on disconnection()");
        
        updateButtons(false);
        actionButton.setEnabled(true);
        setItems(null);
        printSettings = null;
        statusText.setText(R.string.connect_info);
    }

    /**
     * The button stays disabled until onProgress or onStatusChanged enables it again; the null
     * check covers calls made after onDestroy.
     */
    @Override
    public final void onMfpDisconnected(MfpApi mfp)
    {
        if (actionButton != null)
        {
            actionButton.setEnabled(false);
        }
    }

    /**
     * Returns false both when settings were never loaded and when the loaded collection is empty.
     */
    final boolean hasPrintSettings()
    {
        return !getPrintSettings().isEmpty();
    }

    /**
     * Reloads the list for the same ticket. The progress dialog blocks taps while it loads.
     */
    final void refresh()
    {
        loadMail();
        actionButton.setEnabled(true);
    }

    /**
     * Stores the reference as given; getPrintSettings wraps it read-only on each access.
     */
    final void setPrintSettings(Collection printSettings)
    {
        this.printSettings = printSettings;
    }

    /**
     * Runs a StateInteraction with no arguments inside a progress task; MailListUpdateCallback
     * receives its result.
     */
    final void loadPrintSettings()
    {
        StateInteraction interaction;
        ProgressTask task;
        MailListUpdateCallback callback;
        
        interaction = new StateInteraction(getMfp());
        callback = new MailListUpdateCallback(this); 
        task = new ProgressTask(this, interaction);
        task.addCallback(callback);
        task.execute();
    }
    
    @Override
    protected final String getFailureMessage()
    {
        return getString(R.string.mail_connection_failed);
    }
    
    /**
     * Request code 1 comes from startPreview. On RESULT_OK the returned data URI is treated as a
     * local file path and opened with a FileViewer built on first use. Other result codes and
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
       
        switch (requestCode)
        {
            // Attachment preview.
            case 1:
                switch (resultCode)
                {
                    case RESULT_OK:
                    {
                        Uri fileUri = data.getData();
                        File file = new File(fileUri.getPath());
                        
                        if (fileViewer == null)
                        {
                            fileViewer = new FileViewer(this, new ChooserIntentFactory());    
                        }
                        
                        fileViewer.openFile(new FileInfo(file), getListView());
                        break;
                    }
                }
            break;
        }
    }
    
    /**
     * Views and the adapter are set up before state is restored into the activity. If loadLicense
     * returns false, the activity finishes right after creation.
     */
    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        
        setContentView(R.layout.main);

        actionButton = (Button) findViewById(R.id.start);
        previewButton = findViewById(R.id.preview);
        printButton = findViewById(R.id.print);
        statusText = (TextView) findViewById(android.R.id.empty);
        itemAdapter = new MessageListAdapter(this, new ArrayList());
        setListAdapter(itemAdapter);
        
        getStateHelper().restoreState(state, this);
        
        if (connectionChecker == null)
        {
           connectionChecker = new ItextLicenseLoader(getApplicationContext()); 
        }
        
        if (!connectionChecker.loadLicense())
        {
            finish();
        } 
    }
    
    /**
     * Clearing the buttons makes the null checks in updateButtons and onMfpDisconnected skip
     * callbacks that arrive later.
     */
    @Override
    protected void onDestroy()
    {
        previewButton = null;
        actionButton = null;
       
        super.onDestroy();
    }
    
    /**
     * Re-evaluates the buttons after a row is checked; a missing MfpApi counts as disconnected.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        updateButtons(null != getMfp() && getMfp().isConnected());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getStateHelper().saveState(this, outState);
    }
    
    /**
     * Button handler that disables the action button to block repeated taps. When connected it
     * calls startReleaseJob; otherwise it opens the connection screen. onStatusChanged, onProgress
     * or refresh enable the button again.
     */
    public void startConnection(View view)
    {
        actionButton.setEnabled(false);

        if (getMfp().isConnected())
        {
            startReleaseJob();
        }
        else
        {
            startConnectionActivity();
        }
    }
    
    /**
     * Request code 1 sends the result to the preview branch of onActivityResult.
     */
    public void startPreview(View view)
    {
        EmailTarget target = getCheckedItem();
        
        RenderingIntentBuilder builder = new RenderingIntentBuilder(this);

        builder.setMessage(target);
        
        startActivityForResult(builder.getIntent(), 1);
    }
    
    /**
     * Passes the printSettings field directly, so it is null until settings have been set.
     */
    public void startPrint(View view)
    {
        EmailTarget target = getCheckedItem();
        
        PrintIntentBuilder builder = new PrintIntentBuilder(this, target, printSettings);

        startActivity(builder.getIntent());
    }
}
