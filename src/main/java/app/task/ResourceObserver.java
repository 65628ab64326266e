/*
 * Receives progress values per type string; calls may throw RemoteException.
 */
package app.task;

import android.os.RemoteException;

public interface ResourceObserver  {

    public void onProgress(String type, long progress) throws RemoteException;
}
