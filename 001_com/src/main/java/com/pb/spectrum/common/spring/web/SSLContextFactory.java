package com.pb.spectrum.common.spring.web;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes the TLS context of HTTPS calls: trusting the certificates of the given trust store, or
 * the JDK's default ones when none is given.
 */
public class SSLContextFactory {
    private final String trustStore;
    private final String trustStorePassword;
    private final boolean trustAllHosts;

    public SSLContextFactory(String trustStore, String trustStorePassword, boolean trustAllHosts) {
        this.trustStore = trustStore;
        this.trustStorePassword = trustStorePassword;
        this.trustAllHosts = trustAllHosts;
    }

    public SSLContext create() throws GeneralSecurityException, IOException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null or empty path selects the JDK's default trust store.
        if (trustStore == null || trustStore.isEmpty()) {
            // The cast picks the KeyStore overload of init, because a bare null would be
            // ambiguous.
            trust.init((KeyStore) null);
        } else {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(trustStore)) {
                // A null password loads the store without checking its integrity.
                store.load(in, trustStorePassword == null ? null : trustStorePassword.toCharArray());
            }
            trust.init(store);
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is presented. A null random source uses the
        // default one.
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    /** Whether host names are accepted without checking them against the certificate. */
    public boolean isTrustAllHosts() {
        return trustAllHosts;
    }
}
