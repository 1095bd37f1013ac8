package com.fenrovex.cel.mpns.android.app.mfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fenrovex.cel.mpns.android.app.TestMfp;
import com.fenrovex.cel.mpns.android.app.client.MfpIdentityException;
import com.fenrovex.cel.mpns.android.app.e.http.HttpResourceService;
import com.fenrovex.cel.mpns.android.app.e.http.NotFoundException;
import com.fenrovex.cel.mpns.android.app.http.ConnectionFactory;
import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.app.printing.Setting;

import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import mfpstub.MfpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A session through MfpConnection and MfpService's whole chain, against the MFP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MfpSessionTest {
    private MfpStandIn mfp;

    @After
    public void stopStandIn() {
        mfp.stop();
    }

    /** Binds MfpService as the system would, and returns the chain it hands out. */
    private MfpApi bind() {
        Application app = RuntimeEnvironment.getApplication();
        TestMfp.bind(app);
        // Collecting callbacks in a list means a missing or repeated callback fails the size check
        // below.
        final List<MfpApi> bound = new ArrayList<MfpApi>();
        new MfpConnection(app, new MfpListener() {
            public void onMfpConnected(MfpApi session) {
                bound.add(session);
            }

            public void onMfpDisconnected(MfpApi session) {
            }
        }).bind();
        // The binding is delivered on the main looper, so the callback fires only during this
        // idle.
        ShadowLooper.idleMainLooper();
        assertEquals(1, bound.size());
        return bound.get(0);
    }

    @Test
    public void sessionOpens_readsPrintSettings_andEnds() throws Exception {
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
        MfpApi api = bind();
        api.setEndpoint(new EndPoint("127.0.0.1", "1234"));
        assertTrue(api.isConnected());
        assertEquals(List.of("1234"), new ArrayList<String>(mfp.openSessions()));

        // getPrintSettings returns a raw Collection, so each element is cast to Setting.
        Collection settings = api.getPrintSettings();
        List<String> names = new ArrayList<String>();
        for (Object setting : settings) {
            names.add(((Setting) setting).getName());
        }
        assertTrue(names.containsAll(List.of("Copies", "Stapling", "Paper source")));

        api.disconnect();
        assertFalse(api.isConnected());
        assertTrue(mfp.openSessions().isEmpty());
    }

    @Test
    public void noAcceptList_readsTheResource() throws Exception {
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
        // With null as the accept list, openResource still returns a stream for the printer
        // settings.
        assertNotNull(new HttpResourceService(new ConnectionFactory())
                .openResource(new URL(mfp.baseUrl() + "printer/settings"), null).getStream());
    }

    @Test
    public void unknownPin_failsWithNotFound() throws Exception {
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"));
        try {
            bind().setEndpoint(new EndPoint("127.0.0.1", "9999"));
            fail();
        } catch (MfpException expected) {
            assertTrue(expected.getCause() instanceof NotFoundException);
        }
    }

    @Test
    public void replySignedWithAnotherKey_failsVerification() throws Exception {
        Properties wrongKey = new Properties();
        wrongKey.setProperty("signing.key", Paths.get("src/main/assets/certs/mpns-client-1.1-DER.key")
                .toAbsolutePath().toString());
        mfp = MfpStandIn.start(Paths.get("stubs/mfp/data"), wrongKey);
        MfpApi api = bind();
        try {
            api.setEndpoint(new EndPoint("127.0.0.1", "1234"));
            fail();
        } catch (MfpException expected) {
            assertNotNull(expected.getCause());
            // The message shows the actual cause if the check fails.
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof MfpIdentityException);
        }
        // A failed verification leaves the session closed.
        assertFalse(api.isConnected());
    }
}
