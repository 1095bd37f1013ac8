/*
 * Tests the home screen as the launcher starts it, against a MfpStandIn started fresh for each
 * test, with print output sent to a temporary folder. Before each test the bundled help PDF is
 * copied into the app's save folder as Report.pdf, so the list shows one saved document and the
 * bundled file. Each test selects a row with check and presses a button or picks a menu item.
 * Screens and services the app starts are then built by hand from the recorded intents.
 */
package com.fenrovex.cel.mpns.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.scan.DownloadActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mfpstub.MfpStandIn;
import mfpstub.PrintArea.PrintJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1, 3, 11, 12 and 13: the home screen from the launcher, against the MFP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MpnsApplication.class, qualifiers = "w360dp-h1000dp")
public class HomeScreenTest {
    /**
     * Path of the bundled PDF in the source tree; it is both the file saved before each test and
     * the bytes that later outputs must match.
     */
    static final String HELP = "src/main/assets/help/MPNS_Help.pdf";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MfpStandIn mfp;
    private File saved;

    @Before
    public void startStandIn() throws Exception {
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
        mfp.setPrintOutputDir(folder.newFolder("print").toPath());
        TestMfp.bind(app);
        // Report.pdf is the saved document, and it comes first, in row 0, ahead of the bundled
        // file, as the first test asserts.
        saved = new File(DownloadActivity.getSaveFolder(app), "Report.pdf");
        Files.copy(Paths.get(HELP), saved.toPath());
    }

    @After
    public void stopStandIn() {
        mfp.stop();
    }

    @Test
    public void launcher_listsSavedDocumentAndBundledFile() throws Exception {
        MainActivity home = launch();
        // Saved documents are listed by name without extension, the bundled file by its asset
        // path.
        assertEquals(List.of("Report PDF", "help/MPNS_Help.pdf PDF"), rows(home));
        assertEquals("Connect", primary(home).getText().toString());
    }

