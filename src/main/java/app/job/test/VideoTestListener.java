/*
 * A one-method Binder callback that delivers a string and a long across processes. asInterface
 * returns the stub itself in the same process, or otherwise a proxy that writes the string and
 * then the long under code 1. The stub's onTransact reads them in that same order and calls
 * onVideoTestResult on the subclass.
 */
package app.job.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoTestListener extends IInterface {

    void onVideoTestResult(String str, long value) throws RemoteException;

    abstract class VideoTestListenerStub extends Binder implements VideoTestListener {

        public VideoTestListenerStub() {
            // Attaching under the descriptor is what lets queryLocalInterface find this object in
            // the same process.
            attachInterface(this, "com.opensignal.sdk.data.task.OnVideoTestListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Code 1 is the proxy's onVideoTestResult, its string then its long. */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.opensignal.sdk.data.task.OnVideoTestListener");
                onVideoTestResult(data.readString(), data.readLong());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static VideoTestListener asInterface(IBinder iBinder) {
            // A null binder gives null. A local object of the right type is returned directly.
            // Anything else is wrapped in a new proxy on each call.
            if (iBinder == null) return null;

             IInterface queryLocalInterface = iBinder.queryLocalInterface("com.opensignal.sdk.data.task.OnVideoTestListener");
            if (queryLocalInterface != null && queryLocalInterface instanceof VideoTestListener)
                return (VideoTestListener) queryLocalInterface;

            return new VideoTestListenerProxy(iBinder);
        }

        public static class VideoTestListenerProxy implements VideoTestListener {

            public IBinder remote;

            public VideoTestListenerProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onVideoTestResult(String str, long value) throws RemoteException {
                // Both Parcels come from the pool and are returned in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.opensignal.sdk.data.task.OnVideoTestListener");
                    data.writeString(str);
                    data.writeLong(value);
                    // Flag 0 makes the call synchronous, and readException then rethrows any
                    // exception the remote side reported.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
