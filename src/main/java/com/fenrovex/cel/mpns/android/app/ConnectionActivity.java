/*
 * Lists recently used MFP endpoints, binds an MFP session, and once the session is bound either
 * launches a QR code scan (when the device has a camera) or shows a form for the address and PIN.
 * A scanned endpoint goes to startConnection, which runs a SubmitInteraction in an
 * InteractionTask. That task is kept in connectTask so onDestroy can cancel it. When the MFP
 * reports a status change, the endpoint is saved to the recent list, the activity finishes with
 * RESULT_OK, and the pending intent from the launching intent, if any, is started. bind() in
 * onCreate must complete before startConnection does anything, and the list cursor stays open
 * until it is replaced or the activity is destroyed.
 */
package com.fenrovex.cel.mpns.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovex.cel.mpns.android.app.endpoints.RecentEndpointStore;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.mfp.PrinterListener;
import com.fenrovex.cel.mpns.android.app.printing.Configuration;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.task.Callback;
import com.fenrovex.cel.mpns.android.app.task.CompositeCallback;
import com.fenrovex.cel.mpns.android.app.task.FinishingCallback;
import com.fenrovex.cel.mpns.android.app.task.InteractionTask;
import com.fenrovex.cel.mpns.android.app.task.SubmitInteraction;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;
import com.google.zxing.integration.android.IntentIntegrator;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * MFP connection activity.
 */
