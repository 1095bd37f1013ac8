// Part of the MFP stand-in (see MfpStandIn): the printer. Print jobs live in memory; the data a
// job receives is stored as <print output folder>/job-<id>.<ext>. A job is Submitting until its
// data has arrived, then Processing, then Completed on a later status poll; data that does not
// look like the announced format makes the job Error, then Cancelled on a later poll.
package mfpstub;

import static mfpstub.MfpStandIn.Fail;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PrintArea {

    public static final class PrintJob {
        private final String id, name, ext;
        private final Map<String, Object> settings;
        private String state = "Submitting", reason = "";
        private Path dataFile;
        private long bytes;
        private boolean dataStarted;
        private int polls, processingPolls = 1;

        PrintJob(String id, String name, String ext, Map<String, Object> settings) {
            this.id = id; this.name = name; this.ext = ext; this.settings = settings;
        }

        public String id() { return id; }
        /** The job name as the app named it (decoded from the Base64 "Job name" setting). */
        public String name() { return name; }
        /** Posted settings, name -> value (String, Long or Boolean), in posted order. */
        public Map<String, Object> settings() { return settings; }
        public synchronized String state() { return state; }
        public synchronized String reason() { return reason; }
        /** The stored print data (kept even when the job is cancelled), or null before it arrives. */
        public synchronized Path dataFile() { return dataFile; }
        public synchronized long bytesReceived() { return bytes; }

        synchronized Map<String, Object> json() {
            return Json.obj("id", id, "name", MfpStandIn.b64(name), "reason", reason, "state", state);
        }

        /** One status poll of the device: a finished job moves on one step. */
        synchronized void poll() {
            if (state.equals("Processing") && ++polls > processingPolls) state = "Completed";
            else if (state.equals("Error") && ++polls > 1) state = "Cancelled";
        }
    }

    private final MfpStandIn mfp;
    private final Map<String, PrintJob> jobs = new LinkedHashMap<>();
    private int lastId;

    PrintArea(MfpStandIn mfp) {
        this.mfp = mfp;
        mfp.route("POST", "printer/jobs", false, this::create);
        mfp.route("GET", "printer/jobs", false, this::list);
        mfp.route("POST", "printer/jobs/(\\d+)/data", false, this::data);
        mfp.route("GET", "printer/jobs/(\\d+)", false, (x, g) -> MfpStandIn.json(x, 200, job(g.get(0)).json()));
        mfp.route("PUT", "printer/jobs/(\\d+)", false, this::update);
    }

    public synchronized List<PrintJob> jobs() { return new ArrayList<>(jobs.values()); }

    public synchronized PrintJob job(String id) {
        PrintJob j = jobs.get(id);
        if (j == null) throw new Fail(404, "no print job " + id);
        return j;
    }

    @SuppressWarnings("unchecked")
    private void create(HttpExchange x, List<String> g) throws IOException {
        Object body = MfpStandIn.readJson(x);
        if (!(body instanceof Map)) throw new Fail(400, "{\"settings\":[...]} expected");
        Map<String, Object> settings = mfp.check(((Map<String, Object>) body).get("settings"), "printer.settings");
        String format = String.valueOf(settings.getOrDefault("Print document format", "bin"));
        String ext = format.equalsIgnoreCase("Jpeg") ? "jpg" : format.equalsIgnoreCase("Tiff") ? "tif"
            : format.toLowerCase().replaceAll("[^a-z0-9]", "");
        PrintJob j;
        synchronized (this) {
            String id = String.valueOf(++lastId);
            Object encoded = settings.get("Job name");
            String name = encoded == null ? "job-" + id : MfpStandIn.unb64(encoded.toString());
            j = new PrintJob(id, name == null ? encoded.toString() : name, ext.isEmpty() ? "bin" : ext, settings);
            j.processingPolls = Integer.parseInt(mfp.prop("print.processing.polls", "1"));
            jobs.put(id, j);
        }
        MfpStandIn.created(x, MfpStandIn.base(x) + "printer/jobs/" + j.id, "application/json");
    }

    private void list(HttpExchange x, List<String> g) throws IOException {
        List<Object> out = new ArrayList<>();
        for (PrintJob j : jobs()) {
            j.poll();
            out.add(j.json());
        }
        MfpStandIn.json(x, 200, out);
    }

    private void data(HttpExchange x, List<String> g) throws IOException {
        PrintJob j = job(g.get(0));
        synchronized (j) {
            if (j.dataStarted) throw new Fail(409, "print data already sent");
            j.dataStarted = true;
        }
        Path dir = mfp.printOutputDir();
        Files.createDirectories(dir);
        Path file = dir.resolve("job-" + j.id + "." + j.ext);
        long n;
        try (InputStream in = x.getRequestBody(); OutputStream out = Files.newOutputStream(file)) {
            n = in.transferTo(out);
        }
        synchronized (j) {
            j.bytes = n;
            j.dataFile = file;
            if (!j.state.equals("Cancelled")) {
                String problem = problem(file, j.ext, n);
                j.state = problem == null ? "Processing" : "Error";
                j.reason = problem == null ? "" : problem;
            }
        }
        MfpStandIn.created(x, MfpStandIn.base(x) + "printer/jobs/" + j.id, "application/data");
    }

    /** Why the device cannot print this data, or null. Formats it knows are checked by signature. */
    private static String problem(Path file, String ext, long size) throws IOException {
        if (size == 0) return "No print data";
        byte[] head = new byte[8];
        try (InputStream in = Files.newInputStream(file)) { in.readNBytes(head, 0, 8); }
        String sig = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        boolean ok = switch (ext) {
            case "pdf" -> sig.startsWith("%PDF-");
            case "jpg", "jpeg" -> sig.startsWith("\u00ff\u00d8");
            case "tif", "tiff" -> sig.startsWith("II*\0") || sig.startsWith("MM\0*");
            case "png" -> sig.startsWith("\u0089PNG");
            default -> true;
        };
        return ok ? null : "Print data is not " + ext.toUpperCase();
    }

    @SuppressWarnings("unchecked")
    private void update(HttpExchange x, List<String> g) throws IOException {
        PrintJob j = job(g.get(0));
        Object body = MfpStandIn.readJson(x);
        Object state = body instanceof Map ? ((Map<String, Object>) body).get("state") : null;
        if (!"Cancelled".equals(state) && !"Cancelling".equals(state)) throw new Fail(400, "only cancelling is supported");
        boolean now;
        synchronized (j) {
            now = !j.state.equals("Completed") && !j.state.equals("Cancelled");
            if (now) {
                j.state = "Cancelled";
                j.reason = "Cancelled by the user";
            }
        }
        if (now) mfp.cancelled("printer/" + j.id);
        MfpStandIn.json(x, 200, j.json());
    }
}
