/*
 * Carries the callback across processes in both directions. A caller holding a remote binder gets
 * a Proxy from asInterface, which packs the interface token and arguments into a Parcel and
 * transacts. The receiving Stub subclass unpacks them in onTransact and calls its own callback or
 * getId. Within one process, asInterface hands back the local object, so no parceling happens.
 * Transaction codes and the order of writes and reads must match on both sides.
 */
package com.galdarix.uhome.uplus.ipc.pluginaidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The plugin process's callback, called back by the app's plugin server: an action name and its JSON data;
 * getId tells callbacks apart across the process boundary. Binder interface in the form the aidl tool gives.
 */
public interface ICallback extends IInterface {

    void callback(String action, String data) throws RemoteException;

    long getId() throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        /**
         * The token is written first in every request and checked by enforceInterface on receipt,
         * so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback";
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order; renumbering them breaks
         * a peer built with the old numbers.
         */
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICallback) {
                return (ICallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_callback:
                    // A Parcel whose token differs is rejected before any argument is read; the
                    // two strings are read in the order the Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    callback(data.readString(), data.readString());
                    // The status must come before any result so that the Proxy's readException
                    // finds it first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getId:
                    data.enforceInterface(DESCRIPTOR);
                    long id = getId();
                    reply.writeNoException();
                    reply.writeLong(id);
                    return true;
                default:
                    // Other codes fall to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callback(String action, String data) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(action);
                    in.writeString(data);
                    // Flags 0 makes the call synchronous, so it blocks until the stub replies.
                    remote.transact(TRANSACTION_callback, in, out, 0);
                    // Rethrows on this side an exception that the stub reported.
                    out.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact throws.
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public long getId() throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getId, in, out, 0);
                    out.readException();
                    return out.readLong();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
