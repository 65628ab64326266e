/*
 * Holds one RemoteService reference, assigned once in the constructor.
 */
package app.task;

import app.remote.RemoteService;

public final class CallbackHost {

    public final RemoteService service;

    public CallbackHost(RemoteService service) {
        this.service = service;
    }
}
