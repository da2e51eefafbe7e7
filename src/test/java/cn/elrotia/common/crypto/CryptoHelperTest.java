/*
 * Checks CryptoHelper's encrypt and decrypt round trip and how decrypt fails.
 */
package cn.elrotia.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SecureCache keeps its secure values through these two calls. */
@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    private final CryptoHelper crypto = CryptoHelper.getInstance();

    @Test
    public void valueComesBackWithTheSameKeyOnly() {
        String sealed = crypto.encrypt("CHANGE_ME_16CHAR", "token-123");
        assertNotEquals("token-123", sealed);
        assertEquals("token-123", crypto.decrypt("CHANGE_ME_16CHAR", sealed));
        // A wrong key is expected to yield null, not an exception or garbled text.
        assertNull(crypto.decrypt("another key", sealed));
    }

    @Test
    public void sameValueEncryptsDifferentlyEachTime() {
        // Two encryptions of the same value under the same key must differ, so encrypt is expected
        // to give a different result on every call.
        assertNotEquals(crypto.encrypt("k", "v"), crypto.encrypt("k", "v"));
    }

    @Test
    public void nullAndForeignTextGiveNull() {
        assertNull(crypto.decrypt("k", null));
        // Text that encrypt never produced also gives null.
        assertNull(crypto.decrypt("k", "not encrypted"));
    }
}
