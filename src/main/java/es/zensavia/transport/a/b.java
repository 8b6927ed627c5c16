/*
 * Loads a private key, its certificate and its chain from a PKCS#11 token through the SunPKCS11
 * provider, and keeps them in instance fields for later callers. b() reads a configuration file
 * and takes the library path from the first regex match. It picks a token slot by scanning slots
 * through the PKCS#11 wrapper or through PKCS11JNI, as b_2 selects, appends the slot to the
 * configuration text and configures a fresh SunPKCS11 provider from it. It then loads a key store
 * on that provider, chooses an alias when none was set, and stores key, certificate, chain and
 * fingerprint for c(), d(), e() and f(); the file, alias and password setters only take effect if
 * they run before b(). c() rechecks the key and reruns b() once on failure, and g() logs out and,
 * on Windows, releases the native session. Nearly every library call goes through a private static
 * helper that links a call site once through MB and caches it, or its linking error, in a fixed
 * cell of Linkage.cells.
 */
package es.zensavia.transport.a;

import es.zensavia.transport.util.h;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import ru.centerinform.transporter.pki.jni.PKCS11JNI;

public class b {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(b.class);

    /**
     * Read again on every b() call, so a file set with a(File) is used from the next load onward.
     */
    private java.io.File file = new java.io.File(a$d.E(""));

    /**
     * Assigned partway through b(); verifyKey refuses to run while it is still null, and a b()
     * that fails later on can leave it set.
     */
    private java.security.KeyStore keyStore;

    /**
     * Filled during field initialisation, before any constructor body runs, from the cell 0 call
     * site; b() uses it only to load the key store, not to retrieve the key.
     */
    private char[] password = (char[]) passwordOf(a$d.E(""));

    /**
     * Initialised to the same array reference as password; a(char[]) replaces only password later,
     * so the two diverge unless b(char[]) is called too.
     */
    private char[] keyPassword = password;

    /**
     * Stays null until a(String) sets it or b() chooses one; b() chooses only while it is null, so
     * a chosen alias is kept across reloads.
     */
    private String alias = null;

    /**
     * Replaced on each successful b() run; e() returns the current value.
     */
    private java.security.PrivateKey privateKey;

    /**
     * Its nullness before each load decides whether b() logs the new certificate at info or debug
     * level.
     */
    private java.security.cert.X509Certificate certificate;

    /**
     * Computed once, on the first b() run that finds it null, and then left unchanged by reloads.
     */
    private String fingerprint;

    /**
     * Replaced on each b() run and returned as is by d().
     */
    private java.security.cert.X509Certificate[] chain;

    /**
     * Set by b() after the configured provider has been probed, and cleared by g(), which also
     * checks it to decide whether to log out.
     */
    private java.security.Provider provider;

    private boolean managed = true;

    /**
     * Taken from capture group 1 of the configuration pattern; a later run whose pattern does not
     * match keeps the earlier value.
     */
    private String library;

    /**
     * When non-null, jniSlots and releaseSession use the PKCS11JNI constructors that take it as
     * their first argument.
     */
    private String name;

    /**
     * Public mutable switch: when true, b() appends a slot number to the configuration and g() may
     * release the native session.
     */
    public static boolean a_2 = true;

    /**
     * Public mutable switch between the PKCS#11 wrapper path (true) and the PKCS11JNI path
     * (false), both for slot lookup in b() and for teardown in releaseSession.
     */
    public static boolean b_2 = true;

    public static boolean c = true;

    /**
     * Maps slot numbers to replacement slot numbers; rebuilt by each b() call and read only at the
     * slot remap step.
     */
    private java.util.Map levels;

    private b() {
    }

    /**
     * Returns whatever object the cell 2 call site produces; the private constructor means code
     * outside this class obtains instances only through this method or the package-private byte
     * constructor.
     */
    public static b a() {
        return instance();
    }

