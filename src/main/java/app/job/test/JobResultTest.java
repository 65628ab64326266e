/*
 * Defines a Binder contract through which a client registers and unregisters JobResultListener
 * callbacks with a service in another process. The proxy sends the listener's binder under code 1
 * for register or code 2 for unregister. The stub reads that binder back, turns it into a
 * JobResultListener with JobResultListenerStub.asInterface and calls the abstract method that a
 * subclass implements. The service can then call the listener's methods, and those calls travel
 * back to the registering process.
 */
package app.job.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JobResultTest extends IInterface {

    void registerListener(JobResultListener jobResultListener) throws RemoteException;

    void unregisterListener(JobResultListener jobResultListener);

    abstract class JobResultTestStub extends Binder implements JobResultTest {

        public JobResultTestStub() {
            // Registering under the descriptor lets asInterface in the same process return this
            // stub instead of a proxy.
            attachInterface(this, "com.opensignal.sdk.data.task.JobResultTestIBinder");
        }

        public static JobResultTest asInterface(IBinder iBinder) {
            if (iBinder == null) return null;

            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.opensignal.sdk.data.task.JobResultTestIBinder");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof JobResultTest))
                    ? new JobResultTestProxy(iBinder)
                    : (JobResultTest) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.opensignal.sdk.data.task.JobResultTestIBinder");
                    return true;
                case 1:
                    data.enforceInterface("com.opensignal.sdk.data.task.JobResultTestIBinder");
                    // A listener from another process arrives as a new JobResultListenerProxy on
                    // each call, so register and unregister receive different objects for the same
                    // listener; only their asBinder() values can identify it as the same one. A
                    // null binder arrives as a null listener.
                    registerListener(JobResultListener.JobResultListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.opensignal.sdk.data.task.JobResultTestIBinder");
                    unregisterListener(JobResultListener.JobResultListenerStub.asInterface(data.readStrongBinder()));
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

        public static class JobResultTestProxy implements JobResultTest {

            public IBinder remote;

            public JobResultTestProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(JobResultListener jobResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.opensignal.sdk.data.task.JobResultTestIBinder");
                    IBinder iBinderValue = null;

                    // A null listener is sent as a null binder rather than rejected, and the stub
                    // passes null on to registerListener.
                    if (jobResultListener != null) iBinderValue = jobResultListener.asBinder();

                    data.writeStrongBinder(iBinderValue);
                    // Code 1 pairs with the stub's register case and code 2 with unregister. The
                    // call blocks until the remote method returns, and readException then rethrows
                    // anything the remote side reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(JobResultListener jobResultListener) {
                // transact may throw RemoteException, which this method does not declare
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.opensignal.sdk.data.task.JobResultTestIBinder");
                        IBinder iBinderValue = null;

                        if (jobResultListener != null) iBinderValue = jobResultListener.asBinder();

                        data.writeStrongBinder(iBinderValue);
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        }
    }
}
