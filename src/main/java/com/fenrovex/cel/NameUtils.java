/*
 * Static helpers for PDF output, X.500 name text, byte arrays, surrogate pairs and streams.
 * buildTree sorts a map's keys and writes a PDF name tree through a PdfWriter, splitting into
 * indirect nodes of at most 64 entries. encodeValue, appendAttribute and canonicalString turn
 * ASN.1 attribute values into escaped or normalised text, and canonicalString decodes '#'-prefixed
 * hex through parseEncodedName. The methods keep no shared state.
 */
package com.fenrovex.cel;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1UniversalString;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.util.encoders.Hex;

import com.b.c.f.a.e;
import com.b.c.f.a.f;
import com.b.c.f.bQ;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.ImgJBIG2;
import com.lowagie.text.pdf.PRTokeniser;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

public class NameUtils {

    protected NameUtils() {

    }

    /**
     * Returns null for an empty map, a root with a flat Names array for up to 64 keys, and
     * otherwise a root whose Kids point at intermediate or leaf nodes already written to the
     * provider's body.
     */
    public static PdfDictionary buildTree( final HashMap contents,
       final  PdfWriter provider) throws IOException {
        if (contents.isEmpty()) {
            return null;
        }

        final String[] names = new String[contents.size()];
        // Every value must be a PdfObject, because the loops below cast each value to PdfObject.
        final String[] keys = (String[]) contents.keySet().toArray(names);

       // Sorting puts the keys in String.compareTo order, so each node's Limits pair is its first
       // and last key.
       Arrays.sort(keys);

        if (keys.length > 64) {

            // One leaf per 64 keys, rounded up: 5000 keys give (5000 + 63) / 64 = 79 leaves.
            final PdfIndirectReference[] leaves = new PdfIndirectReference[(keys.length + 64 - 1) / 64];

            for (int i = 0; i < leaves.length; i++) {
                final int from = i << 6;
                final int to = Math.min(from + 64, keys.length);

                final PdfDictionary node = new PdfDictionary();

              final PdfArray limits = new PdfArray();
                limits.add(new PdfString(keys[from], null));
               limits.add(new PdfString(keys[to - 1],null));
                node.put(PdfName.LIMITS,limits);

                final PdfArray kids =  new PdfArray();
                for (int t = from; t < to; t++) {
                    kids.add(new PdfString(keys[t],null));
                    kids.add((PdfObject) contents.get(keys[t]));
                }
                node.put(PdfName.NAMES,kids);
                // Each leaf is written to the body at once, and only its indirect reference is
                // kept for the parent levels.
                leaves[i] = provider.addToBody(node).getIndirectReference();
            }

            int level = leaves.length;
            // flush counts how many keys one parent at the next level covers; it grows by a factor
            // of 64 on each pass.
            int flush = 64;
            while (level > 64) {
                flush <<= 6;

                // With 5000 keys and 79 leaves, flush becomes 4096 and rows = (5000 + 4095) / 4096
                // = 2: one parent for leaves 0..63 with keys 0..4095, one for leaves 64..78 with
                // keys 4096..4999.
                final int rows = (keys.length + flush - 1) / flush;
                for (int i = 0; i < rows; i++) {
                    final int row = i << 6;
                    final int to = Math.min(row + 64, level);

                  final PdfDictionary node = new PdfDictionary();

                    final PdfArray range =  new PdfArray();
                    // The range comes from the key indices this parent covers, clamped to the last
                    // key, and not from the children's own Limits.
                    range.add(new PdfString(keys[i * flush], null));
                    range.add(new PdfString(keys[Math.min((i + 1) * flush, keys.length) - 1],null));
                    node.put(PdfName.LIMITS,range);

                    final PdfArray children = new PdfArray();
                    for (int r = row; r < to; r++) {
                        children.add(leaves[r]);
                    }
                    node.put(PdfName.KIDS,children);
                    // Overwriting leaves[i] in place works because row 0 reads slots 0..63 before
                    // writing slot 0, and any later row i writes slot i, which row 0 has already
                    // read.
                    leaves[i] = provider.addToBody(node).getIndirectReference();
                }
                level = rows;
            }

           final  PdfArray refs = new PdfArray();
            for (int i = 0; i < level; i++) {
                refs.add(leaves[i]);
            }


            // The root is returned direct, not added to the body, and carries Kids without Limits.
            final PdfDictionary root =  new PdfDictionary();
            root.put(PdfName.KIDS,refs);
            return root;
        }

       // With 64 keys or fewer, the root holds every key and value pair directly in one Names
       // array.
       final PdfDictionary root = new PdfDictionary();
       final PdfArray kids =  new PdfArray();
        for (int i = 0; i < keys.length; i++) {
            kids.add(new PdfString(keys[i],null));
            kids.add((PdfObject) contents.get(keys[i]));
        }

        root.put(PdfName.NAMES,kids);
        return root;

    }