    /**
     * Every step runs in order, and a later step depends on fields set by an earlier one: library
     * before slot lookup, provider before the key store, alias before key and certificate. Calling
     * it again rebuilds everything, which is how reload() recovers.
     */
    public final void b() {
        LOG.debug(a$d.E(""));

        // The four keys and values are boxed Longs returned by linked helpers from the literals
        // passed in; their meaning lies in the linked targets, not in this code.
        this.levels = new java.util.HashMap();
        this.levels.put(mask1(0x1ffffL), level0(0x0L));
        this.levels.put(mask2(0x2ffffL), level1(0x1L));
        this.levels.put(mask3(0x3ffffL), level2(0x2L));
        this.levels.put(mask4(0x6L), level3(0x0L));

        try {
            // The path text is used only for the debug message that follows.
            String path = pathText(this.file);
            LOG.debug(a$d.E(""), 
                    path);
            // readFileToString without a charset decodes with the platform default; an IOException
            // here reaches the catch at the end and becomes an IllegalStateException.
            String config = org.apache.commons.io.FileUtils.readFileToString(this.file);
            LOG.trace(config);
            java.util.regex.Pattern pattern = patternOf(a$d.E(""));
            java.util.regex.Matcher matcher = matcherOf(pattern, config);
            // On no match library keeps its previous value, which is null on a first run; findSlot
            // or jniSlots then throws an IllegalStateException, which is not one of the caught
            // types and so leaves b() unwrapped.
            if (found(matcher)) {
                this.library = group(matcher, 1);
                LOG.debug(a$d.E(""), this.library);
            } else {
                LOG.warn(a$d.E(""));
            }
            if (b.a_2) {
                // jniSlots returns an int, widened to long here, so both branches feed the same
                // remap step.
                long slot = b.b_2 ? findSlot() : jniSlots();
                
                // The lookup runs before the sign check, so a negative slot is still looked up,
                // but any mapping found for it is ignored.
                Long level = (Long) this.levels.get(lookupKey(slot));
                // findSlot yields -1 when no token matches, and -1 becomes slot 0 here; a
                // non-negative slot that is a key of levels is replaced by its mapped value, and
                // any other slot is kept unchanged.
                if (slot < 0L) {
                  slot = 0L;
                } else if (level != null) {
                  LOG.debug(a$d.E(""), 
                      logValue(slot), level);
                  slot = unboxed(level);  
                }                  
                
                // A StringBuilder seeded with the configuration is passed through two linked
                // helpers, one with a text value and one with the slot; the resulting string
                // replaces config, so the provider below sees the slot as part of its
                // configuration.
                config = stringOf(withOffset(appendText(new StringBuilder(config), a$d.E("")), slot));
            }
            LOG.debug(a$d.E(""), config);

            // Provider.configure treats an argument starting with "--" as inline configuration
            // rather than a file name. The text passes through a linked byte conversion and back
            // through the platform charset. A missing SunPKCS11 provider makes getProvider return
            // null and this line throw NullPointerException.
            sun.security.pkcs11.SunPKCS11 pkcs11 = (sun.security.pkcs11.SunPKCS11) java.security.Security.getProvider("SunPKCS11").configure("--" + new String((byte[]) toBytes(config)));
            // The returned int is ignored; because this runs before the assignment below, an
            // exception here leaves provider holding its previous value.
            probe(pkcs11);
            this.provider = pkcs11;

            this.keyStore = keyStoreOf(a$d.E(""));
            // The store load receives password, while key retrieval below and in verifyKey uses
            // keyPassword; the two differ only after a setter call.
            loadStore(this.keyStore, null, this.password);

            java.util.List listAlias = aliases();
            // An alias already set or chosen earlier wins; an empty alias list leaves alias null,
            // and the key and certificate lookups below then run with null.
            if (this.alias == null && listAlias.size() > 0) {
                this.alias = chooseAlias(listAlias);
            }
            LOG.debug(a$d.E(""), this.alias);
            // The cast throws ClassCastException if the returned Key is not a PrivateKey.
            this.privateKey = (java.security.PrivateKey) loadPrivateKey(this.keyStore, this.alias, this.keyPassword);

            // This is captured before certificate is overwritten. It is true on the first run and
            // after a run that failed before this point, so a newly loaded certificate is logged
            // in full at info once and at debug on later reloads.
            boolean logLight = this.certificate == null;
            this.certificate = (java.security.cert.X509Certificate) certificateOf(this.keyStore, this.alias);
            
            if (this.certificate == null) {
                // An IllegalArgumentException is not among the caught types, so it leaves b() as
                // is rather than wrapped.
                throw new IllegalArgumentException(a$d.E(""));
            }
            // The serial number goes to the linked conversion with radix argument 16.
            LOG.info(a$d.E(""), toRadix(serialNumber(this.certificate), 16));

            if (logLight) {
                LOG.info(a$d.E(""), this.certificate);
            } else {
                LOG.debug(a$d.E(""), this.certificate);
            }

            // The result is cast to X509Certificate[], so a different array type throws
            // ClassCastException.
            this.chain = (java.security.cert.X509Certificate[]) certificateChain(this.keyStore, this.alias);
            // A new one-element array is built on every run, and its element receives this
            // instance.
            javax.net.ssl.KeyManager[] keyManagers = new javax.net.ssl.KeyManager[]{new a(this)};

            if (this.managed) {
                applyKeyManagers(keyManagers);
            }

            // Because of this null check, a reload that switches alias or certificate keeps the
            // fingerprint of the first load.
            if (this.fingerprint == null) {
                String digest = a$d.E("");
                this.fingerprint = es.zensavia.transport.util.b.a(this.certificate, digest);
            }

            LOG.debug(a$d.E(""));
        } catch (java.security.GeneralSecurityException | java.io.IOException ex) {
            LOG.debug(a$d.E(""));
            // Only GeneralSecurityException and IOException are wrapped. Linkage.pass rethrows
            // checked exceptions from linked targets unchanged, so they can arrive here too, while
            // runtime exceptions and errors pass through untouched.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Passing true allows exactly one reload attempt inside verifyKey.
     */
    public final boolean c() {
        return verifyKey(true);
    }

    /**
     * Synchronized on this instance, so concurrent c() calls run one after another, including any
     * reload they trigger; b() itself has no lock.
     */
    private synchronized boolean verifyKey(boolean reload) {
        if (this.keyStore == null) {
            throw new IllegalStateException(d$e.A(""));
        }
        // The object from h.a() is changed only on a change of outcome, as the two branches below
        // show.
        h state = h.a();
        String service = joinText(d$e.A(""), d$e.A(""));
        try {
            LOG.debug(d$e.A(""), this.alias);
            // The key is fetched fresh from the store instead of using the cached privateKey, so a
            // token that was removed or logged out shows up here as an exception.
            java.security.Key secretKey = loadKey(this.keyStore, this.alias, this.keyPassword);
            if (secretKey != null) {
                // The algorithm name is discarded; the call exercises the returned key, and a null
                // key is turned into an exception so it takes the failure path.
                secretKey.getAlgorithm();
            } else {
                throw new IllegalStateException(d$e.A(""));
            }
            // Updates happen only when state.b() returns true after a success; repeated successes
            // leave the state alone, and the failure branch mirrors this with false.
            if (state.b()) {
                state.a(false);
                state.b(service);
            }
            return true;
        } catch (Exception e) {
            LOG.error(d$e.A(""), e);
            // reload is true only on the outer call, so recursion goes at most one level deep. A
            // failing retry, or a failed reload(), falls through to the state update below with
            // the exception of that attempt.
            if (reload && reload()) {
                return verifyKey(false);
            }
            if (!state.b()) {
                state.a(true);
                state.a(messageOf(e));
                state.b(service);
            }
            return false;
        }
    }

    /**
     * Reruns all of b(), rebuilding provider, key store, key, certificate and chain. Any
     * RuntimeException, including the IllegalStateException that b() wraps, is logged and reported
     * as false; Errors are not caught.
     */
    private boolean reload() {
        try {
            announce(d$e.A(""));
            b();
            return true;
        } catch (RuntimeException e) {
            LOG.error(d$e.A(""), e);
            return false;
        }
    }

    /**
     * Returns the stored array reference itself, null before the chain step of b() has run.
     */
    public final java.security.cert.X509Certificate[] d() {
        return this.chain;
    }

    /**
     * Null until b() has loaded a key.
     */
    public final java.security.PrivateKey e() {
        return this.privateKey;
    }

    /**
     * Only the reference is stored, and it is used at the next b() call; keyPassword keeps the
     * array it had.
     */
    public final void a(char[] password) {
        this.password = password;
    }

    /**
     * Read by b() and by verifyKey each time they fetch the key.
     */
    public final void b(char[] keyPassword) {
        this.keyPassword = keyPassword;
    }

    /**
     * Copies the enumeration into a new list in enumeration order; any element that is not a
     * String throws ClassCastException.
     */
    private java.util.List aliases() {
        java.util.Enumeration aliases = aliasesOf(this.keyStore);
        java.util.List listAlias = new java.util.ArrayList();
        while (aliases.hasMoreElements()) {
            listAlias.add((String) aliases.nextElement());
        }
        return listAlias;
    }

    /**
     * Null until an alias is set through a(String) or chosen during b().
     */
    public final String f() {
        return this.alias;
    }

    /**
     * Throws IllegalStateException instead of returning null, both for an empty list and when no
     * alias is selected.
     */
    private String chooseAlias(java.util.List listAlias) {
        if (listAlias.isEmpty()) {
            throw new IllegalStateException(d$e.A(""));
        }
        java.security.cert.X509Certificate[] listCert = new java.security.cert.X509Certificate[listAlias.size()];
        String[] arrayAlias = new String[listAlias.size()];
        // Fills parallel arrays, so listCert[i] is the certificate stored under arrayAlias[i].
        for (int i = 0; i < listAlias.size(); i++) {
            String alias = (String) listAlias.get(i);
            arrayAlias[i] = alias;
            listCert[i] = (java.security.cert.X509Certificate) certificateFor(this.keyStore, alias);
        }
        // The returned alias array can differ in length and order from the input, so the
        // certificates are read again below to realign them index for index with listOut.
        String[] listOut = es.zensavia.transport.util.b.b(arrayAlias, listCert);
        listCert = new java.security.cert.X509Certificate[listOut.length];
        for (int i = 0; i < listOut.length; i++) {
            listCert[i] = (java.security.cert.X509Certificate) certificateAt(this.keyStore, listOut[i]);
        }
        // A null selection is turned into an IllegalStateException just below, so callers never
        // receive null.
        String selected = es.zensavia.transport.util.b.a(listOut, listCert);
        if (selected == null) {
            throw new IllegalStateException(d$e.A(""));
        }
        return selected;
    }

    /**
     * Needs to run before b(); b() uses a non-null alias as given, without the automatic choice.
     */
    public final void a(String alias) {
        this.alias = alias;
    }

    /**
     * Takes effect at the next b() call, which reads the file again.
     */
    public final void a(java.io.File file) {
        this.file = file;
    }

    /**
     * Only the PKCS11JNI paths read it: jniSlots and the non-b_2 branch of releaseSession.
     */
    public final void b(String name) {
        this.name = name;
    }

    /**
     * Logout and provider clearing come first, and the native release runs in finally so it still
     * happens if they throw a runtime exception.
     */
    public final void g() {
        try {
            try {
                // provider is null if b() never reached that point or g() already ran, so a second
                // g() skips the logout.
                if (this.provider != null) {
                    logoutProvider((java.security.AuthProvider) this.provider);
                }
            } catch (javax.security.auth.login.LoginException ex) {
                // A failed logout is logged at info and does not stop the rest of the shutdown.
                LOG.info(d$e.A(""), ex);
            }
            reportClosing(d$e.A(""));
            this.provider = null;
        } finally {
            // Needs both a_2 and a Windows host; on other systems the native session is left to
            // the provider.
            if (a_2 && org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS) {
                releaseSession();
            }
        }
    }

    /**
     * Returns a slot number, 0 without opening a session when the trimmed library text contains
     * the linked marker text, or -1 when no scanned token qualifies.
     */
    private long findSlot() {
        LOG.debug(a$d.E(""));
        // library comes from the configuration pattern in b(), so it must have matched on this or
        // an earlier run.
        if (library == null) {
            throw new IllegalStateException(a$d.E(""));
        }
        long result;
        String text = trimmed(library);
        if (containsText(text, a$d.E(""))) {
            result = 0;
            LOG.debug(a$d.E(""));
        } else {
            try {
                String librarySession = a$d.E("");
                // Opens a wrapper session on the library with a null third argument and false as
                // the flag.
                sun.security.pkcs11.wrapper.PKCS11 session = openSession(library, librarySession, null, false);
                // The result is cast to long[], so a different array type throws
                // ClassCastException.
                long[] slots = (long[]) listSlots(session, true);
                // The sentinel -1 survives when the loop finds nothing, and b() clamps it to slot
                // 0.
                result = -1;
                for (long slot : slots) {
                    sun.security.pkcs11.wrapper.CK_TOKEN_INFO info = tokenInfo(session, slot);
                    // text is reused here, so after this point it holds the current token's model
                    // instead of the library path.
                    text = modelOf(info.model);
                    LOG.info(a$d.E(""), 
                            slotLabel(slot), text);
                    // Empty model strings are skipped, and the first slot whose model matches
                    // stops the scan, so slot order decides between several matching tokens.
                    if (!org.apache.commons.lang.StringUtils.isEmpty(text) && matchesText(text, a$d.E(""))) {
                        result = slot;
                        break;
                    }
                }
            } catch (Exception ex) {
                // Every Exception from session, slot or token queries is wrapped, and it ends b()
                // as an unwrapped IllegalStateException.
                throw new IllegalStateException(a$d.E(""), ex);
            }
        }
        return result;
    }

    /**
     * The int result is widened to long by b() and then goes through the same remap and clamp as a
     * result of findSlot.
     */
    private int jniSlots() {
        LOG.debug(a$d.E(""));
        if (library == null) {
            throw new IllegalStateException(a$d.E(""));
        }
        int result = 0;
        try {
            // The constructor choice depends on name: the one-argument form when it is null,
            // otherwise name, library and 1L.
            PKCS11JNI pkcs11 = name == null ?
                    new PKCS11JNI(library) :
                    new PKCS11JNI(name, library, 1L);
            result = callJni(pkcs11, a$d.E(""));
        } catch (Exception ex) {
            throw new IllegalStateException(a$d.E(""), ex);
        }
        return result;
    }

    /**
     * Exceptions never leave this method: a null library is logged and returns early, and any
     * Exception inside the try is logged. Errors are not caught.
     */
    private void releaseSession() {
        LOG.info(a$d.E(""));
        if (library == null) {
            LOG.error(a$d.E(""));
            return;
        }
        try {
            // Uses the same b_2 flag as b(), so teardown follows the access path used for slot
            // lookup as long as the flag has not changed in between.
            if (b_2) {
                LOG.info(a$d.E(""));
                sun.security.pkcs11.wrapper.PKCS11 session = reopenSession(library, null, null, true);
                closeSession(session, null);
            } else {
                LOG.info(a$d.E(""));
                // These constructors pass 0L, where jniSlots uses either the one-argument form or
                // 1L.
                PKCS11JNI pkcs11 = name == null ? new PKCS11JNI(library, 0L) : new PKCS11JNI(name, library, 0L);
                closeJni(pkcs11);
            }
            LOG.info(a$d.E(""));
        } catch (Exception e) {
            LOG.error(a$d.E(""), e);
        }
    }

    /**
     * The byte argument is ignored, and construction runs the same way as in the private
     * no-argument constructor.
     */
    b(byte marker) {
        this();
    }

    /**
     * Every helper below follows this pattern with its own fixed cell index. It reads the cell,
     * links on first use through MB via Linkage.site, stores the CallSite or the LinkageError,
     * then invokes the target with exactly the declared type.
     */
    private static java.lang.Object passwordOf(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(0);        
        if (linked == null) {
            try {
                // On a LinkageError the error itself is stored, so every later call rethrows that
                // same error instead of trying to link again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the symbolic type, here (Object)Object, to match the call site
            // exactly; that is why the argument is declared Object and the result is cast to
            // Object. Changing either gives WrongMethodTypeException at run time.
            return (java.lang.Object) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            // Whatever the target throws, checked or not, is rethrown without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 2 with a zero-argument type returning b, so the (b) cast must stay for invokeExact
     * to match.
     */
    private static b instance() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (b) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Gives the type ()b required by the cell 2 site.
     */
    private static java.lang.invoke.MethodType instanceType() {
        java.lang.Class<?>[] parameters = {};
        return java.lang.invoke.MethodType.methodType(b.class, parameters);
    }

    /**
     * Resolves, once, a static method of b whose type is four Objects to Object, the shape of MB.
     * Reflective failures become matching LinkageErrors through Linkage.failure and are cached in
     * cell 1 like other failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                 linked = Linkage.keep(1, MethodHandles.lookup().findStatic(b.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the cached error, so after one failed resolution every helper fails right
        // away with that same error.
        return (MethodHandle) linked.get();
    }
    
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class, 
            java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    // Bootstrap for the call sites of this class: decodes the target owner, name and
    // descriptor from the encoded text and binds the resolved method as a constant site.
    private static Object MB(Object lookup, Object keyText, Object type, Object encoded) {
        MethodHandle handle;
        try {
            // The four 32-bit states start at zero on each bootstrap call, so the keystream
            // depends only on the key text, and the same inputs decode the same way each time.
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            int[] key = new int[4];
            char[] keyChars;
            // A failed cast throws ClassCastException, which the catch turns into the String path,
            // so both char[] and String key text are accepted.
            try {
                keyChars = (char[]) keyText;
            } catch (Exception error) {
                keyChars = ((String) keyText).toCharArray();
            }
            // Packs the first eight key chars into four ints, with the odd-indexed char in the
            // high half; for example chars 0x0041 and 0x0042 at indices 0 and 1 give key[0] =
            // 0x00420041. Key text shorter than eight chars throws ArrayIndexOutOfBoundsException,
            // which ends as BootstrapMethodError.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                // When encoded is a char[], decoding below overwrites that very array in place.
                chars = (char[]) encoded;
            } catch (Exception error) {
                chars = ((String) encoded).toCharArray();
            }
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                // At the start of every block of eight chars (before indices 0, 8, 16 and so on)
                // the states advance by 48 mixing rounds; all int arithmetic wraps around.
                if (i % 8 == 0) {
                    for (int n = 0; n <= 47; n++) {
                        // Each round adds one state of a pair into the other after a
                        // shift-and-xor, plus key word n % 4 and the round number, so key[0]
                        // enters at rounds 0, 4, 8 and so on.
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (key[n % 4] + n);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (key[n % 4] + n);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (key[n % 4] + n);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (key[n % 4] + n);
                    }
                }
                // Within a block, positions 0 and 4 xor with the high 16 bits of state0 and
                // positions 2 and 6 with those of state2; positions 1 and 5 use the low 16 bits of
                // state1, and 3 and 7 those of state3. The char cast keeps the low 16 bits of each
                // shifted value.
                switch (i % 8) {
                    case 0:
                        chars[i] = (char) (state0 >> 16 ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) (state1 ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (state2 >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (state3 ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (state0 >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (state1 ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (state2 >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (state3 ^ chars[i]);
                        break;
                    default:
                        break;
                }
            }
            // Decoded layout: chars[1] holds the owner name length L, which occupies chars 2 to
            // L+1; chars[L+2] holds the method name length M, the name starts at L+3, and the
            // descriptor fills the rest from L+M+3. For example L=3, M=2 puts the name length at
            // index 5, the name at 6 and 7, and the descriptor from 8.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle target;
            // The first decoded char is the invoke opcode; 0xb8 (invokestatic) selects a static method.
            switch (chars[0]) {
                case '\u00b8':
                    // The descriptor is parsed with b's class loader, so every type it names must
                    // be visible from there.
                    target = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), b.class.getClassLoader()));
                    break;
                default:
                    // Any other opcode value is resolved as a virtual method, whose handle takes
                    // the receiver as its first parameter.
                    target = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), b.class.getClassLoader()));
                    break;
            }
            // asType adapts the resolved handle to the call-site type. It casts the Object
            // parameters to the real receiver and argument types and boxes or unboxes as needed;
            // incompatible types throw WrongMethodTypeException, which the catch below handles.
            handle = target.asType((MethodType) type);
        } catch (Exception error) {
            // Any Exception from decoding, class loading, lookup or adaptation becomes a
            // BootstrapMethodError without a cause; Errors pass through unchanged.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite fixes the target, so the type check in Linkage.site holds for all
        // later invocations through the cached site.
        return new ConstantCallSite(handle);
    }

    /**
     * Cell 26 with type (Object, Object, char[])Key; loadKey shares this type but links separately
     * in cell 33.
     */
    private static java.security.Key loadPrivateKey(java.lang.Object keyStore, java.lang.Object alias, char[] password) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (java.security.Key) ((CallSite) linked.get()).getTarget().invokeExact(keyStore, alias, password);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    } 

    private static java.lang.invoke.MethodType keyType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class, 
            char[].class
        };
        return java.lang.invoke.MethodType.methodType(java.security.Key.class, parameters);
    }

    /**
     * Cell 27; certificateFor and certificateAt use the same type in cells 37 and 38, each linked
     * on its own first use.
     */
    private static java.security.cert.Certificate certificateOf(java.lang.Object keyStore, java.lang.Object alias) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", certificateType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (java.security.cert.Certificate) ((CallSite) linked.get()).getTarget().invokeExact(keyStore, alias);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType certificateType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(java.security.cert.Certificate.class, parameters);
    }

    /**
     * Cell 28; shares the (Object, int)String type with group in cell 15, and the int radix is
     * passed unboxed.
     */
    private static java.lang.String toRadix(java.lang.Object number, int radix) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(number, radix);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29, returning the BigInteger that b() converts for its serial number log line.
     */
    private static java.math.BigInteger serialNumber(java.lang.Object certificate) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bigIntegerType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (java.math.BigInteger) ((CallSite) linked.get()).getTarget().invokeExact(certificate);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType bigIntegerType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(java.math.BigInteger.class, parameters);
    }

