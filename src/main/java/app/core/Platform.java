package app.core;

/**
 * The platform the SDK runs on, one per process.
 */
public final class Platform {

    private static final Platform INSTANCE = new Platform();

    private Platform() {
    }

    public static Platform get() {
        return INSTANCE;
    }
}
