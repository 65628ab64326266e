/*
 * A SignalMarker whose constructor ignores all four arguments and stores nothing.
 */
package app.tests;

import app.reflection.SignalMarker;

public final class TaskParams implements SignalMarker {

    public TaskParams(TaskContext context, long listenerTimestamp, String key, long value) {
    }
}
