/*
 * A Binder stub for a video test service. Code 1 receives a VideoTestListener from the caller and
 * stores it on the VideoTestHolder subclass, so results can later be sent back through that
 * listener. Code 2 consumes one int argument and replies with success. Callers must write the
 * matching descriptor token first, or enforceInterface rejects the call.
 */
package app.job.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.video.VideoTestHolder;

public interface VideoTestBinder extends IInterface {

     abstract class VideoTestStub extends Binder implements VideoTestBinder {

        public VideoTestStub() {
            attachInterface(this, "com.opensignal.sdk.data.task.VideoTestIBinder");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.opensignal.sdk.data.task.VideoTestIBinder");
                    return true;
                case 1:
                    data.enforceInterface("com.opensignal.sdk.data.task.VideoTestIBinder");
                    VideoTestListener listener = VideoTestListener.VideoTestListenerStub.asInterface(data.readStrongBinder());
                    // the concrete stub is a VideoTestHolder, which keeps the listener
                    ((VideoTestHolder) this).listener = listener;
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.opensignal.sdk.data.task.VideoTestIBinder");
                    // The int is read to consume the argument; its value is not used, and the
                    // reply still reports success.
                    data.readInt();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