    @Test
    public void printBundledFile_reachesStandIn() throws Exception {
        MainActivity home = launch();
        // An endpoint with the PIN MfpStandIn accepts connects the home screen, which enables the
        // print button.
        home.getMfp().setEndpoint(new EndPoint("127.0.0.1", "1234"));
        check(home, 1);
        // secondary_previous is the print button here; it records an intent for PrintActivity,
        // which the test then builds.
        home.findViewById(R.id.secondary_previous).performClick();
        Intent print = shadowOf(home).getNextStartedActivity();
        PrintActivity printer = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
        // Print is pressed only after the settings list has rows, the sign that PrintActivity has
        // heard back from the MFP.
        TestMfp.waitFor("print settings", () -> printer.getListAdapter().getCount() > 0);
        printer.findViewById(R.id.print_btn).performClick();
        TestMfp.waitFor("PrintService start", printer::isFinishing);
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so recorded starts are skipped until the
        // PrintService one.
        while (!PrintService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // startService is only recorded under Robolectric, so the test creates the service and
        // delivers the start command itself.
        Robolectric.buildService(PrintService.class, service).create().startCommand(0, 1);
        TestMfp.waitFor("completed job", () -> mfp.print().jobs().size() == 1
                && "Completed".equals(mfp.print().jobs().get(0).state()));
        PrintJob job = mfp.print().jobs().get(0);
        // The job is read only once MfpStandIn marks it Completed, and its stored data must equal
        // the PDF byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(HELP)), Files.readAllBytes(job.dataFile()));
    }

    @Test
    public void disconnect_endsSessionAtStandIn_printTurnsOff() throws Exception {
        MainActivity home = launch();
        home.getMfp().setEndpoint(new EndPoint("127.0.0.1", "1234"));
        check(home, 1);
        assertTrue(home.findViewById(R.id.secondary_previous).isEnabled());
        assertEquals("Disconnect", primary(home).getText().toString());
        // Disconnect asks first, and button_close in the popup confirms it.
        primary(home).performClick();
        popup().findViewById(R.id.button_close).performClick();
        // Waits until the MFP has no open sessions and the button reads Connect again; only then
        // is print expected to be off.
        TestMfp.waitFor("session end", () -> mfp.openSessions().isEmpty() && "Connect".equals(primary(home).getText().toString()));
        assertFalse(home.findViewById(R.id.secondary_previous).isEnabled());
    }

    @Test
    public void rename_keepsExtension_refusesExistingName() throws Exception {
        // A second saved document gives the later rename a name to collide with.
        File other = new File(saved.getParentFile(), "Other.pdf");
        Files.copy(Paths.get(HELP), other.toPath());
        ActivityController<MainActivity> controller = start(app);
        MainActivity home = controller.get();
        check(home, 1);
        // Renaming to a bare name keeps the .pdf extension and removes the old file.
        rename(home, "Minutes");
        assertTrue(new File(saved.getParentFile(), "Minutes.pdf").exists() && !saved.exists());
        // Pause and resume come before row 0 is selected again, so the list shows the renamed
        // file.
        controller.pause().resume();
        check(home, 0);
        // A name that already exists leaves the file untouched and starts ErrorMessageActivity
        // with the file-exists message.
        rename(home, "Other");
        assertTrue(new File(saved.getParentFile(), "Minutes.pdf").exists());
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorMessageActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(app.getString(R.string.error_file_exists), error.getStringExtra("ERROR_MSG"));
    }

    @Test
    public void rename_typedNameSurvivesRotation() throws Exception {
        MainActivity home = launch();
        check(home, 0);
        home.onContextItemSelected(new RoboMenuItem(R.id.action_rename));
        ActivityController<RenameActivity> renamer = Robolectric.buildActivity(RenameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ((EditText) renamer.get().findViewById(R.id.rename_input)).setText("Minutes");
        // recreate rebuilds the activity as a rotation does; the typed name must survive it for
        // the button to stay enabled.
        renamer.recreate();
        assertTrue(renamer.get().findViewById(R.id.rename_btn).isEnabled());
        renamer.get().findViewById(R.id.rename_btn).performClick();
        assertTrue(new File(saved.getParentFile(), "Minutes.pdf").exists());
    }

    @Test
    public void shareWithNoOtherApp_offersMarketSearch() throws Exception {
        MainActivity home = launch();
        check(home, 0);
        // secondary_next is share; with no app able to take the file, a popup titled Share offers
        // a market search instead.
        home.findViewById(R.id.secondary_next).performClick();
        View offer = popup();
        assertEquals("Share", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        offer.findViewById(R.id.button_close).performClick();
        assertEquals(Uri.parse("market://search?q=share"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void sharedBundledFile_servedByHelpProvider_otherPathsRefused() throws Exception {
        // Registers a PDF receiver for SEND, so share opens a chooser instead of the market offer.
        installPdfApp(Intent.ACTION_SEND);
        MainActivity home = launch();
        check(home, 1);
        home.findViewById(R.id.secondary_next).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser wraps the send intent, and its stream is a content URI that the test opens
        // through the app's own ContentResolver.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        InputStream in = app.getContentResolver().openAssetFileDescriptor(stream, "r").createInputStream();
        assertArrayEquals(Files.readAllBytes(Paths.get(HELP)), in.readAllBytes());
        try {
            // The same URI with one more path segment must be refused with SecurityException.
            app.getContentResolver().openAssetFileDescriptor(Uri.withAppendedPath(stream, "x"), "r");
            fail();
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void openBundledFileFromMenu_viewsItThroughHelpProvider() throws Exception {
        installPdfApp(Intent.ACTION_VIEW);
        MainActivity home = launch();
        check(home, 1);
        home.onContextItemSelected(new RoboMenuItem(R.id.action_open));
        // Opening from the menu also goes through a chooser, whose wrapped view intent points at
        // the help provider's path with the PDF type.
        Intent view = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.fenrovex.cel.mpns.android.app.mpns/help/MPNS_Help.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    /** Another app with an exported activity that takes PDFs for the given action. */
    private void installPdfApp(String action) throws Exception {
        ComponentName other = new ComponentName("org.example.viewer", "org.example.viewer.Receive");
        // The activity is exported so the package manager offers it to this app, and the default
        // category is needed for an implicit activity intent to match.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other).exported = true;
        IntentFilter filter = new IntentFilter(action, "application/pdf");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    /** The home screen as the launcher starts it. */
    static ActivityController<MainActivity> start(Application app) {
        // getLaunchIntentForPackage resolves the launcher entry from the manifest, so MainActivity
        // starts as a user would start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Each row as "label extension". */
    static List<String> rows(MainActivity home) {
        List<String> rows = new ArrayList<String>();
        ListView list = home.getListView();
        // Only rows the list has laid out are read, and the tall screen in @Config keeps all of
        // them on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.extension)).getText());
        }
        return rows;
    }

    private MainActivity launch() {
        return start(app).get();
    }

    private static Button primary(MainActivity home) {
        return (Button) home.findViewById(R.id.primary_perform);
    }

    private static void check(MainActivity home, int position) {
        ListView list = home.getListView();
        // Idling first lets the list settle so getChildAt returns the row; the click passes the
        // position as the id too.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private void rename(MainActivity home, String name) {
        home.onContextItemSelected(new RoboMenuItem(R.id.action_rename));
        RenameActivity renamer = Robolectric.buildActivity(RenameActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) renamer.findViewById(R.id.rename_input)).setText(name);
        renamer.findViewById(R.id.rename_btn).performClick();
    }

    private static View popup() {
        // The last window view is the most recently added one, here the popup a button has just
        // opened.
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

}
