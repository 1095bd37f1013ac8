/*
 * Drives ConnectionActivity under Robolectric against a MfpStandIn that runs once for the class,
 * while TestMfp binds the real service into each test's application. The helpers open the screen
 * and run its posted work, fill the address and PIN popup, and wait for the activity to finish
 * with RESULT_OK. The tests cover a scanned code, declining the scanner install, the rules that
 * enable connect, a rejected PIN and the recent list.
 */
package com.fenrovex.cel.mpns.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.endpoints.RecentEndpointStore;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;

import java.nio.file.Paths;

import mfpstub.MfpStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Connecting through ConnectionActivity against the MFP stand-in (PINs 1234 and 4321). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {
    private static MfpStandIn mfp;
    private Application app;

    @BeforeClass
    public static void startMfp() throws Exception {
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
    }

    @AfterClass
    public static void stopMfp() {
        mfp.stop();
    }

    @Before
    public void bindRealService() {
        // Robolectric gives each test a fresh application, so the service is bound again before
        // every test.
        app = RuntimeEnvironment.getApplication();
        TestMfp.bind(app);
    }


    static Activity start() {
        Activity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // Runs the work the activity posted while starting, before the caller reads the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The address and PIN form on screen: fills what is given and returns its connect button. */
    static Button form(String host, String pin) {
        // Reads the most recent popup window, so the form must already be showing. While it stays
        // open, repeated calls return the same button, which lets a test keep one reference across
        // several fills.
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null host leaves the address field as it is, so a test can type only the PIN into a
        // prefilled form; the PIN is always overwritten.
        if (host != null) ((EditText) form.findViewById(R.id.host)).setText(host);
        ((EditText) form.findViewById(R.id.token)).setText(pin);
        return form.findViewById(R.id.button_close);
    }

    static void assertConnected(Activity activity) throws InterruptedException {
        // Finishing marks the end of the attempt; the result code then tells a connection apart
        // from any other outcome.
        TestMfp.waitFor("the connection", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void qrResult_connectsAndStartsThePendingIntent() throws Exception {
        // A camera and a scanner activity registered for the scan action, both plain and with the
        // default category, make the screen start that scanner for a result. The test fetches it
        // as the next started activity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(scan).addCategory(Intent.CATEGORY_DEFAULT), scanner);
        Intent next = new Intent(app, PreferencesActivity.class);
        Intent intent = new PendingIntentHolder(app, ConnectionActivity.class).setPendingIntent(next).getIntent();
        Activity activity = Robolectric.buildActivity(ConnectionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A result without an endpoint in it only raises the invalid-endpoint toast and leaves the
        // screen open.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertEquals(app.getString(R.string.invalidEndPoint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A result carrying both an address and a PIN connects, and then the pending intent from
        // the launching intent is started.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ad[127.0.0.1]cd[1234]"));
        assertConnected(activity);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noScannerApp_declineTheInstallToGetTheForm() throws Exception {
        // A camera without a scanner app makes the screen offer an install. Declining must close
        // the dialog and still leave the form, whose connect button stays off with an empty PIN.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity activity = start();
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(install.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(form("127.0.0.1", "").isEnabled());
    }

    @Test
    public void form_enablesConnectOnlyWhenBothFieldsAreFilled() throws Exception {
        Activity activity = start();
        Button connect = form(null, "");
        // Connect stays off while the address is missing, the PIN is empty, or the address is only
        // a space.
        assertFalse(connect.isEnabled());
        form("127.0.0.1", "");
        assertFalse(connect.isEnabled());
        form(" ", "1234");
        assertFalse(connect.isEnabled());
        form("127.0.0.1", "1234").performClick();
        assertConnected(activity);
        // A second screen shows the endpoint just used in the first row of the recent list; cursor
        // column 0 holds the address and column 1 the device name.
        Cursor saved = (Cursor) ((ListView) start().findViewById(android.R.id.list)).getItemAtPosition(0);
        assertEquals("127.0.0.1", saved.getString(0));
        assertEquals("Stand-in MFP", saved.getString(1));
    }

    @Test
    public void wrongPin_showsTheErrorScreen() throws Exception {
        Activity activity = start();
        form("127.0.0.1", "9999").performClick();
        // A rejected PIN shows the error group without finishing; the details are checked on the
        // ErrorMessageActivity the screen started.
        TestMfp.waitFor("the error", () -> activity.findViewById(R.id.errorGroup).getVisibility() == View.VISIBLE);
        Intent error = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ErrorMessageActivity.class, error).setup().get();
        assertEquals(app.getString(R.string.error_check_host_name),
                ((TextView) screen.findViewById(R.id.errorTitle)).getText().toString());
        assertEquals(app.getString(R.string.error_authentication_no_token_number_registerd_pris),
                ((TextView) screen.findViewById(R.id.errorMsg)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.detailedErrorMessage).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recentList_reloadsDeletesAndConnectsWithThePin() throws Exception {
        save("127.0.0.1", "Stand-in MFP");
        Activity activity = start();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        // Saved after the list was loaded, so a count of two shows that the reload button re-read
        // the store.
        save("mfp.example", "Other");
        activity.findViewById(R.id.connectionButtonReloadDeviceList).performClick();
        assertEquals(2, list.getCount());

        // Row order is not assumed, so the row to delete is found by its address.
        int other = "mfp.example".equals(((Cursor) list.getItemAtPosition(0)).getString(0)) ? 0 : 1;
        // populateItems lays out the list's rows, so getChildAt has a view to open the context
        // menu on.
        shadowOf(list).populateItems();
        list.showContextMenuForChild(list.getChildAt(other));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        assertEquals(1, list.getCount());

        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // Picking a recent row opens the form with that address filled in, and connect stays off
        // until form types only the PIN.
        View form = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.host)).getText().toString());
        assertFalse(form.findViewById(R.id.button_close).isEnabled());
        form(null, "4321").performClick();
        assertConnected(activity);
    }

    private void save(String address, String name) {
        // Writes straight to RecentEndpointStore, bypassing the screen, and sets a device name so
        // the row has both columns.
        RecentEndpointStore store = new RecentEndpointStore(app);
        store.open();
        EndPoint endPoint = new EndPoint(address, null);
        endPoint.setDeviceName(name);
        store.saveEndpoint(endPoint);
        store.close();
    }
}
