/*
 * Tries to create a DESede cipher and, if that lookup throws any exception, registers a new SunJCE
 * provider; the return value reports whether the cipher was available before any registration.
 */
package com.g1.cdq.util.security;

import com.sun.crypto.provider.SunJCE;

import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;

public class EncryptionUtils {
    public static boolean isJceInstalled() {
        boolean alreadyInstalled = true;
        try {
            Cipher.getInstance("DESede");

        } catch (Exception e) {
            alreadyInstalled = false;
            Provider p = new SunJCE();
            Security.addProvider(p);
        }
        return alreadyInstalled;
    }
}
