package es.zensavia.transport.util;

/** The state that a service reports into: whether an error is set, its message and the service. */
public final class h {

    private static final h INSTANCE = new h();

    private volatile boolean error;

    private volatile String message;

    private volatile String service;

    private h() {
    }

    public static h a() {
        return INSTANCE;
    }

    public boolean b() {
        return this.error;
    }

    public void a(boolean error) {
        this.error = error;
    }

    public void a(String message) {
        this.message = message;
    }

    public void b(String service) {
        this.service = service;
    }
}
