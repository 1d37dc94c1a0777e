/*
 * Loads a JCEKS key store from the class path and returns the key kept under one fixed alias.
 * getPrivateKey builds an instance only to reach its class loader in generateKeyStore, and it
 * turns every failure into null rather than an exception.
 */
package com.pb.spectrum.common.encryption.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class KeyStoreUtil {
    private static final String KEYSTORETYPE = "JCEKS";
    private static final String KEYSTORE = "keystore.jceks";
    private static final String ALIAS = "256bitkey";
    private static final String KEYSTOREPASSWORD = "<KEYSTORE_PASSWORD>";
    /**
     * The key entry is unlocked with the store's own password.
     */
    private static final String KEYPASSWORD = KEYSTOREPASSWORD;

    private KeyStoreUtil() {
    }

    public static Key getPrivateKey() {
        Key key = null;
        try {
            key = new KeyStoreUtil().generateKeyStore().getKey(ALIAS, KEYPASSWORD.toCharArray());
        } catch (NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | UnrecoverableKeyException ex) {
            // Every checked or runtime failure yields null, so callers must test the result before
            // use.
            return null;
        } catch (Exception ex) {
            return null;
        }

        return key;
    }

    private KeyStore generateKeyStore() throws Exception {
        ClassLoader classLoader = this.getClass().getClassLoader();
        // A missing resource gives a null stream, and load with null input makes an empty store,
        // so getKey then returns null instead of failing.
        try (InputStream input = classLoader.getResourceAsStream(KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance(KEYSTORETYPE);
            char[] pwdArray = KEYSTOREPASSWORD.toCharArray();
            ks.load(input, pwdArray);
            return ks;
        }
    }
}
