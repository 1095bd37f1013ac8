package com.fenrovex.cel.mpns.android.app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.webkit.WebView;

import com.fenrovex.cel.mpns.android.app.ConnectionActivity;
import com.fenrovex.cel.mpns.android.app.ErrorMessageActivity;
import com.fenrovex.cel.mpns.android.app.MpnsApplication;
import com.fenrovex.cel.mpns.android.app.PrintService;
import com.fenrovex.cel.mpns.android.app.R;
import com.fenrovex.cel.mpns.android.app.TestMfp;
import com.fenrovex.cel.mpns.android.app.mfp.MfpApi;
import com.fenrovex.cel.mpns.android.app.mfp.MfpConnection;
import com.fenrovex.cel.mpns.android.app.mfp.MfpListener;
import com.fenrovex.cel.mpns.android.app.printing.CollectionBundler;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.EmailTargetBundleCodec;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.PrintOption;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.SettingBundler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import mfpstub.MailArea;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

/** Job 10: the e-mail list behind its licence gate, and a mail rendered to PDF and printed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MpnsApplication.class, shadows = MailPrintTest.LaidOutPage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailPrintTest {
    /**
     * Each test gets fresh folders for print output, mail folders and ticket files, and they are
     * removed when it ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MfpStandIn mfp;
    /**
     * Filled only by onMfpConnected, so it stays null until openSession has idled the main looper.
     */
    private MfpApi api;

    /** The stand-in, and a session open on the MfpService every screen binds. */
    @Before
    public void openSession() throws Exception {
        // The fixture path is relative to the working directory the tests run in.
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
        // Printed jobs land under this test's own temporary folder, where the mail print test
        // reads the job's data file back.
        mfp.setPrintOutputDir(folder.newFolder("print").toPath());
        TestMfp.bind(app);
        new MfpConnection(app, new MfpListener() {
            public void onMfpConnected(MfpApi session) {
                api = session;
            }

            public void onMfpDisconnected(MfpApi session) {
            }
        }).bind();
        // The binding is delivered on the main looper; without this idle api would still be null
        // on the next line.
        ShadowLooper.idleMainLooper();
        api.setEndpoint(new EndPoint("127.0.0.1", "1234"));
    }

    @After
    public void stopStandIn() {
        mfp.stop();
    }

    /** What the system's renderer does for a laid-out page: it takes the view's frame and reports the page height. */
    @Implements(WebView.class)
    public static class LaidOutPage extends ShadowWebView {
        /**
         * The real WebView behind this shadow; its frame fields are written by reflection below.
         */
        @RealObject
        private WebView page;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Writing the four frame fields directly makes getWidth return right minus left, which
            // the mail print test passes on to the page's JavaScript interface.
            ReflectionHelpers.setField(page, "mLeft", left);
            ReflectionHelpers.setField(page, "mTop", top);
            ReflectionHelpers.setField(page, "mRight", right);
            ReflectionHelpers.setField(page, "mBottom", bottom);
            return true;
        }

        @Implementation
        protected int getContentHeight() {
            // The same height whatever was loaded, so the rendered output does not depend on the
            // mail body's markup.
            return 1200;
        }
    }

    private static Intent ticket() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mpas://demo-ticket"));
    }

    /**
     * The gate closes the list in onCreate; from there the test hands it the connected session's status, which
     * drives what lies behind the gate.
     */
    private MailListActivity behindTheGate(Intent ticket) throws Exception {
        // Only create() runs, because the gate finishes the activity inside onCreate.
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, ticket).create().get();
        ShadowLooper.idleMainLooper();
        // Clears the error screen the gate opened, so each test sees only the activities it causes
        // itself.
        shadowOf(app).clearNextStartedActivities();
        // The list hears the session's status only once it is registered as a fallback listener.
        api.addFallbackListener(list);
        return list;
    }

    @Test
    public void licenceGate_closesTheList_andShowsNothingBehindIt() {
        // With no session status handed over, creating the list finishes it at once.
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, ticket()).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(list.isFinishing());
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(ErrorMessageActivity.class.getName(), error.getComponent().getClassName());
        // The error screen carries the licence message in its ERROR_MSG extra.
        assertEquals(app.getString(R.string.iTextLicense), error.getStringExtra("ERROR_MSG"));
        // Exactly one activity was started; a second one would show that something ran behind the
        // gate.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, list.getListAdapter().getCount());
        assertEquals(app.getString(R.string.connect_info), ((TextView) list.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void behindTheGate_ticketListsTwoMails() throws Exception {
        MailListActivity list = behindTheGate(ticket());
        // Mails and print settings arrive from background work, so the test waits for both before
        // reading the adapter.
        TestMfp.waitFor("mails and print settings", () -> list.getListAdapter().getCount() == 2 && !list.getPrintSettings().isEmpty());
        assertEquals("Welcome to the stand-in", ((EmailTarget) list.getListAdapter().getItem(0)).getSubject());
        assertEquals("Meeting notes", ((EmailTarget) list.getListAdapter().getItem(1)).getSubject());
    }

    @Test
    public void unknownTicketOrMail_showTheirErrors() throws Exception {
        // An unknown ticket ends on the error screen with the generic error message rather than an
        // empty list.
        behindTheGate(new Intent(Intent.ACTION_VIEW, Uri.parse("mpas://nope")));
        TestMfp.waitFor("ticket error", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.error_message), shadowOf(app).getNextStartedActivity().getStringExtra("ERROR_MSG"));

        EmailTarget gone = new EmailTarget();
        gone.setId("0000");
        RenderingIntentBuilder render = new RenderingIntentBuilder(app);
        render.setMessage(gone);
        RenderingActivity rendering = Robolectric.buildActivity(RenderingActivity.class, render.getIntent()).setup().get();
        TestMfp.waitFor("render error", rendering::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rendering).getResultCode());
        assertEquals(app.getString(R.string.rendering_download_failed), shadowOf(app).getNextStartedActivity().getStringExtra("ERROR_MSG"));
    }

    @Test
    public void fileTicket_refreshReusesIt_disconnects_andConnectLabelConnects() throws Exception {
        // Mails sit in a folder named after the ticket, and setMailDir gets its parent; the ticket
        // file's text begins with "t1", the name of that folder.
        Path mails = folder.newFolder("mail", "t1").toPath();
        Files.writeString(mails.resolve("a.txt"), "one");
        mfp.setMailDir(mails.getParent());
        File ticket = folder.newFile("ticket.txt");
        Files.writeString(ticket.toPath(), "t1 from the reply mail\n");
        MailListActivity list = behindTheGate(new Intent(Intent.ACTION_VIEW, Uri.fromFile(ticket)));
        TestMfp.waitFor("one mail", () -> list.getListAdapter().getCount() == 1);
        // Reading the ticket file also deletes it, so the refresh below cannot read the file
        // again.
        assertFalse(ticket.exists());

        // A second mail added after the first load shows whether the start button refreshes with
        // the same ticket.
        Files.writeString(mails.resolve("b.txt"), "two");
        Button start = (Button) list.findViewById(R.id.start);
        start.performClick();
        TestMfp.waitFor("refreshed list", () -> list.getListAdapter().getCount() == 2);
        // The button is enabled again once the refresh has finished.
        assertTrue(start.isEnabled());

        ((ViewGroup) start.getParent()).getChildAt(3).performClick();
        TestMfp.waitFor("session end", () -> mfp.openSessions().isEmpty() && !api.isConnected());
        // Registering again hands the list the disconnected status, which turns the start button
        // into a connect button that opens ConnectionActivity.
        api.addFallbackListener(list);
        assertEquals(app.getString(R.string.connect), start.getText().toString());
        start.performClick();
        assertEquals(ConnectionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mailPrint_rendersPdf_andStandInPrintsItWithTheSettings() throws Exception {
        MailArea.Mail mail = mfp.mail().mails("demo-ticket").get(0);
        EmailTarget target = new EmailTarget();
        target.setId(mail.id());
        target.setSubject(mail.subject());
        // The settings come from the live session; Copies set to 2 here returns as 2L in the
        // printed job's settings.
        Collection<Setting> settings = api.getPrintSettings();
        for (Setting setting : settings) {
            if (setting.getName().equals("Copies")) {
                setting.setValue(2);
            }
        }
        Intent start = new PrintIntentBuilder(app, target, settings).getIntent();
        MailPrintActivity print = Robolectric.buildActivity(MailPrintActivity.class, start).setup().get();
        // startPrinting asks for RenderingActivity for a result; the test picks up that intent and
        // builds the activity itself.
        print.startPrinting(null);
        Intent render = shadowOf(print).getNextStartedActivityForResult().intent;
        RenderingActivity rendering = Robolectric.buildActivity(RenderingActivity.class, render).setup().get();
        RenderingWebView view = rendering.webView;
        // Waits until the mail body's URL has been loaded before acting as the renderer.
        TestMfp.waitFor("mail body in the web view", () -> shadowOf(view).getLastLoadedUrl() != null);
        // The system's renderer is the host's part: it reports the page finished and its content width.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        ((RenderingWebView.JavaScriptInterface) shadowOf(view).getJavascriptInterface("MPNSDROID"))
                .getContentWidth(String.valueOf(view.getWidth()));
        // Rendering finishes with RESULT_OK and a result intent whose data is the path of the PDF
        // file.
        TestMfp.waitFor("PDF", rendering::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rendering).getResultCode());
        Intent pdf = shadowOf(rendering).getResultIntent();
        // Handing the PDF result back to the print screen is what starts the services.
        shadowOf(print).receiveResult(render, Activity.RESULT_OK, pdf);

        Intent service;
        // Other services may have been started first; the loop discards them until it finds
        // PrintService.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(PrintService.class.getName()));
        // Robolectric does not run started services by itself, so the service is created and given
        // its command here.
        Robolectric.buildService(PrintService.class, service).create().startCommand(0, 1);
        TestMfp.waitFor("completed job", () -> mfp.print().jobs().size() == 1
                && "Completed".equals(mfp.print().jobs().get(0).state()));
        PrintJob job = mfp.print().jobs().get(0);
        assertEquals(2L, job.settings().get("Copies"));
        byte[] data = Files.readAllBytes(job.dataFile());
        // The first five bytes of the printed data must be the PDF header.
        assertTrue(new String(data, 0, 5).equals("%PDF-"));
        assertEquals(Files.size(new File(pdf.getData().getPath()).toPath()), data.length);
    }

    /**
     * The label holds the media name of a paper source; null stands for a source with no media.
     */
    private static PrintOption source(String name, String media) {
        PrintOption option = new PrintOption();
        option.setName(name);
        option.setLabel(media);
        return option;
    }

    @Test
    public void paperSize_sourceWithoutMedia_fallsBackToTheA4Source() {
        // Manual has no media and is the current choice, so the resolver looks to the other source
        // and returns its A4.
        PrintOption manual = source("Manual", null);
        PaperSourceChoice sources = new PaperSourceChoice(Arrays.asList(manual, source("Cassette 1", "A4")), manual);
        assertEquals("A4", new PaperSizeResolver().getPaperSize(Arrays.<Setting>asList(sources)));
    }

    @Test
    public void savedMailList_comesBackInItsOrder_pastTenMails() {
        List<String> subjects = new ArrayList<String>();
        List<EmailTarget> mails = new ArrayList<EmailTarget>();
        // Twelve entries carry indices into two digits, so a restore that ordered "10" before "2"
        // would fail the comparison.
        for (int i = 0; i < 12; i++) {
            EmailTarget mail = new EmailTarget();
            mail.setId("id" + i);
            mail.setSubject("mail " + i);
            mails.add(mail);
            subjects.add(mail.getSubject());
        }
        // EmailTargetBundleCodec writes each mail; packAll and unpackAll make the round trip, with
        // null passed as the second argument both ways.
        CollectionBundler<EmailTarget> bundler = new CollectionBundler<EmailTarget>(EmailTarget.class, new EmailTargetBundleCodec());
        List<String> restored = new ArrayList<String>();
        for (Object mail : bundler.unpackAll(bundler.packAll(mails, null), null)) {
            restored.add(((EmailTarget) mail).getSubject());
        }
        assertEquals(subjects, restored);
    }

    @Test
    public void savedSettings_comeBackInTheirOrder_pastTenSettings() {
        List<Setting> settings = new ArrayList<Setting>();
        for (int i = 0; i < 12; i++) {
            settings.add(new Setting("setting " + i, "value " + i));
        }
        SettingBundler bundler = new SettingBundler();
        // The comparison relies on Setting's equals, element by element and in order.
        assertEquals(settings, new ArrayList<Object>(bundler.fromBundle(bundler.toBundle(settings, null), null)));
    }
}
