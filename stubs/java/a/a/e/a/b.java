// Stand-in for the shrunk crypto library's hex codec; hands on to Bouncy Castle's Hex.
package a.a.e.a;

import org.bouncycastle.util.encoders.Hex;

public final class b {

    private b() {
    }

    /** Hex-encodes data as ASCII bytes. */
    public static byte[] a(byte[] data) {
        return Hex.encode(data);
    }

    /** Decodes hex text; throws an unchecked exception on bad input. */
    public static byte[] a(String hex) {
        return Hex.decode(hex);
    }
}
