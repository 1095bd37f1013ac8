// Stand-in for the shrunk crypto library's ASN.1 UniversalString; holds a Bouncy Castle
// ASN1UniversalString, whose string value is its hex form.
package a.a.a;

import org.bouncycastle.asn1.ASN1Primitive;

public class ap extends y {

    ap(ASN1Primitive primitive) {
        super(primitive);
    }
}
