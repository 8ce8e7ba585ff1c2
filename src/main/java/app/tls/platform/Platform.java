package app.tls.platform;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import app.tls.chain.BasicChainCleaner;
import app.tls.chain.ChainCleaner;
import app.tls.chain.IssuerLookup;

/**
 * The TLS services of the platform the app runs on; here only the cleaning of server certificate
 * chains against the trust manager's accepted issuers.
 */
public class Platform {

    public static final Companion Companion = new Companion();

    private static final Platform PLATFORM = new Platform();

    /**
     * Most certificates one cleaned chain may hold after the server's own.
     */
    private static final int MAX_SIGNERS = 9;

    public ChainCleaner buildChainCleaner(X509TrustManager trustManager) {
        return new IssuerChainCleaner(new BasicChainCleaner(trustManager.getAcceptedIssuers()));
    }

    public static final class Companion {
        private Companion() {
        }

        public Platform get() {
            return PLATFORM;
        }
    }

    /**
     * Rebuilds the chain from the server's certificate upward: each next certificate is the one
     * that signed the last, taken from the trusted issuers first and otherwise from the rest of
     * the chain the server sent. Certificates that sign nothing in the path are dropped. The chain
     * ends at a self-signed trusted certificate, or at the last one found once a trusted issuer is
     * in it; a chain with no trusted issuer is rejected.
     */
    private static final class IssuerChainCleaner extends ChainCleaner {
        private final IssuerLookup issuers;

        IssuerChainCleaner(IssuerLookup issuers) {
            this.issuers = issuers;
        }

        @Override
        public List<Certificate> clean(List<? extends Certificate> list, String host) {
            LinkedList<Certificate> rest = new LinkedList<>(list);
            List<Certificate> path = new ArrayList<>();
            path.add(rest.removeFirst());
            boolean trustedFound = false;
            for (int i = 0; i < MAX_SIGNERS; i++) {
                X509Certificate last = (X509Certificate) path.get(path.size() - 1);
                X509Certificate trusted = issuers.findIssuer(last);
                if (trusted != null) {
                    if (path.size() > 1 || !last.equals(trusted)) {
                        path.add(trusted);
                    }
                    if (signs(trusted, trusted)) {
                        return path;
                    }
                    trustedFound = true;
                    continue;
                }
                X509Certificate signer = null;
                for (Iterator<Certificate> it = rest.iterator(); it.hasNext(); ) {
                    X509Certificate candidate = (X509Certificate) it.next();
                    if (signs(candidate, last)) {
                        it.remove();
                        signer = candidate;
                        break;
                    }
                }
                if (signer != null) {
                    path.add(signer);
                    continue;
                }
                if (trustedFound) {
                    return path;
                }
                throw new IllegalArgumentException("No trusted certificate signed " + last.getSubjectX500Principal() + " for " + host);
            }
            throw new IllegalArgumentException("Certificate chain too long for " + host);
        }

        private static boolean signs(X509Certificate issuer, X509Certificate cert) {
            if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
                return false;
            }
            try {
                cert.verify(issuer.getPublicKey());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
