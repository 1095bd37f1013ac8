// Stand-in for the shrunk crypto library's security provider; hands on to Bouncy Castle. Bouncy
// Castle's provider class is final, so this one copies its algorithm entries and name ("BC").
package a.a.d.a;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;

public class a_2 extends Provider {

    public a_2() {
        this(new BouncyCastleProvider());
    }

    private a_2(Provider delegate) {
        super(delegate.getName(), delegate.getVersionStr(), delegate.getInfo());
        putAll(delegate);
    }
}
