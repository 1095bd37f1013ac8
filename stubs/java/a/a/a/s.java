// Stand-in for the shrunk crypto library's ASN.1 primitive; holds a Bouncy Castle ASN1Primitive.
package a.a.a;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1UniversalString;

import java.io.IOException;

public class s implements d_2 {

    final ASN1Primitive primitive;

    s(ASN1Primitive primitive) {
        this.primitive = primitive;
    }

    /** Parses one DER/BER encoded object; strings come back as y. */
    public static s a(byte[] encoded) throws IOException {
        final ASN1Primitive primitive = ASN1Primitive.fromByteArray(encoded);
        if (primitive instanceof ASN1UniversalString) {
            return new ap(primitive);
        }
        if (primitive instanceof ASN1String) {
            return new y(primitive);
        }
        return new s(primitive);
    }

    /** Encodes this object, e.g. with encoding "DER". */
    public byte[] a(String encoding) throws IOException {
        return primitive.getEncoded(encoding);
    }

    @Override
    public s b() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof s && primitive.equals(((s) other).primitive);
    }

    @Override
    public int hashCode() {
        return primitive.hashCode();
    }
}
