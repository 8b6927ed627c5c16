// Stand-in for the Java side of the native token library (a device's driver, not rebuilt here).
// Only the constructors that b calls; no native library is loaded.
package ru.centerinform.transporter.pki.jni;

public class PKCS11JNI {

    public PKCS11JNI(String library) {
    }

    public PKCS11JNI(String library, long flags) {
    }

    public PKCS11JNI(String name, String library, long flags) {
    }
}