    /**
     * Cell 30 returns a plain Object; the caller casts it to X509Certificate[].
     */
    private static java.lang.Object certificateChain(java.lang.Object keyStore, java.lang.Object alias) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", certificateChainType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (java.lang.Object) ((CallSite) linked.get()).getTarget().invokeExact(keyStore, alias);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType certificateChainType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * Cell 31; since the type returns void, the invocation stands as a statement with no cast.
     */
    private static void applyKeyManagers(javax.net.ssl.KeyManager[] keyManagers) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyManagersType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(keyManagers);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType keyManagersType() {
        java.lang.Class<?>[] parameters = {javax.net.ssl.KeyManager[].class};
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 32, joining two values into the service text that verifyKey hands to the state object.
     */
    private static java.lang.String joinText(java.lang.Object arg0, java.lang.Object arg1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType concatType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Cell 11 with type (Object)String, also used by stringOf, trimmed and messageOf in their own
     * cells.
     */
    private static java.lang.String pathText(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectToStringType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Cell 12; the (boolean) cast selects a primitive return so it matches objectToBooleanType
     * exactly.
     */
    private static boolean found(java.lang.Object matcher) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectToBooleanType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 13, taking the pattern and the configuration text as Objects.
     */
    private static java.util.regex.Matcher matcherOf(java.lang.Object pattern, java.lang.Object config) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", matcherType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (java.util.regex.Matcher) ((CallSite) linked.get()).getTarget().invokeExact(pattern, config);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType matcherType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(java.util.regex.Matcher.class, parameters);
    }

    /**
     * Cell 14, building the pattern that b() matches against the configuration text.
     */
    private static java.util.regex.Pattern patternOf(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", patternType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (java.util.regex.Pattern) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType patternType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(java.util.regex.Pattern.class, parameters);
    }

    /**
     * Cell 15; b() passes group number 1, and its result becomes library.
     */
    private static java.lang.String group(java.lang.Object matcher, int group) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(matcher, group);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectIntToStringType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, int.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Cells 3, 5, 7 and 9 hold the four key helpers and cells 4, 6, 8 and 10 the four value
     * helpers. All eight share the (long)Long type yet link separately, so each may bind a
     * different target.
     */
    private static java.lang.Long mask1(long mask) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(mask);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType longToLongType() {
        java.lang.Class<?>[] parameters = {long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Long.class, parameters);
    }

    private static java.lang.Long level0(long level) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.Long mask2(long mask) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(mask);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.Long level1(long level) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.Long mask3(long mask) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(mask);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.Long level2(long level) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.Long mask4(long mask) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(mask);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.Long level3(long level) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, producing the boxed key that b() looks up in levels.
     */
    private static java.lang.Long lookupKey(long level) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, giving the boxed slot used only in b()'s debug message.
     */
    private static java.lang.Long logValue(long level) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 returns a primitive long; b() calls it only after checking that the mapped value is
     * non-null.
     */
    private static long unboxed(java.lang.Object level) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(level);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectToLongType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(long.class, parameters);
    }

    /**
     * Cell 19 turns the builder from the two append helpers into the new configuration string.
     */
    private static java.lang.String stringOf(java.lang.Object stringBuilder) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, type (Object, long)StringBuilder; the slot is passed as a primitive long.
     */
    private static java.lang.StringBuilder withOffset(java.lang.Object arg0, long arg1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType appendLongType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            long.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.StringBuilder.class, parameters);
    }

