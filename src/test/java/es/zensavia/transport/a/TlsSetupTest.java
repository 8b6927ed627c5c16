/*
 * Checks that TlsSetup.initialize(null) fails as an IllegalStateException caused by
 * NoSuchAlgorithmException, and that f's answer follows the static trustAllHosts flag.
 */
package es.zensavia.transport.a;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.NoSuchAlgorithmException;

import org.junit.jupiter.api.Test;

class TlsSetupTest {

    @Test
    void initializeWrapsAFailedSetUpInIllegalState() {
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> TlsSetup.initialize(null));

        assertInstanceOf(NoSuchAlgorithmException.class, thrown.getCause());
    }

    @Test
    void defaultHostnameVerifierAcceptsAMismatchOnlyWhileAllHostsAreTrusted() {
        f verifier = new f();
        try {
            // Assumes the flag starts false, as the finally below leaves it.
            assertFalse(verifier.verify("other.example", null));
            TlsSetup.trustAllHosts = true;
            assertTrue(verifier.verify("other.example", null));
        } finally {
            // The flag is static, so it is reset even on failure to keep other tests from seeing
            // true.
            TlsSetup.trustAllHosts = false;
        }
    }
}
