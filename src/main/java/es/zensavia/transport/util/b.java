package es.zensavia.transport.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** Certificate rules of the token's key store: fingerprints, usable aliases and the alias chosen. */
public final class b {

    private static final int DIGITAL_SIGNATURE = 0;

    private b() {
    }

    /** The certificate's fingerprint with the named digest, as upper-case hex pairs joined by colons. */
    public static String a(X509Certificate certificate, String digest) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance(digest).digest(certificate.getEncoded());
        StringBuilder text = new StringBuilder();
        for (byte value : hash) {
            if (text.length() > 0) {
                text.append(':');
            }
            text.append(String.format("%02X", value & 0xff));
        }
        return text.toString();
    }

    /** The aliases whose certificates can be used: present, valid now and, where a key usage is set, allowed to sign. */
    public static String[] b(String[] aliases, X509Certificate[] certificates) {
        List<String> usable = new ArrayList<>();
        for (int i = 0; i < aliases.length; i++) {
            X509Certificate certificate = certificates[i];
            if (certificate == null) {
                continue;
            }
            try {
                certificate.checkValidity();
            } catch (GeneralSecurityException ex) {
                continue;
            }
            boolean[] usage = certificate.getKeyUsage();
            if (usage == null || usage[DIGITAL_SIGNATURE]) {
                usable.add(aliases[i]);
            }
        }
        return usable.toArray(new String[0]);
    }

    /** The alias chosen among usable ones: the one whose certificate stays valid the longest, or null when there is none. */
    public static String a(String[] aliases, X509Certificate[] certificates) {
        String chosen = null;
        X509Certificate latest = null;
        for (int i = 0; i < aliases.length; i++) {
            X509Certificate certificate = certificates[i];
            if (certificate != null && (latest == null || certificate.getNotAfter().after(latest.getNotAfter()))) {
                latest = certificate;
                chosen = aliases[i];
            }
        }
        return chosen;
    }
}
