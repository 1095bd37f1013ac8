/*
 * Reads and writes the MFP API's JSON through the marshallers MarshallerFactory creates. Each test
 * unmarshals a JSON literal into the app's printing objects and checks their classes and values.
 * Where a writer exists, the test marshals the objects back and parses the output with org.json.
 * It then feeds inputs the marshaller must refuse with JsonMarshalException.
 */
package com.fenrovex.cel.mpns.android.app.codec.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovex.cel.mpns.android.app.api.codec.Marshaller;
import com.fenrovex.cel.mpns.android.app.api.codec.MarshallerFactory;
import com.fenrovex.cel.mpns.android.app.printing.BooleanSetting;
import com.fenrovex.cel.mpns.android.app.printing.EmailTarget;
import com.fenrovex.cel.mpns.android.app.printing.Job;
import com.fenrovex.cel.mpns.android.app.printing.ListSetting;
import com.fenrovex.cel.mpns.android.app.printing.Page;
import com.fenrovex.cel.mpns.android.app.printing.PaperSourceChoice;
import com.fenrovex.cel.mpns.android.app.printing.PrintJobState;
import com.fenrovex.cel.mpns.android.app.printing.PrintOption;
import com.fenrovex.cel.mpns.android.app.printing.RangeSetting;
import com.fenrovex.cel.mpns.android.app.printing.Setting;
import com.fenrovex.cel.mpns.android.app.printing.StringSetting;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON codecs the MFP API rests on: settings of each type, jobs, pages, e-mails, and their errors. */
@RunWith(RobolectricTestRunner.class)
public class JsonCodecTest {
    private final MarshallerFactory factory = new MarshallerFactory();

