/*
 * Base type that turns the certificate chain presented for a host into a cleaned list. The
 * companion gets a concrete cleaner for a trust manager from whatever Platform.Companion.get()
 * returns.
 */
package app.tls.chain;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import app.tls.platform.Platform;

public abstract class ChainCleaner {
    
    /**
     * Single companion instance, created once when the class initializes.
     */
    public static final Companion companion;
    static {
        companion = new Companion();
    }
    
    /**
     * Takes the presented chain and the host name and returns the cleaned chain.
     */
    public abstract List<Certificate> clean(List<? extends Certificate> list, String host);
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        /** Builds a cleaner for the given trust manager through the current platform. */
        public final ChainCleaner cleanerFor(X509TrustManager trustManager) {
            return Platform.Companion.get().buildChainCleaner(trustManager);
        }
    }
}
