/*
 * Holds one AppComponent in a final field that is set once at construction.
 */
package app.source;

import app.core.AppComponent;

/**
 * Stores an AppComponent.
 * */
public final class SourceHolder {
    public final AppComponent source;

    public SourceHolder(AppComponent appComponent) {
        source = appComponent;
    }
}
