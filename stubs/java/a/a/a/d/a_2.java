// Stand-in for the shrunk crypto library's X.500 attribute type and value.
package a.a.a.d;

import a.a.a.ObjectIdentifier;
import a.a.a.d_2;

public class a_2 {

    private final ObjectIdentifier type;
    private final d_2 value;

    public a_2(ObjectIdentifier type, d_2 value) {
        this.type = type;
        this.value = value;
    }

    /** The attribute type. */
    public ObjectIdentifier a() {
        return type;
    }

    /** The attribute value. */
    public d_2 d() {
        return value;
    }
}