    /**
     * Cell 21, type (Object, Object)StringBuilder, receiving the builder seeded with the
     * configuration.
     */
    private static java.lang.StringBuilder appendText(java.lang.Object arg0, java.lang.Object arg1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType appendObjectType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.StringBuilder.class, parameters);
    }

    /**
     * Cell 22 shares the (Object)Object type with passwordOf; b() casts the result to byte[].
     */
    private static java.lang.Object toBytes(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (java.lang.Object) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the int result is ignored by b().
     */
    private static int probe(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectToIntType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 24, creating the KeyStore that b() stores before loading it.
     */
    private static java.security.KeyStore keyStoreOf(java.lang.Object text) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyStoreType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (java.security.KeyStore) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType keyStoreType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(java.security.KeyStore.class, parameters);
    }

    /**
     * Cell 25 returns void; b() passes null as the second argument.
     */
    private static void loadStore(java.lang.Object arg0, java.lang.Object arg1, char[] arg2) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeLoadType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType storeLoadType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class, 
            char[].class
        };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 42; findSlot trims library before checking for the marker text.
     */
    private static java.lang.String trimmed(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43; the boolean flag is passed unboxed, and the caller casts the result to long[].
     */
    private static java.lang.Object listSlots(java.lang.Object arg0, boolean arg1) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", slotListType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (java.lang.Object) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType slotListType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            boolean.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * Cell 41 with type (Object, Object)boolean, which matchesText shares in cell 48.
     */
    private static boolean containsText(java.lang.Object str, java.lang.Object arg1) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(str, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectsToBooleanType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 44; reopenSession has the same type but its own cell 51, so the two sites link and can
     * fail independently.
     */
    private static sun.security.pkcs11.wrapper.PKCS11 openSession(java.lang.Object library, java.lang.Object arg1, java.lang.Object pin, boolean flag) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sessionType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (sun.security.pkcs11.wrapper.PKCS11) ((CallSite) linked.get()).getTarget().invokeExact(library, arg1, pin, flag);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType sessionType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class, 
            java.lang.Object.class, 
            boolean.class
        };
        return java.lang.invoke.MethodType.methodType(sun.security.pkcs11.wrapper.PKCS11.class, parameters);
    }

    /**
     * Declared with a char[] parameter so the symbolic type matches charsToStringType; findSlot
     * passes the model field of the token info.
     */
    private static java.lang.String modelOf(char[] info) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", charsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(info);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType charsToStringType() {
        java.lang.Class<?>[] parameters = {char[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Cell 46; the slot is passed as a primitive long.
     */
    private static sun.security.pkcs11.wrapper.CK_TOKEN_INFO tokenInfo(java.lang.Object session, long slot) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tokenInfoType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (sun.security.pkcs11.wrapper.CK_TOKEN_INFO) ((CallSite) linked.get()).getTarget().invokeExact(session, slot);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType tokenInfoType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            long.class
        };
        return java.lang.invoke.MethodType.methodType(sun.security.pkcs11.wrapper.CK_TOKEN_INFO.class, parameters);
    }

    /**
     * Cell 47, giving the boxed slot used only in findSlot's info message.
     */
    private static java.lang.Long slotLabel(long slot) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (java.lang.Long) ((CallSite) linked.get()).getTarget().invokeExact(slot);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48; findSlot calls it only after ruling out an empty model string.
     */
    private static boolean matchesText(java.lang.Object text, java.lang.Object arg1) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 49; its int result is what jniSlots returns.
     */
    private static int callJni(java.lang.Object arg0, java.lang.Object arg1) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectsToIntType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 50; releaseSession passes null as the second argument.
     */
    private static void closeSession(java.lang.Object arg0, java.lang.Object arg1) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectsType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType voidObjectsType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class, 
            java.lang.Object.class
        };
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 51; releaseSession calls it with the library, two nulls and true.
     */
    private static sun.security.pkcs11.wrapper.PKCS11 reopenSession(java.lang.Object library, java.lang.Object arg1, java.lang.Object pin, boolean flag) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sessionType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (sun.security.pkcs11.wrapper.PKCS11) ((CallSite) linked.get()).getTarget().invokeExact(library, arg1, pin, flag);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 52, the PKCS11JNI counterpart of closeSession in releaseSession.
     */
    private static void closeJni(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType voidObjectType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 34; verifyKey hands its result to the state object on failure.
     */
    private static java.lang.String messageOf(java.lang.Object e) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; reload calls it before rerunning b().
     */
    private static void announce(java.lang.Object s) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(s);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; aliases walks the returned enumeration.
     */
    private static java.util.Enumeration aliasesOf(java.lang.Object arg0) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", enumerationType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (java.util.Enumeration) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType enumerationType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(java.util.Enumeration.class, parameters);
    }

    /**
     * Type (Object)Object, shared by passwordOf and toBytes.
     */
    private static java.lang.invoke.MethodType objectToObjectType() {
        java.lang.Class<?>[] parameters = {java.lang.Object.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * Cell 33; verifyKey uses it instead of loadPrivateKey, so the two key lookups link
     * independently.
     */
    private static java.security.Key loadKey(java.lang.Object arg0, java.lang.Object arg1, char[] arg2) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (java.security.Key) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.security.cert.Certificate certificateFor(java.lang.Object keyStore, java.lang.Object alias) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", certificateType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (java.security.cert.Certificate) ((CallSite) linked.get()).getTarget().invokeExact(keyStore, alias);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.security.cert.Certificate certificateAt(java.lang.Object keyStore, java.lang.Object alias) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", certificateType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (java.security.cert.Certificate) ((CallSite) linked.get()).getTarget().invokeExact(keyStore, alias);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Declares LoginException because Linkage.pass can rethrow it unchanged from the target, which
     * lets g() catch it.
     */
    private static void logoutProvider(java.lang.Object arg0) throws javax.security.auth.login.LoginException {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40; g() calls it after the logout attempt and before clearing provider.
     */
    private static void reportClosing(java.lang.Object s) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(s);
        } catch (java.lang.Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError. The shared cells
     * array lets each helper link at most once successfully and then reuse the result from any
     * thread.
     */
    private static final class Linkage {

        /**
         * 0x35 is 53 cells, covering the indices 0 to 52 used by the helpers above; a helper using
         * index 53 or higher would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(0x35);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell and the stored entry is then read back, so
         * threads racing to link all get the first stored Linkage, and a loser's freshly linked
         * site is discarded.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return (Linkage) cells.get(i);
        }

        /**
         * A failed link throws its stored error on every call, and a successful one returns the
         * cached CallSite or MethodHandle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args follows the bootstrap order lookup, name, type, extra, so args[2] is the MethodType
         * the helper will invoke with.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, so the helper's
                // invokeExact cannot fail on a type mismatch later.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 0x2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError so it can be cached
         * like any other. A LinkageError cause is returned directly; otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
            // whose cause is that exception, while one with a cause passes that cause on instead.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so the throwable leaves as is, checked or not. The
         * declared RuntimeException return only lets callers write throw Linkage.pass(t) to
         * satisfy the compiler; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