    /**
     * Builds e from invlaue and calls in.a(). The ImgJBIG2 arguments are next.a, next.b and
     * next.a(true), where next is in.a(1), followed by in.a(true).
     */
    public static Image parseEntry(bQ invlaue, int level) {
        try {
            final e in = new e(invlaue);
            in.a();

            final f next = in.a(1);
            return new ImgJBIG2 (
                    next.a,
                    next.b,
                    next.a(true),
                    in.a(true));
        } catch (Exception e) {
            // Any failure, checked or not, comes back wrapped in ExceptionConverter.
            throw new ExceptionConverter(e);
        }
    }

    /**
     * Text strings other than UniversalString are used as they are. Any other value becomes '#'
     * followed by the lowercase hex of its DER encoding. Then ',', '"', '\\', '+', '=', '<', '>'
     * and ';' each get a backslash before them.
     */
    public static String encodeValue( final ASN1Encodable value) {
       final StringBuffer valueBuf = new StringBuffer();

        if (value instanceof ASN1String && !(value instanceof ASN1UniversalString)) {
            final String tmp = ((ASN1String) value).getString();
            // A leading '#' in plain text is escaped as "\\#", so it cannot be read back as the
            // hex form.
            if (tmp.length() > 0 && tmp.charAt(0) == '#') {
                valueBuf.append("\\").append(tmp);
            } else {
                valueBuf.append(tmp);
            }
        } else {
            try {
                // Hex digits and '#' are not special characters, so this form passes through the
                // escape loop unchanged.
                valueBuf.append("#").append(
                        bytesToLatin1String(Hex.encode(value.toASN1Primitive().getEncoded("DER"))));
            } catch (IOException e) {
                throw new IllegalArgumentException(
                "Other value has no encoded form");
            }
        }

        int end = valueBuf.length();
        int index = 0;

        // skip an already escaped leading '#', then escape the special chars
        if (valueBuf.length() >= 2 && valueBuf.charAt(0) == '\\'
                && valueBuf.charAt(1) == '#') {
            index += 2;
        }

        while (index != end) {
            if ((valueBuf.charAt(index) == ',')
                    || (valueBuf.charAt(index) == '"')
                    || (valueBuf.charAt(index) == '\\')
                    || (valueBuf.charAt(index) == '+')
                    || (valueBuf.charAt(index) == '=')
                    || (valueBuf.charAt(index) == '<')
                    || (valueBuf.charAt(index) == '>')
                    || (valueBuf.charAt(index) == ';')) {
                // After the insert the special character sits at index + 1, so index and end both
                // move one place to step past it. For example, "a,b" becomes "a\\,b".
                valueBuf.insert(index, "\\");
                index++;
                end++;
            }

            index++;
        }

        return valueBuf.toString();
    }

    /**
     * Decodes each "%XY" of two hex digits into the char 0xXY. A '%' that does not start a valid
     * pair is copied as is, and decoding carries on with the next char.
     */
    public static String unescapeHex( final String value) {

      final  StringBuffer string = new StringBuffer();
      final  char[] chars = value.toCharArray();
        int upper;
        int lower;

        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            if (c == '%') {
                // Fewer than two chars after '%' (for example "ab%4") means the '%' is kept
                // literally.
                if (i + 2 >= chars.length) {
                    string.append(c);
                } else {
                    upper = PRTokeniser.getHex(chars[i + 1]);
                    lower = PRTokeniser.getHex(chars[i + 2]);
                    if (upper < 0 || lower < 0) {
                        string.append(c);
                    } else {
                        // When getHex gives 4 and 1, this yields (4 << 4) + 1 = 65.
                        string.append((char) ((upper << 4) + lower));
                        i += 2;
                    }
                }
            } else {
                string.append(c);
            }
        }

