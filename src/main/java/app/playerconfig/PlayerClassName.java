/*
 * Maps each constant to a fully qualified class name string, stored at construction and read back
 * through getClassName().
 */
package app.playerconfig;

public enum PlayerClassName {
    EXOPLAYER("com.google.android.exoplayer2.SimpleExoPlayer"),
    REFLECTION("com.opensignal.reflection.ReflectionConfig");

    public final String className;

    PlayerClassName(String s) {
        className = s;
    }

    public final String getClassName() {
        return this.className;
    }
}
