package com.fenrovex.cel.mpns.android.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.TestMfp;
import com.fenrovex.cel.mpns.android.app.image.AsyncImageLoader;
import com.fenrovex.cel.mpns.android.app.image.NullImageProvider;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.tiff.TiffDecoder;

import com.lowagie.text.pdf.PdfReader;

import mfpstub.MfpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScanTest.App.class)
public class ScanTest {
    /** The application, its MFP binding served by the manifest's MfpService. */
    public static class App extends MpnsApplication {
        @Override
        public void onCreate() {
            // TestMfp.bind runs before super.onCreate, so it is in place for anything the
            // application does while it is created.
            TestMfp.bind(this);
            super.onCreate();
        }
    }

    private MfpStandIn mfp;
    private Path feeder;

    @Before
    public void setUp() throws Exception {
        Properties p = new Properties();
        p.setProperty("https.port", "0");
        p.setProperty("scan.page.millis", "1000");
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"), p);
        // Each test gets its own empty feeder, so pages from one test never reach another.
        feeder = Files.createTempDirectory("feeder");
        mfp.setFeederDir(feeder);
        MfpConnection connection = new MfpConnection(RuntimeEnvironment.getApplication(), new MfpListener() {
            public void onMfpConnected(MfpApi m) {}
            public void onMfpDisconnected(MfpApi m) {}
        });
        connection.bind();
        // The binding is delivered on the main looper, so getMfp has the session only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        MfpApi api = connection.getMfp();
        api.setEndpoint(new EndPoint("127.0.0.1", "1234"));
    }

    @After
    public void tearDown() {
        mfp.stop();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        // The wait gives up after 20 seconds; each round idles the main looper so callbacks posted
        // by background work run, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void scanDeleteAndSave() throws Exception {
        ScanActivity scan = scan(2).get();

        // Two pages in the feeder give two thumbnails.
        await("two pages", () -> scan.currentItem == null && scan.document.count() == 2);
        ListView list = scan.getListView();
        // Both rows must have moved on to a loaded thumbnail, as shown() checks, before one is
        // deleted.
        await("thumbnails", () -> list.getChildCount() == 2 && shown(list, 0) && shown(list, 1));

        // Deleting one after the confirmation leaves one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The long click opens a confirmation popup; its close button confirms the delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button_close).performClick();
        await("one page", () -> list.getAdapter().getCount() == 1);
        scan.onBackPressed(); // with pages, leaving asks first
        assertFalse(scan.isFinishing());

        // Saved as PDF and as JPEG into the home folder, which closes the scan screen.
        scan.findViewById(R.id.proceed_button).performClick();
        // The proceed button starts SaveActivity; the same request is reused for all four saves
        // below.
        Intent saveRequest = shadowOf(scan).getNextStartedActivityForResult().intent;
        File pdf = save(saveRequest, "Survey (v2)", "Pdf");
        assertEquals("Survey (v2).pdf", pdf.getName());
        assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
        byte[] jpeg = Files.readAllBytes(save(saveRequest, "Survey (v2)", "Jpeg").toPath());
        // JPEG files begin with the bytes ff d8.
        assertEquals("ffd8", String.format("%02x%02x", jpeg[0], jpeg[1]));
        // A taken name gets the next number, counted literally even with pattern characters in it.
        assertEquals("Survey (v2)-1.pdf", save(saveRequest, "Survey (v2)", "Pdf").getName());
        // The third save of the same name takes the next number after -1.
        assertEquals("Survey (v2)-2.pdf", save(saveRequest, "Survey (v2)", "Pdf").getName());
        // Every save goes into the folder DownloadActivity reports for the application.
        assertEquals(pdf.getParentFile(), DownloadActivity.getSaveFolder(RuntimeEnvironment.getApplication()));
        String[] kept = pdf.getParentFile().list();
        Arrays.sort(kept);
        // The folder holds exactly these four files and nothing else.
        assertEquals("[Survey (v2)-1.pdf, Survey (v2)-2.pdf, Survey (v2).jpeg, Survey (v2).pdf]", Arrays.toString(kept));
        // A successful save result closes the scan screen.
        shadowOf(scan).receiveResult(saveRequest, Activity.RESULT_OK, null);
        assertTrue(scan.isFinishing());
    }

