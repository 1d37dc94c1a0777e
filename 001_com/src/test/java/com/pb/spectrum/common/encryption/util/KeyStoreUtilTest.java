/*
 * Checks that the utility's key is an AES key of 32 bytes, that is 256 bits, and that the JCE
 * check passes.
 */
package com.pb.spectrum.common.encryption.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Key;

import org.junit.Test;

import com.g1.cdq.util.security.EncryptionUtils;

public class KeyStoreUtilTest {

    @Test
    public void theBundledKeyIsA256BitAesKey() {
        Key key = KeyStoreUtil.getPrivateKey();
        assertEquals("AES", key.getAlgorithm());
        assertEquals(32, key.getEncoded().length);
        assertTrue(EncryptionUtils.isJceInstalled());
    }
}
