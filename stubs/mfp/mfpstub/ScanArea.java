// Part of the MFP stand-in (see MfpStandIn): the scanner and the document factory. A scan job
// reads the images lying in the feeder folder (sorted by name), one page every scan.page.millis,
// and moves each taken original into <feeder>/scanned/, so a later scan does not repeat it. With
// an empty feeder it scans the platen: one blank page of the chosen "Scan size". "Colour scanning"
// Grey scale / Black and white converts the pages. The document factory builds PDF (OpenPDF;
// "Compressed" embeds JPEG, "PDF encryption" Low = RC4 40, High = RC4 128 with the passwords and
// permissions; needs BouncyCastle, else 501), JPEG (one page) or multi-page TIFF from scanned
// pages. Other document options (PDF/A, signatures, reader extensions, linearising) are accepted
// and not applied.
package mfpstub;

import static mfpstub.MfpStandIn.Fail;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class ScanArea {

    public record Page(String jobId, String id, int width, int height, byte[] png) {}

    public record Doc(String id, String name, String contentType, byte[] data) {}

    public static final class ScanJob {
        private final String id;
        private final Map<String, Object> settings;
        private final List<Page> pages = new ArrayList<>();
        private String state = "Processing", reason = "";
        private Thread scanner;

        ScanJob(String id, Map<String, Object> settings) { this.id = id; this.settings = settings; }

        public String id() { return id; }
        public Map<String, Object> settings() { return settings; }
        public synchronized String state() { return state; }
        public synchronized String reason() { return reason; }
        public synchronized List<Page> pages() { return new ArrayList<>(pages); }

        synchronized Map<String, Object> json() {
            return Json.obj("id", id, "name", MfpStandIn.b64("scan-" + id), "reason", reason, "state", state);
        }

        synchronized boolean end(String newState, String why) {
            if (!state.equals("Processing")) return false;
            state = newState;
            reason = why;
            if (scanner != null && scanner != Thread.currentThread()) scanner.interrupt();
            return true;
        }
    }

    private static final Pattern PAGE_URI = Pattern.compile(".*/mpasrest/scanner/jobs/(\\d+)/document/pages/(\\d+)");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp|tiff?)");

    private final MfpStandIn mfp;
    private final Map<String, ScanJob> jobs = new LinkedHashMap<>();
    private final Map<String, List<Page>> pageSets = new LinkedHashMap<>();
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Object feederLock = new Object();
    private int lastJob, lastSet, lastDoc;

    ScanArea(MfpStandIn mfp) {
        this.mfp = mfp;
        mfp.route("GET", "scanner/feeder", false, (x, g) -> MfpStandIn.json(x, 200, Json.obj("MANUSCRIPT_DETECTED", !originals().isEmpty())));
        mfp.route("POST", "scanner/jobs", false, this::create);
        mfp.route("GET", "scanner/jobs/(\\d+)", false, (x, g) -> MfpStandIn.json(x, 200, job(g.get(0)).json()));
        mfp.route("PUT", "scanner/jobs/(\\d+)", false, this::cancel);
        mfp.route("DELETE", "scanner/jobs/(\\d+)", false, this::delete);
        mfp.route("GET", "scanner/jobs/(\\d+)/document/pages", false, this::pages);
        mfp.route("GET", "scanner/jobs/(\\d+)/document/pages/(\\d+)/data", false, this::pageData);
        mfp.route("POST", "mailboxes/docfactory/settings", false, this::documentSettings);
        mfp.route("GET", "mailboxes/docfactory/settings/(\\d+)", false, this::documentSettingsFor);
        mfp.route("POST", "mailboxes/docfactory", false, this::build);
        mfp.route("GET", "mailboxes/docfactory/documents/(\\d+)", false, (x, g) -> {
            Doc d = doc(g.get(0));
            x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + d.name.replace("\"", "") + "\"");
            MfpStandIn.send(x, 200, d.contentType, d.data);
        });
        mfp.onStop(() -> jobs().forEach(j -> j.end("Cancelled", "Device stopped")));
    }

    public synchronized List<ScanJob> jobs() { return new ArrayList<>(jobs.values()); }
    /** Documents built by the document factory, in order. */
    public synchronized List<Doc> documents() { return new ArrayList<>(docs.values()); }

    public synchronized ScanJob job(String id) {
        ScanJob j = jobs.get(id);
        if (j == null) throw new Fail(404, "no scan job " + id);
        return j;
    }

    private synchronized Doc doc(String id) {
        Doc d = docs.get(id);
        if (d == null) throw new Fail(404, "no document " + id);
        return d;
    }

    /** The originals lying in the feeder, in the order they are scanned. */
    public List<Path> originals() throws IOException {
        Path dir = mfp.feederDir();
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> Files.isRegularFile(p) && IMAGE.matcher(p.getFileName().toString()).matches()).sorted().toList();
        }
    }

    @SuppressWarnings("unchecked")
    private void create(HttpExchange x, List<String> g) throws IOException {
        Object body = MfpStandIn.readJson(x);
        if (!(body instanceof Map)) throw new Fail(400, "{\"settings\":[...]} expected");
        Map<String, Object> settings = mfp.check(((Map<String, Object>) body).get("settings"), "scanner.settings");
        ScanJob j;
        synchronized (this) {
            j = new ScanJob(String.valueOf(++lastJob), settings);
            jobs.put(j.id, j);
        }
        synchronized (j) {
            j.scanner = new Thread(() -> scan(j), "mfp-scan-" + j.id);
            j.scanner.setDaemon(true);
            j.scanner.start();
        }
        MfpStandIn.created(x, MfpStandIn.base(x) + "scanner/jobs/" + j.id, "application/json");
    }

    private void scan(ScanJob j) {
        long millis = Long.parseLong(mfp.prop("scan.page.millis", "300"));
        String colour = String.valueOf(j.settings.get("Colour scanning"));
        try {
            boolean fed = false;
            while (true) {
                Thread.sleep(millis);
                BufferedImage image = null;
                synchronized (feederLock) {
                    if (Thread.interrupted()) throw new InterruptedException();
                    List<Path> originals = originals();
                    if (originals.isEmpty()) break;
                    Path original = originals.get(0);
                    Path done = Files.createDirectories(original.resolveSibling("scanned")).resolve(j.id + "-" + original.getFileName());
                    Files.move(original, done, StandardCopyOption.REPLACE_EXISTING);
                    fed = true;
                    image = ImageIO.read(done.toFile());
                }
                if (image != null) add(j, convert(image, colour));
            }
            if (!fed) add(j, convert(platen(j.settings), colour));
            j.end("Completed", "");
        } catch (InterruptedException e) {
            // cancelled: the remaining originals stay in the feeder
        } catch (Exception e) {
            e.printStackTrace();
            j.end("Error", "Scanner failure: " + e.getMessage());
        }
    }

    private static void add(ScanJob j, BufferedImage image) throws IOException {
        byte[] png = encode(image, "png");
        synchronized (j) {
            if (j.state.equals("Processing"))
                j.pages.add(new Page(j.id, String.valueOf(j.pages.size() + 1), image.getWidth(), image.getHeight(), png));
        }
    }

    /** A blank page of the chosen scan size at the chosen resolution (Low 50, Medium 100, High 200 dpi). */
    private static BufferedImage platen(Map<String, Object> s) {
        int[] mm = switch (String.valueOf(s.get("Scan size"))) {
            case "ISO_A3" -> new int[] {297, 420};
            case "ISO_A5" -> new int[] {148, 210};
            case "ISO_A6" -> new int[] {105, 148};
            case "JIS_B4" -> new int[] {257, 364};
            case "JIS_B5" -> new int[] {182, 257};
            case "NA_LETTER" -> new int[] {216, 279};
            case "NA_LEGAL" -> new int[] {216, 356};
            case "LEDGER" -> new int[] {279, 432};
            default -> new int[] {210, 297};
        };
        int dpi = switch (String.valueOf(s.get("Scan resolution"))) { case "Low" -> 50; case "High" -> 200; default -> 100; };
        boolean landscape = "Landscape".equals(s.get("Content orientation"));
        int w = mm[landscape ? 1 : 0] * dpi * 10 / 254, h = mm[landscape ? 0 : 1] * dpi * 10 / 254;
        BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return page;
    }

    private static BufferedImage convert(BufferedImage src, String colour) {
        int type = switch (colour) {
            case "Grey scale" -> BufferedImage.TYPE_BYTE_GRAY;
            case "Black and white" -> BufferedImage.TYPE_BYTE_BINARY;
            default -> BufferedImage.TYPE_INT_RGB;
        };
        return redraw(src, src.getWidth(), src.getHeight(), type);
    }

    private static BufferedImage redraw(BufferedImage src, int w, int h, int type) {
        BufferedImage out = new BufferedImage(w, h, type);
        Graphics2D g = out.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format.equals("jpeg") && image.getType() == BufferedImage.TYPE_BYTE_BINARY)
            image = redraw(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        if (!ImageIO.write(image, format, out)) throw new IOException("no " + format + " writer");
        return out.toByteArray();
    }

    private static BufferedImage decode(Page p) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(p.png));
    }

    private void cancel(HttpExchange x, List<String> g) throws IOException {
        ScanJob j = job(g.get(0));
        Object body = MfpStandIn.readJson(x);
        Object state = body instanceof Map ? ((Map<?, ?>) body).get("state") : null;
        if (!"Cancelled".equals(state) && !"Cancelling".equals(state)) throw new Fail(400, "only cancelling is supported");
        if (j.end("Cancelled", "Cancelled by the user")) mfp.cancelled("scanner/" + j.id);
        MfpStandIn.json(x, 200, j.json());
    }

    private void delete(HttpExchange x, List<String> g) throws IOException {
        ScanJob j = job(g.get(0));
        j.end("Cancelled", "Deleted");
        synchronized (this) { jobs.remove(j.id); }
        MfpStandIn.send(x, 204, null, null);
    }

    private void pages(HttpExchange x, List<String> g) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Page p : job(g.get(0)).pages())
            out.add(Json.obj("uri", MfpStandIn.base(x) + "scanner/jobs/" + p.jobId + "/document/pages/" + p.id));
        MfpStandIn.json(x, 200, out);
    }

    private Page page(String jobId, String pageId) {
        for (Page p : job(jobId).pages()) if (p.id.equals(pageId)) return p;
        throw new Fail(404, "no page " + pageId + " in scan job " + jobId);
    }

    /** The page image; scale = percent of the scanned size (default 100), comp = raw (PNG). */
    private void pageData(HttpExchange x, List<String> g) throws IOException {
        Page p = page(g.get(0), g.get(1));
        Map<String, String> q = new LinkedHashMap<>();
        String query = x.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(MfpStandIn.decode(kv.substring(0, eq)), MfpStandIn.decode(kv.substring(eq + 1)));
        }
        if (!q.getOrDefault("comp", "raw").equals("raw")) throw new Fail(400, "unsupported compression " + q.get("comp"));
        int scale;
        try {
            scale = Integer.parseInt(q.getOrDefault("scale", "100"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad scale");
        }
        if (scale < 1 || scale > 100) throw new Fail(400, "scale must be 1..100");
        String accept = String.valueOf(x.getRequestHeaders().getFirst("Accept"));
        boolean jpeg = accept.contains("image/jpeg") && !accept.contains("image/png") && !accept.contains("*/*");
        byte[] data = p.png;
        if (scale < 100 || jpeg) {
            BufferedImage full = decode(p);
            BufferedImage small = redraw(full, Math.max(1, p.width * scale / 100), Math.max(1, p.height * scale / 100), BufferedImage.TYPE_INT_RGB);
            data = encode(small, jpeg ? "jpeg" : "png");
        }
        MfpStandIn.send(x, 200, jpeg ? "image/jpeg" : "image/png", data);
    }

    @SuppressWarnings("unchecked")
    private List<Page> pagesOf(Object list) {
        if (!(list instanceof List) || ((List<Object>) list).isEmpty()) throw new Fail(400, "pages expected");
        List<Page> out = new ArrayList<>();
        for (Object o : (List<Object>) list) {
            Matcher m = PAGE_URI.matcher(String.valueOf(o instanceof Map ? ((Map<?, ?>) o).get("uri") : o));
            if (!m.matches()) throw new Fail(400, "not a page uri: " + Json.write(o));
            try {
                out.add(page(m.group(1), m.group(2)));
            } catch (Fail f) {
                throw new Fail(400, f.getMessage());
            }
        }
        return out;
    }

    private void documentSettings(HttpExchange x, List<String> g) throws IOException {
        Object body = MfpStandIn.readJson(x);
        List<Page> pages = pagesOf(body instanceof Map ? ((Map<?, ?>) body).get("pages") : null);
        String id;
        synchronized (this) {
            id = String.valueOf(++lastSet);
            pageSets.put(id, pages);
        }
        MfpStandIn.created(x, MfpStandIn.base(x) + "mailboxes/docfactory/settings/" + id, "application/json");
    }

    /** The document settings for a page set: "Document name" proposed, no Jpeg for several pages. */
    @SuppressWarnings("unchecked")
    private void documentSettingsFor(HttpExchange x, List<String> g) throws IOException {
        List<Page> pages;
        synchronized (this) { pages = pageSets.get(g.get(0)); }
        if (pages == null) throw new Fail(404, "no such document settings");
        List<Object> out = new ArrayList<>();
        for (Object o : mfp.settings("document.settings")) {
            Map<String, Object> s = (Map<String, Object>) o;
            if ("Document name".equals(s.get("name")) && "".equals(s.get("value"))) s.put("value", "scan-" + pages.get(0).jobId);
            if ("File format".equals(s.get("name")) && pages.size() > 1)
                ((List<Object>) s.get("options")).removeIf(op -> "Jpeg".equals(((Map<?, ?>) op).get("value")));
            out.add(s);
        }
        MfpStandIn.json(x, 200, out);
    }

    private void build(HttpExchange x, List<String> g) throws Exception {
        Object body = MfpStandIn.readJson(x);
        if (!(body instanceof Map<?, ?> m)) throw new Fail(400, "{\"settings\":[...],\"pages\":[...]} expected");
        List<Page> pages = pagesOf(m.get("pages"));
        Map<String, Object> s = mfp.check(m.get("settings"), "document.settings");
        String format = String.valueOf(s.getOrDefault("File format", "Pdf"));
        String name = String.valueOf(s.getOrDefault("Document name", "")).trim();
        if (name.isEmpty()) name = "scan-" + pages.get(0).jobId;
        Doc d;
        switch (format) {
            case "Pdf" -> d = new Doc(null, name + ".pdf", "application/pdf", pdf(pages, s, name));
            case "Jpeg" -> {
                if (pages.size() > 1) throw new Fail(400, "a JPEG holds one page");
                d = new Doc(null, name + ".jpg", "image/jpeg", encode(decode(pages.get(0)), "jpeg"));
            }
            case "Tiff" -> d = new Doc(null, name + ".tif", "image/tiff", tiff(pages));
            default -> throw new Fail(400, "unsupported file format " + format);
        }
        synchronized (this) {
            d = new Doc(String.valueOf(++lastDoc), d.name, d.contentType, d.data);
            docs.put(d.id, d);
        }
        MfpStandIn.created(x, MfpStandIn.base(x) + "mailboxes/docfactory/documents/" + d.id, "application/json");
    }

    private byte[] pdf(List<Page> pages, Map<String, Object> s, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        String encryption = String.valueOf(s.getOrDefault("PDF encryption", "None"));
        if (!encryption.equals("None")) {
            int allow = switch (String.valueOf(s.get("Allow changes on encrypted PDF"))) {
                case "Commenting" -> PdfWriter.ALLOW_MODIFY_ANNOTATIONS | PdfWriter.ALLOW_FILL_IN;
                case "Pages" -> PdfWriter.ALLOW_ASSEMBLY;
                case "Any" -> PdfWriter.ALLOW_MODIFY_CONTENTS | PdfWriter.ALLOW_MODIFY_ANNOTATIONS | PdfWriter.ALLOW_FILL_IN | PdfWriter.ALLOW_ASSEMBLY;
                default -> 0;
            };
            if (Boolean.TRUE.equals(s.get("Allow printing on encrypted PDF"))) allow |= PdfWriter.ALLOW_PRINTING;
            if (Boolean.TRUE.equals(s.get("Allow copy images on encrypted PDF"))) allow |= PdfWriter.ALLOW_COPY;
            if (Boolean.TRUE.equals(s.get("Accessibility on encrypted PDF"))) allow |= PdfWriter.ALLOW_SCREENREADERS;
            String open = String.valueOf(s.getOrDefault("Password to open document", ""));
            String owner = String.valueOf(s.getOrDefault("Password to change document", ""));
            if (owner.isEmpty()) owner = UUID.randomUUID().toString();
            try { // OpenPDF's encryption needs BouncyCastle (a dependency of the app) on the classpath
                writer.setEncryption(open.isEmpty() ? null : open.getBytes(StandardCharsets.ISO_8859_1),
                    owner.getBytes(StandardCharsets.ISO_8859_1), allow,
                    encryption.equals("Low") ? PdfWriter.STANDARD_ENCRYPTION_40 : PdfWriter.STANDARD_ENCRYPTION_128);
            } catch (NoClassDefFoundError e) {
                throw new Fail(501, "PDF encryption unavailable: " + e.getMessage());
            }
        }
        boolean compressed = "Compressed".equals(s.get("Pdf format"));
        for (int k = 0; k < pages.size(); k++) {
            Page p = pages.get(k);
            Rectangle size = p.width > p.height ? PageSize.A4.rotate() : PageSize.A4;
            doc.setPageSize(size);
            doc.setMargins(0, 0, 0, 0);
            if (k == 0) {
                doc.addTitle(name);
                doc.addCreator(mfp.prop("device.name", "MFP"));
                doc.open();
            } else {
                doc.newPage();
            }
            Image image = Image.getInstance(compressed ? encode(decode(p), "jpeg") : p.png);
            image.scaleToFit(size.getWidth(), size.getHeight());
            image.setAbsolutePosition((size.getWidth() - image.getScaledWidth()) / 2, (size.getHeight() - image.getScaledHeight()) / 2);
            doc.add(image);
        }
        doc.close();
        return out.toByteArray();
    }

    private static byte[] tiff(List<Page> pages) throws IOException {
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            w.setOutput(ios);
            w.prepareWriteSequence(null);
            for (Page p : pages) w.writeToSequence(new javax.imageio.IIOImage(decode(p), null, null), null);
            w.endWriteSequence();
        } finally {
            w.dispose();
        }
        return out.toByteArray();
    }
}
