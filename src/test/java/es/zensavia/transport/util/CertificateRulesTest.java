/*
 * Builds one PKCS12 file with the running JDK's keytool, holding four EC key pairs that differ in
 * validity and key usage, and loads it once before any test. The tests run util.b's usable-alias
 * filter, longest-validity choice and fingerprint on certificates read back by alias.
 */
package es.zensavia.transport.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The alias rules and fingerprint of the token's certificates, on certificates that keytool makes. */
class CertificateRulesTest {

    /**
     * Used both as keytool's -storepass and to load the store, so the two must match.
     */
    private static final String PASSWORD = "changeit";

    @TempDir
    static Path dir;

    private static File store;

    private static KeyStore keyStore;

    @BeforeAll
    static void makeCertificates() throws Exception {
        store = dir.resolve("token.p12").toFile();
        // Valid now with the digital-signature bit set, so the filter keeps it.
        generate("signing", "-validity", "365", "-ext", "KeyUsage=digitalSignature");
        // Has no key-usage extension, so getKeyUsage is null and the filter keeps it; its 730 days
        // outlast signing's 365.
        generate("longest", "-validity", "730");
        // Starts two years back and lasts 30 days, so checkValidity throws.
        generate("expired", "-startdate", "-2y", "-validity", "30");
        // Has a key usage without the digital-signature bit, so the filter drops it.
        generate("encipher", "-validity", "365", "-ext", "KeyUsage=keyEncipherment");
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
    }

    private static void generate(String alias, String... options) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-genkeypair", "-alias", alias,
                "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + alias));
        args.addAll(Arrays.asList(options));
        keytool(args.toArray(new String[0]));
    }

    private static String keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        command.addAll(Arrays.asList("-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD));
        // Merging stderr into stdout lets one read drain all output, which becomes the failure
        // message at the exit-code check.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    private static X509Certificate[] certificates(String... aliases) throws Exception {
        X509Certificate[] certificates = new X509Certificate[aliases.length];
        for (int i = 0; i < aliases.length; i++) {
            // An alias not in the store gives a null entry, which the filter skips.
            certificates[i] = (X509Certificate) keyStore.getCertificate(aliases[i]);
        }
        return certificates;
    }

    @Test
    void keepsOnlyCertificatesThatAreValidAndMaySign() throws Exception {
        String[] aliases = {"signing", "expired", "encipher", "missing", "longest"};

        // Traced: signing and longest pass, expired fails validity, encipher lacks the bit and
        // missing is null; the input order is kept.
        assertArrayEquals(new String[]{"signing", "longest"}, b.b(aliases, certificates(aliases)));
        assertArrayEquals(new String[0], b.b(new String[]{"expired"}, certificates("expired")));
    }

    @Test
    void choosesTheCertificateValidLongestOrNoneAtAll() throws Exception {
        String[] aliases = {"signing", "longest"};

        assertEquals("longest", b.a(aliases, certificates(aliases)));
        assertNull(b.a(new String[0], new X509Certificate[0]));
    }

    @Test
    void fingerprintMatchesKeytoolAndNeedsAKnownDigest() throws Exception {
        String listing = keytool("-list", "-v", "-alias", "signing");
        // Takes keytool's SHA256 line after the label up to the line end; both sides use
        // colon-joined upper-case hex.
        String expected = listing.substring(listing.indexOf("SHA256: ") + 8).split("\\R")[0].trim();

        assertEquals(expected, b.a(certificates("signing")[0], "SHA-256"));
        assertThrows(NoSuchAlgorithmException.class, () -> b.a(certificates("signing")[0], "NO-SUCH-DIGEST"));
    }
}
