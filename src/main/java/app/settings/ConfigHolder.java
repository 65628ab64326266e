/*
 * Holds one ErrorReporter, assigned once in the constructor and never reassigned.
 */
package app.settings;

import app.core.ErrorReporter;

public final class ConfigHolder {

    public final ErrorReporter settings;

    public ConfigHolder(ErrorReporter settings) {
        this.settings = settings;
    }
}
