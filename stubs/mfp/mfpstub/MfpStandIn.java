/*
 * Stand-in for the multifunction printer (MFP) that the app pairs with: a small in-memory HTTP
 * server offering the MFP's API under /mpasrest/ as the app's client uses it (signed session
 * handshake, print/scan settings, print jobs, scan jobs with a document factory, e-mail lookup).
 * It is not a printer: print data is stored in a folder, scanned pages are the images lying in a
 * "feeder" folder, mails are files in a folder. Configuration: <dataDir>/mfp.properties.
 *
 * Areas, each in its own file so it can be dropped (delete the file and its line in the
 * constructor and its getter): this file (server, configuration, session, settings),
 * PrintArea (printer/jobs), ScanArea (scanner/*, mailboxes/docfactory*), MailArea (emails*).
 */
package mfpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MfpStandIn {

    /** An error answer: the dispatcher replies with this status and message (text/plain). */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    interface Handler { void handle(HttpExchange x, List<String> groups) throws Exception; }

    private record Route(String method, Pattern path, boolean open, Handler handler) {}

    /** An open session: the PIN (token) and what the app said about itself. */
    public record Session(String token, String cookie, String remoteName, String remoteModel) {}

    static final String COOKIE = "MPASSESSION";

    private final Path dataDir;
    private final Properties cfg;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> cancelled = new CopyOnWriteArrayList<>();
    private final List<Runnable> onStop = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mfp-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<HttpServer> servers = new ArrayList<>();
    private volatile Path printOutputDir, feederDir, mailDir;
    private volatile boolean log;
    private final PrintArea print;
    private final ScanArea scan;
    private final MailArea mail;

    private MfpStandIn(Path dataDir, Properties overrides) throws IOException {
        this.dataDir = dataDir.toAbsolutePath();
        cfg = new Properties();
        try (InputStream in = Files.newInputStream(this.dataDir.resolve("mfp.properties"))) { cfg.load(in); }
        cfg.putAll(overrides);
        printOutputDir = file("print.output");
        feederDir = file("scan.feeder");
        mailDir = file("mail.dir");
        route("PUT", "session/([^/]+)", true, this::openSession);
        route("DELETE", "session/([^/]+)", true, this::closeSession);
        route("GET", "printer/settings", false, (x, g) -> json(x, 200, settings("printer.settings")));
        route("GET", "scanner/settings", false, (x, g) -> json(x, 200, settings("scanner.settings")));
        print = new PrintArea(this);
        scan = new ScanArea(this);
        mail = new MailArea(this);
    }

    /** Starts the stand-in on the host and ports of dataDir/mfp.properties (http 8000, https 8443). */
    public static MfpStandIn start(Path dataDir) throws IOException { return start(dataDir, new Properties()); }

    /** As start(dataDir), with some properties of mfp.properties replaced (e.g. "https.port"="0"). */
    public static MfpStandIn start(Path dataDir, Properties overrides) throws IOException {
        MfpStandIn mfp = new MfpStandIn(dataDir, overrides);
        try {
            mfp.listen();
        } catch (IOException | RuntimeException e) {
            mfp.stop();
            throw e;
        }
        return mfp;
    }

    private void listen() throws IOException {
        String host = prop("host", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(prop("http.port", "8000"))), 0);
        servers.add(http);
        int httpsPort = Integer.parseInt(prop("https.port", "0"));
        if (httpsPort > 0) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            servers.add(https);
        }
        for (HttpServer s : servers) {
            s.createContext("/", this::dispatch);
            s.setExecutor(pool);
            s.start();
        }
    }

    private SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(file("https.keystore"))) {
            char[] pw = prop("https.password", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("https set-up failed", e);
        }
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        for (Runnable r : onStop) r.run();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        MfpStandIn mfp = start(Path.of(args.length > 0 ? args[0] : "stubs/mfp/data"));
        mfp.verbose(true);
        Runtime.getRuntime().addShutdownHook(new Thread(mfp::stop));
        System.out.println("MFP stand-in on " + mfp.baseUrl() + " PINs " + mfp.pins()
            + "\n print data -> " + mfp.printOutputDir + "\n feeder <- " + mfp.feederDir + "\n mail <- " + mfp.mailDir);
        Thread.currentThread().join();
    }

    // ---- accessors for tests ----

    public PrintArea print() { return print; }
    public ScanArea scan() { return scan; }
    public MailArea mail() { return mail; }
    public String baseUrl() { return "http://" + prop("host", "127.0.0.1") + ":" + prop("http.port", "8000") + "/mpasrest/"; }
    /** Tokens (PINs) of the open sessions. */
    public Collection<String> openSessions() { return List.copyOf(sessions.keySet()); }
    public Session session(String token) { return sessions.get(token); }
    /** Jobs cancelled by a client, in order, as "printer/<id>" or "scanner/<id>". */
    public List<String> cancelledJobs() { return List.copyOf(cancelled); }
    public Path printOutputDir() { return printOutputDir; }
    public Path feederDir() { return feederDir; }
    public Path mailDir() { return mailDir; }
    public void setPrintOutputDir(Path dir) { printOutputDir = dir; }
    public void setFeederDir(Path dir) { feederDir = dir; }
    public void setMailDir(Path dir) { mailDir = dir; }
    /** Print one line per request to stdout. */
    public MfpStandIn verbose(boolean on) { log = on; return this; }

    // ---- for the areas ----

    String prop(String key, String def) { return cfg.getProperty(key, def).trim(); }
    Path file(String key) { return dataDir.resolve(prop(key, key)); }
    void onStop(Runnable r) { onStop.add(r); }
    void cancelled(String job) { cancelled.add(job); }
    List<String> pins() { return Arrays.stream(prop("pins", "").split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList(); }

    void route(String method, String path, boolean open, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), open, handler));
    }

    /** The settings file named by the property, read fresh on every call (a JSON array). */
    @SuppressWarnings("unchecked")
    List<Object> settings(String key) throws IOException {
        return (List<Object>) Json.parse(Files.readString(file(key)));
    }

    /**
     * Checks posted settings against a settings file as a device would: a known name must keep its
     * type and take a value it allows (an option, or within min..max). Unknown names pass.
     * Returns name -> value of every posted setting.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> check(Object posted, String key) throws IOException {
        if (!(posted instanceof List)) throw new Fail(400, "settings array expected");
        Map<String, Map<String, Object>> known = new java.util.HashMap<>();
        for (Object o : settings(key)) known.put((String) ((Map<String, Object>) o).get("name"), (Map<String, Object>) o);
        Map<String, Object> values = new java.util.LinkedHashMap<>();
        for (Object o : (List<Object>) posted) {
            if (!(o instanceof Map<?, ?> s) || !(s.get("name") instanceof String name) || !(s.get("type") instanceof String type))
                throw new Fail(400, "setting without name or type: " + Json.write(o));
            Object v = s.get("value");
            Map<String, Object> k = known.get(name);
            boolean ok = switch (type) {
                case "text" -> v instanceof String;
                case "bool" -> v instanceof Boolean;
                case "range" -> v instanceof Long;
                case "choice" -> v instanceof String;
                default -> false;
            };
            if (ok && k != null) {
                ok = type.equals(k.get("type"));
                if (ok && type.equals("range")) ok = (Long) v >= (Long) k.get("min") && (Long) v <= (Long) k.get("max");
                if (ok && type.equals("choice"))
                    ok = ((List<Object>) k.get("options")).stream().anyMatch(op -> v.equals(((Map<?, ?>) op).get("value")));
            }
            if (!ok) throw new Fail(400, "setting not accepted: " + Json.write(o));
            values.put(name, v);
        }
        return values;
    }

    /** http(s)://host:port/mpasrest/ as the client addressed this device. */
    static String base(HttpExchange x) {
        String host = x.getRequestHeaders().getFirst("Host");
        if (host == null) host = x.getLocalAddress().getHostString() + ":" + x.getLocalAddress().getPort();
        return (x instanceof HttpsExchange ? "https" : "http") + "://" + host + "/mpasrest/";
    }

    static String decode(String raw) { return URLDecoder.decode(raw, StandardCharsets.UTF_8); }

    static byte[] body(HttpExchange x) throws IOException {
        try (InputStream in = x.getRequestBody()) { return in.readAllBytes(); }
    }

    static Object readJson(HttpExchange x) throws IOException {
        try {
            return Json.parse(new String(body(x), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, e.getMessage());
        }
    }

    /** Sends a reply; every 2xx with a body type carries that exact (bare) Content-Type. */
    static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        // As the app asks (Connection: close, which the JDK's client drops): no connection outlives a reply.
        x.getResponseHeaders().set("Connection", "close");
        boolean empty = data == null || data.length == 0;
        x.sendResponseHeaders(status, empty ? -1 : data.length);
        if (!empty) try (OutputStream out = x.getResponseBody()) { out.write(data); }
    }

    static void json(HttpExchange x, int status, Object value) throws IOException {
        send(x, status, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** 201 with an absolute Location, a Content-Type and an empty body (the client accepts that). */
    static void created(HttpExchange x, String location, String type) throws IOException {
        x.getResponseHeaders().set("Location", location);
        send(x, 201, type, null);
    }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    /** The text a Base64 value encodes, or null when it is not canonical Base64 of UTF-8 text. */
    static String unb64(String s) {
        try {
            byte[] raw = Base64.getDecoder().decode(s);
            if (s.isEmpty() || !Base64.getEncoder().encodeToString(raw).equals(s)) return null;
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(raw)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void dispatch(HttpExchange x) {
        int status = 0;
        try {
            String path = x.getRequestURI().getRawPath();
            boolean known = false;
            if (path.startsWith("/mpasrest/")) for (Route r : routes) {
                Matcher m = r.path.matcher(path.substring(10));
                if (!m.matches()) continue;
                known = true;
                if (!r.method.equals(x.getRequestMethod())) continue;
                if (!r.open && Boolean.parseBoolean(prop("require.session", "false")) && !hasSession(x))
                    throw new Fail(403, "no session");
                List<String> groups = new ArrayList<>();
                for (int k = 1; k <= m.groupCount(); k++) groups.add(m.group(k));
                r.handler.handle(x, groups);
                status = x.getResponseCode();
                return;
            }
            // A path that matches a route, but not with this method, gets 405 without an Allow
            // header, which RFC 9110 requires an origin server to send with 405; any other path,
            // including one outside /mpasrest/, gets 404.
            throw new Fail(known ? 405 : 404, known ? "method not allowed" : "not found");
        } catch (Fail f) {
            status = f.status;
            reply(x, f.status, f.getMessage());
        } catch (Exception | Error e) {
            status = 500;
            e.printStackTrace();
            reply(x, 500, String.valueOf(e));
        } finally {
            if (log) System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
            x.close();
        }
    }

    private static void reply(HttpExchange x, int status, String message) {
        try {
            send(x, status, "text/plain", (message + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException ignored) {
            // the reply was already under way
        }
    }

    private boolean hasSession(HttpExchange x) {
        String cookies = String.join(";", x.getRequestHeaders().getOrDefault("Cookie", List.of()));
        return sessions.values().stream().anyMatch(s -> cookies.contains(COOKIE + "=" + s.cookie()));
    }

    // ---- session handshake (notes/net.md 5.4) ----

    @SuppressWarnings("unchecked")
    private void openSession(HttpExchange x, List<String> g) throws Exception {
        // URLDecoder follows form encoding and would turn a plus into a space, so each plus is
        // first rewritten as %2B to keep it a literal plus in the token, as in a URL path.
        String token = decode(g.get(0).replace("+", "%2B"));
        Object parsed = readJson(x);
        if (!pins().contains(token)) throw new Fail(404, "unknown PIN");
        if (!(parsed instanceof Map)) throw new Fail(400, "session object expected");
        Map<String, Object> req = (Map<String, Object>) parsed;
        String remname = String.valueOf(req.get("remname")), remmodel = String.valueOf(req.get("remmodel"));
        String remsig = (String) req.get("remsig");
        if (Boolean.parseBoolean(prop("verify.remsig", "true"))) {
            PublicKey appKey = CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(Files.readAllBytes(file("app.certificate")))).getPublicKey();
            if (remsig == null || !verify(appKey, "remname:" + remname + ":remmodel:" + remmodel + ":mfpname::mfpmodel::acctoken:" + token, remsig))
                throw new Fail(403, "remsig does not verify");
        }
        String mfpname = prop("device.name", "MFP"), mfpmodel = prop("device.model", "MFP");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(file("signing.key"))));
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(key);
        sig.update(("remname:" + remname + ":remmodel:" + remmodel + ":mfpname:" + mfpname + ":mfpmodel:" + mfpmodel
            + ":sigtoken:" + req.get("sigtoken")).getBytes(StandardCharsets.UTF_8));
        Session s = new Session(token, UUID.randomUUID().toString(), remname, remmodel);
        sessions.put(token, s);
        x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.cookie() + "; Path=/");
        json(x, 200, Json.obj("mfpname", mfpname, "mfpmodel", mfpmodel,
            "mfpsig", Base64.getEncoder().encodeToString(sig.sign()),
            "printeravailable", Boolean.parseBoolean(prop("printer.available", "true")),
            "scanneravailable", Boolean.parseBoolean(prop("scanner.available", "true"))));
    }

    private static boolean verify(PublicKey key, String message, String signature) {
        try {
            Signature v = Signature.getInstance("SHA1withRSA");
            v.initVerify(key);
            v.update(message.getBytes(StandardCharsets.UTF_8));
            return v.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private void closeSession(HttpExchange x, List<String> g) throws IOException {
        Session s = sessions.remove(decode(g.get(0).replace("+", "%2B")));
        if (s == null) throw new Fail(404, "no such session");
        x.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        send(x, 204, null, null);
    }
}
