package app.task;

import android.os.RemoteException;

/**
 * Receives task outcomes keyed by a string id; only onJobStarted may throw RemoteException.
 */
public interface ResultListener<Result extends CallbackHandle>  {

    public void onTaskResult(String id, String type, Result result);

    public void onJobStarted(String id) throws RemoteException;

    public void onResult(String id, Result result);

    public void onStatus(String id, String type, String status);

    public void onTaggedResult(String id, String type, Result result);
}
