/*
 * Drives whole print runs against the MFP that MfpStandIn serves. A PrintActivity is opened from a
 * view or share intent and connected through ConnectionActivity's popup form. Its settings are
 * changed through list rows and popups, and then its Print button is pressed. PrintService is then
 * run by hand on the intent that click started, and the test waits until MfpStandIn holds a
 * finished job whose data, name and settings can be compared. The mfp field is shared: open()
 * starts MfpStandIn with default properties unless the test started it first with its own
 * overrides, and stopStandIn stops it after every test.
 */
package com.fenrovex.cel.mpns.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import mfpstub.MfpStandIn;
import mfpstub.PrintArea.PrintJob;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: print from PrintActivity through PrintService, and cancel from the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PrintJobTest {
    /**
     * Holds the generated files and MfpStandIn's print output. jpeg() and pdf() each create a file
     * with a fixed name, so each can be called at most once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Null until startStandIn runs. open() checks it to decide whether to start MfpStandIn with
     * default properties.
     */
    private MfpStandIn mfp;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, so each test must have started MfpStandIn, either directly or through
     * open().
     */
    @After
    public void stopStandIn() {
        mfp.stop();
    }

    @Test
    public void viewedPdf_printsWithHolePunch() throws Exception {
        // An ACTION_VIEW intent with a file Uri and the PDF type, as a viewer app would send it.
        File pdf = pdf(null);
        PrintActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));
        // A click toggles the boolean setting. The job then carries Hole punch as true, its data
        // equals the file byte for byte, and its name is the file name.
        row(activity, "Hole punch").performClick();
        PrintJob job = print(activity);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(job.dataFile()));
        assertEquals(Boolean.TRUE, job.settings().get("Hole punch"));
        assertEquals(pdf.getName(), job.name());
    }

    @Test
    public void sharedJpeg_printsWithCopiesFromThePopup() throws Exception {
        File jpeg = jpeg();
        // Registers the provider under its authority. The content Uri is that authority followed
        // by the file's absolute path, which OtherAppFiles opens and names after the path's last
        // segment.
        Robolectric.setupContentProvider(OtherAppFiles.class, "org.example.gallery");
        Uri shared = Uri.parse("content://org.example.gallery" + jpeg.getAbsolutePath());
        PrintActivity activity = open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared));
        // Clicking Copies opens a popup whose data field takes the number. MfpStandIn reports the
        // value as a Long, hence 3L.
        row(activity, "Copies").performClick();
        ((EditText) popup().findViewById(R.id.data)).setText("3");
        popup().findViewById(R.id.button_close).performClick();
        PrintJob job = print(activity);
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Files.readAllBytes(job.dataFile()));
        assertEquals(3L, job.settings().get("Copies"));
        // The test never sets the document format; it comes out as Jpeg for this image/jpeg share.
        assertEquals("Jpeg", job.settings().get("Print document format"));
    }

    @Test
    public void stapling_forcesCollate_andHidesPageRange() throws Exception {
        PrintActivity activity = open(jpegShare(jpeg()));
        assertTrue(names(activity).contains("Print page range"));
        // Collate is turned off first, so when it later reads true the value comes from the
        // stapling choice, not from its earlier state.
        select(row(activity, "Collate"), false);
        Spinner stapling = (Spinner) row(activity, "Stapling").findViewById(R.id.print_setting_value);
        // After setSelection, the listener is called directly with the same position so the app's
        // handler runs at once. Position 1 hides Collate and Print page range and forces Collate
        // to true. setting() still finds Collate through getHelper().
        stapling.setSelection(1);
        stapling.getOnItemSelectedListener().onItemSelected(stapling, null, 1, 1);
        assertFalse(names(activity).contains("Collate"));
        assertFalse(names(activity).contains("Print page range"));
        assertEquals(Boolean.TRUE, setting(activity, "Collate").getValue());
        // Back at position 0, both rows are listed again.
        stapling.setSelection(0);
        stapling.getOnItemSelectedListener().onItemSelected(stapling, null, 0, 0);
        assertTrue(names(activity).contains("Collate"));
        assertTrue(names(activity).contains("Print page range"));
    }

    @Test
    public void encryptedPdf_refusesWrongPassword_printsWithRightOne() throws Exception {
        File pdf = pdf("secret");
        PrintActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));
        // For this password-protected PDF, the Print click asks for the password in a popup before
        // any job reaches MfpStandIn.
        activity.findViewById(R.id.print_btn).performClick();
        enterPassword("wrong");
        // The wrong password ends in a toast, and no job reaches MfpStandIn.
        TestMfp.waitFor("refusal", () -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mfp.print().jobs().isEmpty());
        // The second popup takes the right password. The PrintService started after it sends the
        // password as the Document password setting, along with the unchanged file bytes.
        enterPassword("secret");
        PrintJob job = runService(startedService());
        assertEquals("secret", job.settings().get("Document password"));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(job.dataFile()));
    }

    @Test
    public void cancelFromNotification_leavesJobCancelled() throws Exception {
        Properties slow = new Properties();
        slow.setProperty("print.processing.polls", "1000");
        // The overrides must be in place before open(), which would otherwise start MfpStandIn
        // with none.
        startStandIn(slow);
        PrintActivity activity = open(jpegShare(jpeg()));
        activity.findViewById(R.id.print_btn).performClick();
        // PrintService is started directly rather than through runService, which would wait for a
        // Completed job.
        Robolectric.buildService(PrintService.class, startedService()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestMfp.waitFor("notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's content intent is unwrapped to the Intent it would launch, which
        // opens CancelPrintJobActivity.
        Intent cancel = shadowOf(notification.contentIntent).getSavedIntent();
        CancelPrintJobActivity canceller = Robolectric.buildActivity(CancelPrintJobActivity.class, cancel).setup().get();
        View button = canceller.findViewById(R.id.layout_cancel_progress);
        TestMfp.waitFor("cancel button", button::isEnabled);
        button.performClick();
        PrintJob job = mfp.print().jobs().get(0);
        // Both must hold: the job is Cancelled at MfpStandIn and the cancel screen has finished
        // itself.
        TestMfp.waitFor("cancelled job", () -> "Cancelled".equals(job.state()) && canceller.isFinishing());
        // Exactly one cancel request reached MfpStandIn, addressed as printer/ followed by the job
        // id.
        assertEquals(List.of("printer/" + job.id()), mfp.cancelledJobs());
    }

    private void startStandIn(Properties overrides) throws Exception {
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"), overrides);
        // The output folder lives in the TemporaryFolder, so printed data files are removed after
        // the test.
        mfp.setPrintOutputDir(folder.newFolder("print").toPath());
    }

    /** Starts PrintActivity, which asks ConnectionActivity for a session; connects there with the form. */
    private PrintActivity open(Intent intent) throws Exception {
        if (mfp == null) {
            startStandIn(new Properties());
        }
        // The binding is registered again on every open, before PrintActivity asks for MfpService.
        TestMfp.bind(app);
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
        // Idling lets PrintActivity post its request for a session. The request arrives as an
        // intent that starts ConnectionActivity for a result.
        ShadowLooper.idleMainLooper();
        IntentForResult connect = shadowOf(activity).getNextStartedActivityForResult();
        ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class, connect.intent).setup().get();
        // After this idle, ConnectionActivity's form is the latest popup window.
        ShadowLooper.idleMainLooper();
        ((EditText) popup().findViewById(R.id.host)).setText("127.0.0.1");
        ((EditText) popup().findViewById(R.id.token)).setText("1234");
        popup().findViewById(R.id.button_close).performClick();
        // ConnectionActivity finishes once connected. Its result code is then handed back to
        // PrintActivity with no data intent.
        TestMfp.waitFor("connection", connection::isFinishing);
        shadowOf(activity).receiveResult(connect.intent, shadowOf(connection).getResultCode(), null);
        // Returns only after the print settings from MfpStandIn have filled the list.
        TestMfp.waitFor("print settings", () -> activity.getListAdapter().getCount() > 0);
        return activity;
    }

    private PrintJob print(PrintActivity activity) throws Exception {
        activity.findViewById(R.id.print_btn).performClick();
        return runService(startedService());
    }

    /** The next PrintService intent started (binding MfpService also counts as a start here). */
    private Intent startedService() throws Exception {
        // A one-slot array lets the lambda pass the intent out. Each poll takes the next started
        // service off the queue, so other starts, such as the MfpService binding, are dropped.
        final Intent[] started = new Intent[1];
        TestMfp.waitFor("PrintService start", () -> {
            started[0] = shadowOf(app).getNextStartedService();
            return started[0] != null && PrintService.class.getName().equals(started[0].getComponent().getClassName());
        });
        return started[0];
    }

    /** Runs PrintService on the intent PrintActivity sent, until the stand-in has completed the job. */
    private PrintJob runService(Intent intent) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(PrintService.class, intent).create().startCommand(0, 1);
        // Waits for exactly one job in state Completed. A second job would keep the wait going
        // until the 20 s timeout.
        TestMfp.waitFor("completed job", () -> mfp.print().jobs().size() == 1
                && "Completed".equals(mfp.print().jobs().get(0).state()));
        return mfp.print().jobs().get(0);
    }

    private void enterPassword(String password) throws Exception {
        // The popup may not be shown yet when the Print click returns, so the wait polls until its
        // data field exists.
        TestMfp.waitFor("password popup", () -> popup().findViewById(R.id.data) != null);
        View popup = popup();
        ((EditText) popup.findViewById(R.id.data)).setText(password);
        popup.findViewById(R.id.button_close).performClick();
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static View row(PrintActivity activity, String name) {
        // Idling first lets pending list changes be laid out before the children are read.
        ShadowLooper.idleMainLooper();
        ListView list = activity.getListView();
        // Only laid-out children are searched. Child i shows adapter position
        // getFirstVisiblePosition() + i; for example, child 2 with first visible position 5 is the
        // setting at position 7. A row scrolled out of view is reported as not shown, which is why
        // the class asks for a tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((Setting) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getName())) {
                return list.getChildAt(i);
            }
        }
        // The message lists every setting the adapter holds.
        throw new AssertionError(name + " not shown in " + names(activity));
    }

    private static void select(View checkRow, boolean checked) {
        android.widget.CheckBox box = (android.widget.CheckBox) checkRow.findViewById(R.id.print_setting_value);
        // A click toggles the box, so the row is clicked only when the state differs. Calling
        // select twice with the same value leaves the box unchanged.
        if (box.isChecked() != checked) {
            checkRow.performClick();
        }
    }

    private static Setting setting(PrintActivity activity, String name) {
        // getHelper() also holds settings the list hides, so this finds Collate even while
        // stapling has removed its row.
        for (Object s : activity.getHelper()) {
            if (name.equals(((Setting) s).getName())) {
                return (Setting) s;
            }
        }
        throw new AssertionError(name);
    }

    private static List<String> names(PrintActivity activity) {
        List<String> names = new ArrayList<String>();
        // Reads the adapter, which holds only the settings currently listed.
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            names.add(((Setting) activity.getListAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Another app's provider, which shares the file at the Uri's path under its own name. */
    public static class OtherAppFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the Uri's path read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row whose display name is the last path segment, for example photo.jpg
            // for the file jpeg() makes.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri of this provider reports image/jpeg.
            return "image/jpeg";
        }

        /**
         * insert, delete and update change nothing and report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent jpegShare(File jpeg) {
        // Shares the JPEG as a file Uri, with no content provider involved.
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpeg));
    }

    private File jpeg() throws Exception {
        File file = folder.newFile("photo.jpg");
        // A new 16 by 16 RGB image is all black, which is enough for a valid JPEG.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** A one-page PDF, encrypted with the user password when one is given. */
    private File pdf(String password) throws Exception {
        File file = folder.newFile("document.pdf");
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // Without a password the PDF is written unencrypted. With one, it uses AES 128, allows
            // printing and gets the fixed owner password owner.
            if (password != null) {
                writer.setEncryption(password.getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING,
                        PdfWriter.ENCRYPTION_AES_128);
            }
            // document.close() finishes the PDF before try-with-resources closes the stream.
            document.open();
            document.add(new Paragraph("Hello"));
            document.close();
        }
        return file;
    }

}