    /** Saves the scanned pages under the name in the format; the format's options show only for it. */
    private static File save(Intent request, String name, String format) throws Exception {
        // Each call builds a new SaveActivity from the same request, so each save starts from
        // fresh settings.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, request).setup().get();
        await("document settings", () -> !save.getSettings().isEmpty());
        // With the default Pdf format the list shows eight rows.
        assertEquals("[Document name, File format, Pdf format, Linearised Pdf, PDF/A, Reader extensions, "
                + "Pdf Device signature, PDF encryption]", names(save.getListAdapter()));
        find(save.getSettings(), "Document name").setValue(name);
        find(save.getSettings(), "File format").setValue(format);
        // Any other format leaves only the name and format rows.
        if (!format.equals("Pdf")) assertEquals("[Document name, File format]", names(save.getListAdapter()));
        // Saving works in the background and then asks for DownloadActivity, so the test waits for
        // that request.
        save.save(null);
        await("download", () -> shadowOf(save).peekNextStartedActivityForResult() != null);
        Intent downloadRequest = shadowOf(save).getNextStartedActivityForResult().intent;
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, downloadRequest).setup().get();
        await("downloaded", download::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        shadowOf(save).receiveResult(downloadRequest, Activity.RESULT_OK, null);
        assertTrue(save.isFinishing());
        // downloadTarget is the file the download wrote.
        return download.downloadTarget;
    }

    @Test
    public void cancelStopsTheJobAndLeavingStopsThePoller() throws Exception {
        // scan() returns with the job running, so the scan button here cancels it rather than
        // starting a new one.
        ActivityController<ScanActivity> controller = scan(3);
        controller.get().findViewById(R.id.scan_button).performClick();
        await("cancelled", () -> mfp.cancelledJobs().contains("scanner/1"));
        // After cancelling, no item is in progress.
        assertEquals(null, controller.get().currentItem);
        // The poller is read by reflection so the test can check that it ends once the activity is
        // destroyed.
        Field field = ScanActivity.class.getDeclaredField("executor");
        field.setAccessible(true);
        ExecutorService poller = (ExecutorService) field.get(controller.get());
        controller.pause().stop().destroy();
        poller.shutdown();
        // Stopping the activity must leave no polling task alive; otherwise the pool would not end
        // within 3 seconds.
        assertTrue(poller.awaitTermination(3, TimeUnit.SECONDS));
    }

