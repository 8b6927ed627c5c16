/*
 * Runs each step through call, which prints the step's name with its result or with what it threw.
 * A failed constructor or factory yields null, and the steps that need that object are then
 * skipped. The installer writes into a fresh temporary directory, and its output file is what
 * store.a receives.
 */
import es.zensavia.transport.a.ResourceInstaller;
import es.zensavia.transport.a.TlsSetup;
import es.zensavia.transport.a.b;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Does what a caller of the security part does and prints what each call returns, or the exception it ends in. */
public class Example {

    public static void main(String[] args) throws Exception {
        File base = Files.createTempDirectory("security-example").toFile();
        // Stays null if the installer was not made, and store.a then gets null.
        File config = null;
        ResourceInstaller installer = call("new ResourceInstaller()", ResourceInstaller::new);
        if (installer != null) {
            installer.setBaseDir(base);
            call("install()", () -> {
                installer.install();
                return "installed";
            });
            config = installer.outputFile();
        }
        b store = call("b.a()", b::a);
        if (store != null) {
            // This runs outside call, so an exception here ends main rather than being printed.
            store.a(config);
            call("b()", () -> {
                store.b();
                return "loaded";
            });
            call("c()", store::c);
            call("g()", () -> {
                store.g();
                return "closed";
            });
        }
        call("TlsSetup.initialize(null)", () -> {
            TlsSetup.initialize(null);
            return "initialized";
        });
    }

    /**
     * Catches Throwable, so errors are printed too, and a null result and a failure both return
     * null.
     */
    private static <T> T call(String name, Callable<T> step) {
        try {
            T result = step.call();
            System.out.println(name + " -> " + result);
            return result;
        } catch (Throwable ex) {
            System.out.println(name + " -> " + ex);
            return null;
        }
    }
}