public class ConnectionActivity extends ListActivity implements
    MfpListener, PrinterListener {
    /**
     * Intent started once the connection has been established.
     */
    private Intent pendingIntent;
    /**
     * Running connection task.
     */
    private InteractionTask connectTask;
    /**
     * Session created and bound in onCreate and unbound in onDestroy; startConnection checks its
     * getMfp() for null before using it.
     */
    private MfpConnection mfpSession;
    /**
     * Cursor columns shown in each row, paired by index with listViewIds: "_id" (the MFP address,
     * as endPointAt reads it) fills the first text view and "device_name" the second.
     */
    private static final String[] columnNames = { "_id", "device_name" };
    private static final int[] listViewIds = {
            R.id.connectionListItemTextViewDeviceName,
            R.id.connectionListItemTextViewDeviceNTF };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d(AndroidUtils.getClassName(this), ".onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection);
        // The intent to start after a successful connection is taken from the launching intent; it
        // may be null, which onStatusChanged checks before starting it.
        pendingIntent = new PendingIntentHolder(getIntent()).getPendingIntent();
        final Button connectReloadButton = (Button) findViewById(
                R.id.connectionButtonReloadDeviceList);
        connectReloadButton.setOnClickListener(new ReloadClickListener());
        registerForContextMenu(getListView());
        getListView().setOnItemClickListener(new ListItemClickListener(this));
        // Fills the list from the recent endpoint store before binding, so saved endpoints are
        // visible while the waiting section shows.
        loadDeviceList();
        final View connectWaitingSection = findViewById(R.id.connectionInitialWaitingSection);
        connectWaitingSection.setVisibility(View.VISIBLE);
        mfpSession = new MfpConnection(this, this);
        // onMfpConnected is called once the binding completes. Until then startConnection returns
        // without doing anything.
        mfpSession.bind();
    }

    /**
     * Checked when the session connects, to choose between scanning and the form, and in
     * startConnection, to choose the finishing callback.
     */
    private boolean hasCameraFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Tells whether one of the known barcode scanner applications can handle the scan intent.
     */
    private boolean isBarcodeScannerInstalled() {
        // Only activities that answer the ZXing scan action and belong to a package listed in
        // IntentIntegrator.TARGET_ALL_KNOWN count; a null or empty handler list gives false.
        final Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN");
        final Collection<String> knownScanners = IntentIntegrator.TARGET_ALL_KNOWN;
        final List<ResolveInfo> handlers = getPackageManager().queryIntentActivities(scanIntent,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (handlers != null) {
            for (final ResolveInfo handler : handlers) {
                if (knownScanners.contains(handler.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles only the scan request from IntentIntegrator: RESULT_OK parses the scanned text and
     * connects when it yields an EndPoint, RESULT_CANCELED closes the activity, and any other
     * result or request code is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
        final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case IntentIntegrator.REQUEST_CODE:
            switch (resultCode) {
            case Activity.RESULT_OK:
                final EndPoint endPoint = parseScanResult(intent);
                Log.d(AndroidUtils.getClassName(this), "Selected EndPoint is " + endPoint);
                // parseScanResult returns null after showing a toast when the text does not match,
                // so no connection is started then.
                if (endPoint != null) {
                    startConnection(endPoint);
                }
                break;
            case Activity.RESULT_CANCELED:
                finish();
                break;
            }
            break;
        }
    }

    private class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            loadDeviceList();
        }
    }

    /**
     * Rebuilds the list from a read-only RecentEndpointStore; called on create, from the reload
     * button and after a row is deleted.
     */
    private void loadDeviceList() {
        final RecentEndpointStore recentEndpoints = new RecentEndpointStore(
                this);
        recentEndpoints.openReadOnly();
        final Cursor cursor = recentEndpoints.getRecentEndpoints();
        // Captured before setListAdapter replaces it, so its cursor can still be closed; it is
        // null on the first call from onCreate.
        final SimpleCursorAdapter previous = (SimpleCursorAdapter) getListAdapter();
        // The store stays open: closing it would close the cursor the list still reads.
        setListAdapter(
            new SimpleCursorAdapter(this, R.layout.connection_list_item, cursor, columnNames,
                listViewIds));
        // The list no longer reads the previous cursor.
        if (previous != null) {
            previous.getCursor().close();
        }
    }

    /**
     * Rebuilds an EndPoint holding only the device name and MFP address of the row at position; no
     * token is set. The adapter shares one cursor for all rows, so it is moved to position before
     * reading.
     */
    EndPoint endPointAt(final int position) {
        final Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
        cursor.moveToPosition(position);
        final String deviceName = cursor.getString(cursor.getColumnIndex("device_name"));
        final String mfpAddress = cursor.getString(cursor.getColumnIndex("_id"));
        final EndPoint endPoint = new EndPoint();
        endPoint.setDeviceName(deviceName);
        endPoint.setMfpAddress(mfpAddress);
        return endPoint;
    }

    /**
     * Appends a length limit to the input filters of a text view.
     */
    static void appendInputFilter(final InputFilter.LengthFilter filter, final TextView view) {
        final InputFilter[] filters = view.getFilters();
        // Copies the current filters into an array one slot longer and puts the new filter last,
        // so existing filters keep working; with two filters present, the new one lands at index
        // 2.
        final InputFilter[] extendedFilters = Arrays.copyOf(filters, filters.length + 1);
        extendedFilters[extendedFilters.length - 1] = filter;
        view.setFilters(extendedFilters);
    }

    /**
     * Shows the form for entering the device address and PIN.
     *
     * @param endPoint {@link EndPoint} whose address pre-fills the form, may be null.
     */
    void showConnectForm(final EndPoint endPoint) {
        // The listener needs the dialog and the dialog needs the listener, so the dialog is
        // attached with setDialog after both exist.
        final ConnectClickListener formListener = new ConnectClickListener(this);
        final ConnectDialog form = new ConnectDialog(findViewById(R.id.connectionSystemInfoSection),
            this, R.layout.connect_form, formListener);
        formListener.setDialog(form);
        form.getTitleView().setText(R.string.connectFormTitle);
        // Limits the address to 256 characters; the PIN below is limited to 32.
        appendInputFilter(new InputFilter.LengthFilter(256), form.getHostField());
        final InputFilter.LengthFilter pinFilter = new InputFilter.LengthFilter(32);
        final EditText pinField = form.getTokenField();
        appendInputFilter(pinFilter, pinField);
        // Clears any PIN left in the field, so each form starts without one.
        pinField.setText(null);
        // One controller is shared by both watchers, so editing either field reaches the same
        // controller.
        final ConnectButtonController validator = new ConnectButtonController(form);
        final EditText addressInput = form.getHostField();
        final EditText pinInput = form.getTokenField();
        addressInput.addTextChangedListener(new AddressTextWatcher(validator));
        pinInput.addTextChangedListener(new TokenTextWatcher(validator));
        // Focus rule: with no endPoint, the PIN gets focus if the address already holds text,
        // otherwise the address does; with an endPoint, its MFP address is filled in and the PIN
        // gets focus.
        if (endPoint == null) {
            final Editable address = addressInput.getText();
            if (address != null && address.toString().compareTo("") != 0) {
                pinInput.requestFocus();
            } else {
                addressInput.requestFocus();
            }
        } else {
            addressInput.setText(endPoint.getMfpAddress());
            pinInput.requestFocus();
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The superclass result is returned whichever branch runs below.
        final boolean returnCode = super.onContextItemSelected(item);
        final AdapterView.AdapterContextMenuInfo menuInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        // Deletes the long-pressed row's address from the store, opened writable here, then
        // reloads the list so the row disappears.
        case R.id.connectionContextDeletePrinterFromRecentList:
            final String mfpAddress = endPointAt(menuInfo.position).getMfpAddress();
            final RecentEndpointStore recentEndpoints = new RecentEndpointStore(
                    this);
            recentEndpoints.open();
            recentEndpoints.deleteEndpoint(mfpAddress);
            recentEndpoints.close();
            loadDeviceList();
            break;
        default:
            AndroidUtils.showUnsupportedContextMenu(item, this, this);
            break;
        }
        return returnCode;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view,
        final ContextMenu.ContextMenuInfo menuInfo) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.connection_context, menu);
        // Position of the long-pressed row; its device name becomes the menu header.
        final int currentItem = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        final EndPoint endPoint = endPointAt(currentItem);
        menu.setHeaderTitle(endPoint.getDeviceName());
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        System.out.println("ConnectionActivity.onCreateOptionsMenu()");
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.connection_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        System.out.println("CommonActivity.onOptionsItemSelected()");
        switch (item.getItemId()) {
        // Opens PreferencesActivity; any other item goes to the superclass.
        case R.id.connectionMenuItemPreferences:
            this.startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Cancels any running connection task with interruption allowed, unbinds the session and
     * closes the list cursor that loadDeviceList left open, all before the superclass runs.
     */
    @Override
    protected void onDestroy() {
        Log.v(AndroidUtils.getClassName(this), ".onDestroy()");
        if (connectTask != null) {
            connectTask.cancel(true);
        }
        mfpSession.unbind();
        ((SimpleCursorAdapter) getListAdapter()).getCursor().close();
        super.onDestroy();
    }

    /**
     * Turns the scanner's SCAN_RESULT extra into an EndPoint holding address and token; the format
     * extra is only logged.
     */
    private EndPoint parseScanResult(final Intent intent) {
        EndPoint endPoint = null;
        final String result = intent
                .getStringExtra("SCAN_RESULT");
        final String format = intent
                .getStringExtra("SCAN_RESULT_FORMAT");
        Log.v(AndroidUtils.getClassName(this), "Read a barcode formatted as " + format
            + " and its value is: " + result);
        // Expects text like "ad[A1]cd[B2]", which gives MFP address "A1" and token "B2".
        // Text that does not match throws ParseException.
        final MessageFormat messageFormat = new MessageFormat("ad[{0}]cd[{1}]");
        try {
            final Object[] fields = messageFormat.parse(result);
            final String mfpAddress = String.valueOf(fields[0]);
            final String token = String.valueOf(fields[1]);
            if (mfpAddress != null && token != null) {
                endPoint = new EndPoint(mfpAddress, token);
            }
        } catch (final ArrayIndexOutOfBoundsException e) {
            notifyInvalidEndPoint();
        } catch (final ParseException e) {
            notifyInvalidEndPoint();
        }
        return endPoint;
    }

    private void notifyInvalidEndPoint() {
        Toast.makeText(this, R.string.invalidEndPoint, Toast.LENGTH_LONG)
            .show();
    }

    /**
     * Used when there is no camera: hides the waiting section, reveals the form section and opens
     * an empty form.
     */
    final void showFormView() {
        final View waitingSection = findViewById(R.id.connectionWaitingSection);
        waitingSection.setVisibility(View.GONE);
        final View formSection = findViewById(R.id.connectionSystemInfoSection);
        formSection.setVisibility(View.VISIBLE);
        showConnectForm(null);
    }

    /**
     * <p>
     * Starts the connection task for the given end point.
     * </p>
     *
     * @param endPoint {@link EndPoint} to connect to.
     */
    void startConnection(final EndPoint endPoint) {
        // Returns with only a warning when the session is not bound yet, so nothing is queued for
        // later.
        if (mfpSession.getMfp() == null) {
            Log.w(AndroidUtils.getClassName(this), " startConnection() Mfp is null!!!!");
            return;
        }
        final SubmitInteraction interaction = new SubmitInteraction(
                mfpSession.getMfp());
        // With a camera and a known scanner installed, ConnectCallback is grouped with a
        // FinishingCallback; otherwise it is grouped with a ConnectingStateCallback.
        final boolean scannerInstalled = hasCameraFeature()
                && isBarcodeScannerInstalled();
        final Callback finisher = scannerInstalled ?
            new FinishingCallback(this) : new ConnectingStateCallback(this, this);

        final CompositeCallback connectCallback = new CompositeCallback(
            new ConnectCallback(this, endPoint), finisher);
        final InteractionTask task = new InteractionTask(interaction);
        task.addCallback(connectCallback);
        // The task gets the single endpoint as its argument; keeping it in connectTask lets
        // onDestroy cancel it.
        task.execute(new EndPoint[] { endPoint });
        connectTask = task;
        findViewById(R.id.connectionWaitingSection).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onMfpConnected(final MfpApi mfp) {
        // Registers this activity both as fallback listener and as regular listener;
        // onMfpDisconnected removes only the regular one.
        mfpSession.getMfp().addFallbackListener(this);
        mfpSession.getMfp().addListener(this);
        if (!hasCameraFeature()) {
            //Just proceed with display as usual.
            showFormView();
        } else {
            final IntentIntegrator intentHelper = new IntentIntegrator(
                                         this /* activity */);
            // Asks the scanner for QR codes only.
            final List<String> desiredFormats = Arrays.asList(new String[] { "QR_CODE_MODE" });
            // With ZXing's IntentIntegrator, a returned dialog means no scanner app was found and
            // the user is asked to install one; null means the scan activity was started and its
            // result arrives through onActivityResult.
            final AlertDialog alertDialog = intentHelper.initiateScan(desiredFormats);
            if (alertDialog != null) {
                //A prompt is shown; keep the negative button caption and track its click
                //so that the dismiss listener can react to it.
                final boolean[] processPositiveClick = new boolean[1];
                // A one-element array lets both listeners hold the same mutable flag; a plain
                // local boolean could not be changed from inside them.
                final Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton.getText(),
                    new PositiveClickListener(this, processPositiveClick));
                alertDialog.setOnDismissListener(new DismissListener(this, processPositiveClick));
            } else {
                // The scan was launched: the waiting section is shown and the form hidden until
                // the result comes back.
                final View connectWaitingSection = findViewById(
                                                   R.id.connectionWaitingSection);
                connectWaitingSection.setVisibility(View.VISIBLE);
                findViewById(R.id.connectionSystemInfoSection).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onMfpDisconnected(final MfpApi mfp) {
        // Only the regular listener is removed; the fallback registration from onMfpConnected is
        // left in place.
        mfpSession.getMfp().removeListener(this);
    }

    @Override
    public final void onStatusChanged(final Configuration configuration) {
        // Saves the configured endpoint as recent and returns RESULT_OK; finish() only schedules
        // the close, so the pending intent is still started afterwards when present.
        final RecentEndpointStore store = new RecentEndpointStore(this);
        store.open();
        store.saveEndpoint(configuration.getEndPoint());
        store.close();
        this.setResult(Activity.RESULT_OK);
        finish();
        if (pendingIntent != null) {
            startActivity(pendingIntent);
        }
    }

    @Override
    public final void onProgress(final Configuration configuration) {
        // Progress reports are ignored here.
        return;
    }

}