    /** A device set to Turkish saves a TIFF under its own extension. */
    @Test
    public void tiffSavedOnTurkishDevice() throws Exception {
        Locale locale = Locale.getDefault();
        // Turkish case rules differ for i and I, so an extension derived with the default locale
        // could come out differently from "tiff".
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ScanActivity scan = scan(1).get();
            await("one page", () -> scan.currentItem == null && scan.document.count() == 1);
            scan.findViewById(R.id.proceed_button).performClick();
            File tiff = save(shadowOf(scan).getNextStartedActivityForResult().intent, "Survey", "Tiff");
            assertEquals("Survey.tiff", tiff.getName());
            assertTrue(ImageIO.read(tiff) != null);
        } finally {
            // The default locale is restored even when an assertion fails, so later tests run
            // under the usual one.
            Locale.setDefault(locale);
        }
    }

    /** A page asked for again after it was served notifies only the new listener. */
    @Test
    public void pageRequestedAgainNotifiesOnlyItsListener() throws Exception {
        List<String> served = new CopyOnWriteArrayList<String>();
        // The loader runs on a thread of its own, with a provider that supplies the images.
        AsyncImageLoader loader = new AsyncImageLoader(new NullImageProvider());
        Thread thread = new Thread(loader);
        thread.start();
        // The same page is asked for twice; the second request comes after the first was served,
        // and must be answered without calling the first listener again.
        loader.requestBitmap(new Page("1", "1"), (page, bitmap) -> served.add("first"));
        await("first", () -> served.size() == 1);
        loader.requestBitmap(new Page("1", "1"), (page, bitmap) -> served.add("second"));
        await("second", () -> served.contains("second"));
        // Interrupting stops the loader's thread before the check.
        thread.interrupt();
        assertEquals("[first, second]", served.toString());
    }

    /** A black-and-white TIFF whose zero bits are black shows its set bits white. */
    @Test
    public void blackIsZeroTiffDecodes() throws Exception {
        // An 8 by 1 two-colour image with the even pixels white gives alternating bits to decode.
        BufferedImage stripes = new BufferedImage(8, 1, BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < 8; x += 2) stripes.setRGB(x, 0, 0xffffffff);
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        ImageIO.write(stripes, "tiff", tiff);
        byte[] data = tiff.toByteArray();
        // The header is parsed first and passed to the decoder; every pixel must then match the
        // source's colour.
        Bitmap decoded = TiffDecoder.decodeBwBitmap(data, new TiffDecoder().parseHeader(data));
        for (int x = 0; x < 8; x++) assertEquals("pixel " + x, stripes.getRGB(x, 0), decoded.getPixel(x, 0));
    }

    /**
     * Starts a scan of pages put in the feeder: the size screen comes first, where a short-edge
     * size hides the orientation and another size shows it again; its scan button starts the job.
     */
    private ActivityController<ScanActivity> scan(int pages) throws Exception {
        // Writes blank 60 by 80 PNG pages named p1 to pN into the feeder, one for each page
        // requested.
        for (int i = 1; i <= pages; i++) ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", feeder.resolve("p" + i + ".png").toFile());
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = controller.get();
        // scannedItems is set once the scan screen has loaded; only then do the settings requests
        // work.
        await("settings", () -> scan.scannedItems != null);

        // The settings screen offers no high resolution without the preference; its choice goes with the job.
        scan.promptForSettings(null);
        Intent settingsRequest = shadowOf(scan).getNextStartedActivityForResult().intent;
        ScanSettingsActivity settings = Robolectric.buildActivity(ScanSettingsActivity.class, settingsRequest).setup().get();
        // Without the preference, the resolution list stops at Medium.
        assertEquals("[Low, Medium]", ((ListSetting) find(settings.getSelectedItems(), "Scan resolution")).getAllowedValues().toString());
        find(settings.getSelectedItems(), "Colour scanning").setValue("Grey scale");
        // Going back from the settings screen sets its result, which the test passes on to the
        // scan screen.
        settings.onBackPressed();
        shadowOf(scan).receiveResult(settingsRequest, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        scan.findViewById(R.id.scan_button).performClick();
        await("size screen", () -> shadowOf(scan).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        ScanSizeActivity size = Robolectric.buildActivity(ScanSizeActivity.class, request).setup().get();
        // A3 hides Scan orientation and NA_LETTER shows it again, following the short-edge rule in
        // PaperOptionRules.
        find(size.getSelectedItems(), "Scan size").setValue("ISO_A3");
        assertEquals("[Scan size, Content orientation]", names(size.getListAdapter()));
        find(size.getSelectedItems(), "Scan size").setValue("NA_LETTER");
        assertEquals("[Scan size, Scan orientation, Content orientation]", names(size.getListAdapter()));
        size.findViewById(R.id.scan_button).performClick();
        shadowOf(scan).receiveResult(request, shadowOf(size).getResultCode(), shadowOf(size).getResultIntent());
        await("scan job", () -> scan.currentItem != null);
        assertEquals("Grey scale", mfp.scan().jobs().get(0).settings().get("Colour scanning"));
        return controller;
    }

    private static boolean shown(ListView list, int row) {
        ViewFlipper flipper = (ViewFlipper) list.getChildAt(row).findViewById(R.id.thumbnail_container);
        // Child 1 of the flipper is the thumbnail; it counts as shown only once its image view has
        // a drawable.
        return flipper.getDisplayedChild() == 1
                && ((ImageView) flipper.findViewById(R.id.thumbnail)).getDrawable() != null;
    }

    /**
     * Takes a raw Collection and fails the test with the missing setting's name.
     */
    static Setting find(Collection settings, String name) {
        for (Object s : settings) if (((Setting) s).getName().equals(name)) return (Setting) s;
        throw new AssertionError(name);
    }

    static String names(ListAdapter rows) {
        List<String> names = new ArrayList<String>();
        // Reads the rows in the adapter's order, so the comparisons check order as well as
        // content.
        for (int i = 0; i < rows.getCount(); i++) names.add(((Setting) rows.getItem(i)).getName());
        return names.toString();
    }
}
