/*
 * Indexes trusted CA certificates by subject name and, given a certificate, returns the first CA
 * whose subject equals that certificate's issuer and whose public key verifies its signature. The
 * constructor builds the index once and findIssuer only reads it. Equality and hash code both come
 * from that index.
 */
package app.tls.chain;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Indexes trusted CA certificates by subject and finds the one that signed a given certificate.
 */
public final class BasicChainCleaner implements IssuerLookup {

    /**
     * Several CA certificates may share one subject, so each subject maps to a set kept in
     * insertion order; that order decides which matching candidate is tried first.
     */
    private final Map<X500Principal, Set<X509Certificate>> certsBySubject;

    /**
     * With no arguments the index is empty and findIssuer returns null for every certificate;
     * certificates that are equal collapse into one set entry.
     */
    public BasicChainCleaner(X509Certificate... caCerts) {
        Map<X500Principal, Set<X509Certificate>> bySubject = new LinkedHashMap<>();
        for (X509Certificate certificate : caCerts) {
            X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
            Set<X509Certificate> certs = bySubject.get(subjectX500Principal);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                bySubject.put(subjectX500Principal, certs);
            }
            certs.add(certificate);
        }
        this.certsBySubject = bySubject;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        // A subject lookup narrows the search so that a signature check runs only against CAs
        // whose subject equals the certificate's issuer name.
        Set<X509Certificate> candidates = this.certsBySubject.get(cert.getIssuerX500Principal());
        if (candidates != null) {
            for (X509Certificate candidate : candidates) {
                boolean signedByCandidate = false;
                try {
                    // verify throws on a mismatch; any exception, including an unsupported
                    // algorithm, counts as not signed by this candidate.
                    cert.verify(candidate.getPublicKey());
                    signedByCandidate = true;
                } catch (Exception ignored) {
                    // signature does not match this candidate's key
                }
                if (signedByCandidate) {
                    return candidate;
                }
            }
            // Subject matched but no candidate's key verified the signature.
            return null;
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Intrinsics.areEqual is null-safe equality, so two cleaners are equal when their subject
        // indexes are equal.
        return other == this || (other instanceof BasicChainCleaner && Intrinsics.areEqual(((BasicChainCleaner) other).certsBySubject, this.certsBySubject));
    }

    @Override
    public int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