        return string.toString();
    }

    /**
     * The stream may not be skipped fully.
     *
     * @param in   the stream from which to skip.
     * @param skip the amount of bytes to skip.
     * @throws IOException if an error occurs.
     */
    public static void skipFully(final InputStream in, int skip)
            throws IOException {
        // Stops without error once skip returns zero or less, for example at end of stream, so
        // fewer bytes than asked may be skipped. The subtraction cannot go negative because skip
        // never returns more than asked.
        while (skip > 0) {
            long skipped = in.skip(skip);

            if (skipped <= 0) {
                break;
            }

            skip -= skipped;
        }
    }
    /**
     * Copies data from the input stream and writes it to the
     * output stream. In the process, closes both streams.
     *
     * @param from The stream to copy from.
     * @param to   The stream to write to.
     */
    public static void copyStream(final InputStream from,
                                   final  OutputStream to)
            throws IOException {
        int length;
        final  byte[] buffer = new byte[1024];
        try {
            // Copying ends on the first read that returns zero or less, which includes end of
            // stream (-1).
            while ((length = from.read(buffer)) > 0) {
                to.write(buffer, 0, length);
            }
        } finally {
            // The nested finally closes from even when closing to throws.
            try {
                to.close();
            } finally {
                from.close();
            }
        }
    }

    /**
     * @param reference the object.
     * @param errorText text to add to exception.
     * @see NullPointerException
     */
    public static void checkNotNull( final Object reference,
                                     final String errorText) {

        if (reference == null) {
            throw new NullPointerException(errorText);
        }
    }

    /**
     * @param reference the string that must not be empty.
     * @param errorText text to add to exception.
     */
    public static void checkNotEmpty(final String reference,
                                     final String errorText) {

        // An empty string throws IllegalArgumentException. A null reference throws
        // NullPointerException from String.compareTo instead.
        if ("".compareTo(reference) == 0) {
            throw new IllegalArgumentException(errorText);
        }
    }

    /**
     * Appends "name=value" with no separator before it. The value is escaped through encodeValue,
     * and the oids table is looked up by the attribute's type object.
     */
    public static void appendAttribute( final StringBuffer buffer,
                                        final AttributeTypeAndValue attribute, final Hashtable oids) {
        // The short name from oids wins. Otherwise the name comes from attribute.getType().getId().
        final String oid = (String) oids.get(attribute.getType());
        if (oid != null) {
            buffer.append(oid);
        } else {
            buffer.append(attribute.getType().getId());
        }
        buffer.append('=');

        buffer.append(encodeValue(attribute.getValue()));
    }

    /**
     * Test to see if a char is a high surrogate char.
     *
     * @param ch the char value to test.
     * @return true if the char ch is in the range 0xd800 to 0xdbff, false otherwise.
     */
    public static boolean isHighSurrogate(final char ch) {
        return ch >= 0xd800 && ch <= 0xdbff;
    }

    public static boolean isSurrogatePairAt(final String str, final int idx) {
        // The index must leave room for two chars, so a negative index, the last position and any
        // string shorter than two chars all give false.
        if ((idx < 0) || (idx > str.length() - 2)) {
            return false;
        }

        return isHighSurrogate(str.charAt(idx)) && isLowSurrogate(str.charAt(idx + 1));
    }
    public static boolean areEqual(final byte[] a, final byte[] b) {
        // Two references to the same array, including both null, count as equal. A single null
        // does not.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }

        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i != a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Test to see if a char is a low surrogate char.
     *
     * @param ch the char value to test.
     * @return true if the char ch is in the range 0xdc00 to 0xdfff, false otherwise.
     */
    public static boolean isLowSurrogate(final char ch) {
        return ch >= 0xdc00 && ch <= 0xdfff;
    }

    public static boolean isSurrogatePairAt(final char[] str, final int idx) {
        if ((idx < 0) || (idx > str.length - 2)) {
            return false;
        }

        return isHighSurrogate(str[idx]) && isLowSurrogate(str[idx + 1]);
    }

    /**
     * Reads until read returns zero or less and returns every byte collected. The input stream is
     * left open.
     */
    public static byte[] readAll(final InputStream in) throws IOException {

        final byte[] buffer = new byte[8192];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int length;
        while ((length = in.read(buffer)) > 0) {
            baos.write(buffer, 0, length);
        }

        baos.close();
        return baos.toByteArray();
    }

    /**
     * Appends a row to a two dimensional array.
     *
     * @param rows   the existing rows, may be null.
     * @param newRow the row to append.
     * @return an two dimensional Object Array
     */
    public static Object[][] appendRow(final Object[][] rows, final Object[] newRow) {
        // Always returns a new array one row longer. The existing row references are copied, not
        // the rows themselves, and null rows give a one-row array.
        if (rows == null) {
            return new Object[][]{newRow};
        }
        final Object[][] newArray = new Object[rows.length + 1][];

        System.arraycopy(rows, 0, newArray, 0, rows.length);
        newArray[rows.length] = newRow;
        return newArray;
    }

    public static int toCodePoint(final String str, final int idx) {
        return ((str.charAt(idx) - 0xd800) << 10) + (str.charAt(idx + 1) - 0xdc00) + 0x10000;
    }

    /**
     * Same formula as the String form, with the same precondition. An idx at the last position
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int toCodePoint(final char[] str, final int idx) {
        return ((str[idx] - 0xd800) << 10) + (str[idx + 1] - 0xdc00) + 0x10000;
    }

    /**
     * Trims and ASCII-lowercases the name, decodes a '#'-prefixed hex form when it holds a string,
     * and then reduces each run of spaces to one. For example, "  Foo   Bar " becomes "foo bar".
     */
    public static String canonicalString( final String name) {
        String elt = toLowerAscii(name.trim());

        // If the parsed value is not an ASN1String, elt stays the lowered '#' text.
        if (elt.length() > 0 && elt.charAt(0) == '#') {
            // We have an encoded string - we have to decipher it.
            final ASN1Primitive obj = parseEncodedName(elt);
            if (obj instanceof ASN1String) {
                elt = toLowerAscii(((ASN1String)obj).getString().trim());
            }
        }

        StringBuffer buf =  new StringBuffer();
        if (elt.length() != 0) {
            char ch = elt.charAt(0);
            buf.append(ch);

            // ch is the previous char, so a space is dropped only when a space came right before
            // it. Tabs and other whitespace are kept.
            for (int i = 1; i < elt.length();) {
                char c = elt.charAt(i);
                if (!(ch == ' ' && c == ' ')) {
                    buf.append(c);
                }
                ch = c;
                i++;
            }

        }

        return buf.toString();
    }

    /**
     * The text after the leading '#' is decoded from hex and parsed as ASN.1. An IOException
     * becomes IllegalStateException.
     */
    private static ASN1Primitive parseEncodedName(String  elt) {
        try {
            ASN1Primitive obj = ASN1Primitive.fromByteArray(Hex.decode(elt.substring(1)));
            return obj;
        } catch (IOException ex) {
            throw new IllegalStateException("unknown encoding in name: " + ex);
        }
    }

    public static byte[] cloneBytes(  final byte[] src ) {
        // A null input gives null. Otherwise the result is a new array of the same length and
        // content.
        return null == src ? null : Arrays.copyOf(src, src.length);
    }

    /**
     * Only 'A' to 'Z' are changed. When nothing changes, the same String instance is returned.
     */
    public static String toLowerAscii(final String string) {
        boolean doneOne = false;
        final char[] chars = string.toCharArray();

        for (int i = 0; i != chars.length; i++) {
            final char ch = chars[i];

            if (('A' <= ch) && ('Z' >= ch)) {
                doneOne = true;
                chars[i] = (char) (ch - 'A' + 'a');
            }
        }
        if (doneOne) {
            return new String(chars);
        }
        return string;
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytesToChars(bytes));
    }

    /**
     * null gives 0 and an empty array gives 1. For {2}: result = 2, then (2 * 257) ^ 2 = 514 ^ 2 =
     * 512.
     */
    public static int arrayHashCode(final byte[] array) {
        if (array == null) {
            return 0;
        }

        int result = array.length + 1;   // make zero length different to null

        for (int i = array.length - 1; i >= 0; --i) {
            // Bytes are sign-extended before the XOR, so negative bytes flip the high bits of
            // result.
            result = (result * 257) ^ array[i];
        }

        return result;
    }

    /**
     * Each byte becomes the char 0 to 255 with the same unsigned value, so the bytes are read as
     * Latin-1.
     */
    public static char[] bytesToChars(byte[] bytes) {
        final char[] chars = new char[bytes.length];
        for (int i = 0; i != chars.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }


    /**
     * Same byte-to-char mapping as bytesToChars, used for the DER hex text in encodeValue.
     */
    private static String bytesToLatin1String(byte[] bytes) {
        final char[] chars = new char[bytes.length];
        for (int i = 0; i != chars.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return new String(chars);
    }

}
