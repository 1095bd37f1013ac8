// Stand-in for the shrunk PDF library's licence-key loader. There is no key to accept, so it
// always refuses.
package com.b.b;

import java.io.IOException;
import java.io.InputStream;

public final class b {

    private b() {
    }

    /**
     * Closes the key stream and refuses the key.
     *
     * @throws c always.
     */
    public static void a(InputStream key) throws IOException, c {
        key.close();
        throw new c("No licence key is accepted");
    }
}
