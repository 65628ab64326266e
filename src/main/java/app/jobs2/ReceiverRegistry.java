/*
 * Keeps Android BroadcastReceiver objects under Priority keys, with calls to register one,
 * unregister it and look it up by key.
 */
package app.jobs2;

import android.content.BroadcastReceiver;

import app.receiver.factory.Priority;

public interface ReceiverRegistry {

    void register(Priority key, BroadcastReceiver value);
    void unregister(Priority key);
    BroadcastReceiver getReceiver(Priority key);

}
