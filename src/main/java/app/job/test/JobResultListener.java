/*
 * Defines a Binder IPC contract for job lifecycle callbacks: started, stopped, result, error,
 * progress and complete. Callers get a JobResultListener from asInterface. Inside the same process
 * that is the stub object itself. Otherwise it is a proxy that writes the arguments into a Parcel,
 * sends them under a numbered transaction code and blocks until the reply arrives. The stub's
 * onTransact reads the same Parcel in the same order and calls the abstract methods that a
 * subclass implements. Both sides must agree on the descriptor string, the codes 1 to 6 and the
 * order of the arguments.
 */
package app.job.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Only onJobStarted and onJobStopped declare RemoteException. The other four let it escape
 * unchecked through the proxy's sneakyThrow. Callers of those four therefore cannot write a catch
 * clause for RemoteException itself and must catch a broader type.
 */
public interface JobResultListener extends IInterface {

    void onJobComplete(String str, String str2, String str3);

    void onJobError(String str, String str2, String str3);

    void onJobProgress(String str, String str2);

    void onJobResult(String str, String str2, String str3);

    void onJobStarted(String str) throws RemoteException;

    void onJobStopped(String str) throws RemoteException;

    abstract class JobResultListenerStub extends Binder implements JobResultListener {

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * the same process returns it and asInterface skips the proxy.
         */
        public JobResultListenerStub() {
            attachInterface(this, "com.opensignal.sdk.data.task.OnJobResultTestListener");
        }

        /**
         * A null binder gives null. A same-process binder gives the stub itself, so calls are
         * direct Java calls with no parceling. A remote binder gives a new proxy on every call.
         */
        public static JobResultListener asInterface(IBinder iBinder) {
            if (iBinder == null) return null;

            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");

            // The instanceof test covers a local object registered under the same descriptor but
            // of another type; such a binder is wrapped in a proxy rather than cast.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof JobResultListener))
                    ? new JobResultListenerProxy(iBinder)
                    : (JobResultListener) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is started, 2 stopped, 3 result, 4 error, 5 progress and 6 complete. These
            // numbers must match the ones the proxy passes to transact. Any other code goes to
            // Binder's default handling, which reports it as not handled.
            switch (code) {
                // A descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    return true;
                case 1:
                    // enforceInterface checks the token written by the proxy's writeInterfaceToken
                    // and throws SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    onJobStarted(data.readString());
                    // The no-exception marker is written only after the callback returns, so the
                    // proxy's readException returns normally once the callback has run.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    onJobStopped(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    // The three strings are read in the order the proxy wrote them. Reading them
                    // in another order would hand each value to the wrong parameter.
                    onJobResult(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    onJobError(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    onJobProgress(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    onJobComplete(data.readString(), data.readString(), data.readString());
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

        public static class JobResultListenerProxy implements JobResultListener {

            /**
             * The binder of the other process; every proxy call goes through it, and asBinder
             * returns it.
             */
            public IBinder remote;

            public JobResultListenerProxy(IBinder iBinder) {
                remote = iBinder;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onJobStarted(String str) throws RemoteException {
                // Both Parcels come from the platform pool. The finally block returns them, reply
                // first, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    data.writeString(str);
                    // Flag 0 makes the call synchronous, so the calling thread waits until the
                    // remote onTransact has finished.
                    remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply.
                    // After writeNoException it returns without effect.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onJobStopped(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.opensignal.sdk.data.task.OnJobResultTestListener");
                    data.writeString(str);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                } 
            }

            @Override
            public void onJobResult(String str, String str2, String str3) {
                // transact may throw RemoteException, which this method does not declare
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.opensignal.sdk.data.task.OnJobResultTestListener");
                        data.writeString(str);
                        data.writeString(str2);
                        data.writeString(str3);
                        remote.transact(3, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            public void onJobProgress(String str, String str2) {
                // transact may throw RemoteException, which this method does not declare
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.opensignal.sdk.data.task.OnJobResultTestListener");
                        data.writeString(str);
                        data.writeString(str2);
                        // Progress uses code 5 while error uses 4 and result 3, so the codes do
                        // not follow declaration order. Each must match its case in the stub.
                        remote.transact(5, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            public void onJobError(String str, String str2, String str3) {
                // transact may throw RemoteException, which this method does not declare
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.opensignal.sdk.data.task.OnJobResultTestListener");
                        data.writeString(str);
                        data.writeString(str2);
                        data.writeString(str3);
                        remote.transact(4, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            public void onJobComplete(String str, String str2, String str3) {
                // transact may throw RemoteException, which this method does not declare
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.opensignal.sdk.data.task.OnJobResultTestListener");
                        data.writeString(str);
                        data.writeString(str2);
                        data.writeString(str3);
                        remote.transact(6, data, reply, 0);
                        reply.readException();
                    }
                    finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            /**
             * The compiler infers T as RuntimeException at each call site and the cast is erased,
             * so a checked exception escapes without wrapping. The declared return type only lets
             * callers write throw; the method never returns.
             */
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }
        }
    }
}
