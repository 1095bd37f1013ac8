// Stand-in for the shrunk crypto library's ASN.1 object identifier (the app code does not name
// this type); hands on to Bouncy Castle's ASN1ObjectIdentifier.
package a.a.a;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectIdentifier extends s {

    public ObjectIdentifier(String id) {
        super(new ASN1ObjectIdentifier(id));
    }

    /** The dotted form, e.g. "2.5.4.3". */
    public String a() {
        return ((ASN1ObjectIdentifier) primitive).getId();
    }
}
