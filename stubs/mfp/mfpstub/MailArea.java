// Part of the MFP stand-in (see MfpStandIn): the mails the device keeps for a ticket.
// <mail folder>/<ticket>/ holds that ticket's mails, one file each (sorted by name): .html/.htm is
// served as text/html, .txt as text/plain. A mail may start with header lines ("Subject: ...",
// "From: ...") ended by an empty line: they give the subject and e-mail address and are not part of
// the served body. Without them the subject is the file name without extension and the address is
// empty. A mail's id is the first 16 hex digits of SHA-1("<ticket>/<file name>").
package mfpstub;

import static mfpstub.MfpStandIn.Fail;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

public final class MailArea {

    public record Mail(String id, String ticket, Path file, String subject, String address, String contentType, byte[] body) {}

    private final MfpStandIn mfp;

    MailArea(MfpStandIn mfp) {
        this.mfp = mfp;
        mfp.route("GET", "emails/([^/]+)", false, this::list);
        mfp.route("GET", "emails2/([^/]+)", false, (x, g) -> {
            Mail m = mail(MfpStandIn.decode(g.get(0)));
            if (m == null) throw new Fail(404, "no such mail");
            MfpStandIn.send(x, 200, m.contentType, m.body);
        });
    }

    private void list(HttpExchange x, List<String> g) throws IOException {
        List<Mail> mails = mails(MfpStandIn.decode(g.get(0)));
        if (mails == null) throw new Fail(404, "unknown ticket");
        List<Object> out = new ArrayList<>();
        for (Mail m : mails) out.add(Json.obj("id", m.id, "subject", m.subject, "emailaddress", m.address));
        MfpStandIn.json(x, 200, out);
    }

    /** The mails of a ticket, or null when the device knows no such ticket. */
    public List<Mail> mails(String ticket) throws IOException {
        if (ticket.isEmpty() || ticket.equals(".") || ticket.equals("..") || ticket.contains("/") || ticket.contains("\\"))
            return null;
        Path dir = mfp.mailDir().resolve(ticket);
        if (!Files.isDirectory(dir)) return null;
        List<Mail> out = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : files.sorted().toList()) {
                String n = f.getFileName().toString(), lower = n.toLowerCase();
                String type = lower.endsWith(".txt") ? "text/plain" : lower.endsWith(".html") || lower.endsWith(".htm") ? "text/html" : null;
                if (type != null && Files.isRegularFile(f)) out.add(read(ticket, f, type));
            }
        }
        return out;
    }

    /** The mail with this id, or null. */
    public Mail mail(String id) throws IOException {
        Path root = mfp.mailDir();
        if (!Files.isDirectory(root)) return null;
        try (Stream<Path> tickets = Files.list(root)) {
            for (Path t : tickets.filter(Files::isDirectory).toList()) {
                List<Mail> mails = mails(t.getFileName().toString());
                if (mails != null) for (Mail m : mails) if (m.id.equals(id)) return m;
            }
        }
        return null;
    }

    private static Mail read(String ticket, Path f, String type) throws IOException {
        String text = Files.readString(f, StandardCharsets.UTF_8), name = f.getFileName().toString();
        String subject = name.substring(0, name.lastIndexOf('.')), address = "";
        int lf = text.indexOf("\n\n"), crlf = text.indexOf("\r\n\r\n");
        int cut = crlf >= 0 && (lf < 0 || crlf < lf) ? crlf : lf;
        String[] head = cut > 0 ? text.substring(0, cut).split("\\r?\\n") : new String[0];
        if (head.length > 0 && Stream.of(head).allMatch(l -> l.matches("[A-Za-z-]+:.*"))) {
            for (String line : head) {
                String key = line.substring(0, line.indexOf(':')), value = line.substring(line.indexOf(':') + 1).trim();
                if (key.equalsIgnoreCase("Subject")) subject = value;
                if (key.equalsIgnoreCase("From")) address = value;
            }
            text = text.substring(cut + (cut == crlf ? 4 : 2));
        }
        return new Mail(id(ticket + "/" + name), ticket, f, subject, address, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String id(String key) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
