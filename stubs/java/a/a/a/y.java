// Stand-in for the shrunk crypto library's ASN.1 string; holds a Bouncy Castle ASN1String.
package a.a.a;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;

public class y extends s {

    y(ASN1Primitive primitive) {
        super(primitive);
    }

    /** The string value. */
    public String a() {
        return ((ASN1String) primitive).getString();
    }
}
