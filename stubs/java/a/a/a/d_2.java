// Stand-in for the shrunk crypto library's ASN.1 encodable: anything with an ASN.1 form.
package a.a.a;

public interface d_2 {

    /** The ASN.1 primitive form. */
    s b();
}