    /**
     * Produces UTF-8 bytes, the form unmarshal takes.
     */
    private static byte[] bytes(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Only a JsonMarshalException counts as a refusal. Any other exception escapes and fails the
     * test, and a successful unmarshal fails it through fail().
     */
    private static void assertRefused(Marshaller marshaller, String json) {
        try {
            marshaller.unmarshal(bytes(json));
            fail("accepted " + json);
        } catch (JsonMarshalException expected) {
        }
    }

    @Test
    public void settingsOfEachType_readAndWriteBack() throws Exception {
        Marshaller list = factory.createSettingsList();
        // The type key picks the class: text gives StringSetting, choice ListSetting, range
        // RangeSetting and bool BooleanSetting. A choice whose options carry media and level gives
        // a PaperSourceChoice whose value is a PrintOption.
        List settings = new ArrayList((Collection) list.unmarshal(bytes("["
                + "{\"name\":\"Job name\",\"type\":\"text\",\"value\":\"a\"},"
                + "{\"name\":\"Colour printing\",\"type\":\"choice\",\"value\":\"Auto\",\"options\":[{\"value\":\"Auto\"},{\"value\":\"Color\"}]},"
                + "{\"name\":\"Copies\",\"type\":\"range\",\"value\":2,\"min\":1,\"max\":99},"
                + "{\"name\":\"Collate\",\"type\":\"bool\",\"value\":true},"
                + "{\"name\":\"Paper source\",\"type\":\"choice\",\"value\":\"Tray 1\",\"options\":[{\"value\":\"Tray 1\",\"media\":\"A4\",\"level\":40}]}]")));
        assertTrue(settings.get(0) instanceof StringSetting);
        ListSetting colour = (ListSetting) settings.get(1);
        assertEquals("Auto", colour.getValue());
        assertEquals(2, colour.getAllowedValues().size());
        RangeSetting copies = (RangeSetting) settings.get(2);
        assertEquals(2, copies.getValue());
        assertEquals(Boolean.TRUE, ((BooleanSetting) settings.get(3)).getValue());
        PrintOption tray = (PrintOption) ((PaperSourceChoice) settings.get(4)).getValue();
        assertEquals("Tray 1", tray.getName());

        // The settings marshaller writes an object with the list under settings, keeping each type
        // and extra keys such as max and media.
        JSONObject written = new JSONObject(new String(factory.createSettingsMarshaller().marshal(settings),
                StandardCharsets.UTF_8));
        JSONArray array = written.getJSONArray("settings");
        assertEquals(5, array.length());
        assertEquals("range", array.getJSONObject(2).getString("type"));
        assertEquals(99, array.getJSONObject(2).getInt("max"));
        assertEquals("A4", array.getJSONObject(4).getJSONArray("options").getJSONObject(0).getString("media"));

        // An unknown type name is refused, and so is a single object where an array is expected.
        assertRefused(list, "[{\"name\":\"X\",\"type\":\"colour\",\"value\":1}]");
        assertRefused(list, "{\"name\":\"X\"}");
    }

    @Test
    public void job_readsStateAndBase64Name_andNeedsEveryKey() throws Exception {
        Marshaller marshaller = factory.createJob();
        Job job = (Job) marshaller.unmarshal(bytes(
                "{\"id\":42,\"name\":\"ZG9jLnBkZg==\",\"reason\":\"\",\"state\":\"Out of paper\"}"));
        // A numeric id is read as the string 42. The name is held as Base64 and decoded on
        // reading.
        assertEquals("42", job.getJobId());
        assertEquals("doc.pdf", job.getName());
        assertEquals(PrintJobState.STATE_OUT_OF_PAPER, job.getState());
        // Out of paper maps to a state that is not terminal.
        assertEquals(false, job.getState().isTerminal());

        // An unrecognised state maps to STATE_UNKNOWN instead of being refused. An empty name and
        // reason are accepted.
        Job odd = (Job) marshaller.unmarshal(bytes("{\"id\":\"1\",\"name\":\"\",\"reason\":\"\",\"state\":\"Melting\"}"));
        assertEquals(PrintJobState.STATE_UNKNOWN, odd.getState());

        job.setState(PrintJobState.STATE_CANCELLED);
        // Writing uses the state's text and encodes the name back to the same Base64 it was read
        // from.
        JSONObject written = new JSONObject(new String(marshaller.marshal(job), StandardCharsets.UTF_8));
        assertEquals("Cancelled", written.getString("state"));
        assertEquals("ZG9jLnBkZg==", written.getString("name"));

        // Every key is required: without reason the job is refused, even though all other keys are
        // present.
        assertRefused(marshaller, "{\"id\":\"1\",\"name\":\"\",\"state\":\"Completed\"}");
    }

    @Test
    public void pages_needAnAbsoluteUri() throws Exception {
        Marshaller marshaller = factory.createPageList();
        List pages = new ArrayList((Collection) marshaller.unmarshal(bytes(
                "[{\"uri\":\"http://127.0.0.1:8000/mpasrest/scanner/jobs/3/document/pages/7\"}]")));
        // The uri is parsed into a URL, so its path can be read apart from host and port.
        assertEquals("/mpasrest/scanner/jobs/3/document/pages/7", ((Page) pages.get(0)).getUrl().getPath());

        // Text that is not an absolute URL is refused.
        assertRefused(marshaller, "[{\"uri\":\"no url\"}]");
    }

    @Test
    public void emails_needAnIdAndTurnBlanksToNull() throws Exception {
        Marshaller marshaller = factory.createRecipients();
        // The id is trimmed, and an address that is only spaces becomes null.
        List mails = new ArrayList((Collection) marshaller.unmarshal(bytes(
                "[{\"id\":\" m1 \",\"subject\":\"Hello\",\"emailaddress\":\" \"}]")));
        EmailTarget mail = (EmailTarget) mails.get(0);
        assertEquals("m1", mail.getId());
        assertEquals("Hello", mail.getSubject());
        assertNull(mail.getEmailAddress());

        // A blank id is refused after trimming. A missing emailaddress key is also refused,
        // although a blank one is only turned into null.
        assertRefused(marshaller, "[{\"id\":\"  \",\"subject\":\"a\",\"emailaddress\":\"b\"}]");
        assertRefused(marshaller, "[{\"id\":\"m2\",\"subject\":\"a\"}]");
    }
}
