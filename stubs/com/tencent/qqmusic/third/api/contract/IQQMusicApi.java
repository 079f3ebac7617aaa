// Stand-in for the QQ Music third-party API contract (com.tencent.qqmusic.third.api.contract, an AIDL jar that no
// registry serves): the interface of the QQ Music app's bound service. A call is an action name with a Bundle of
// parameters; the answer is a Bundle (whose "code" the caller reads) or, for executeAsync, the callback's onReturn.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQQMusicApi extends IInterface {

    Bundle execute(String action, Bundle params) throws RemoteException;

    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApi {
        static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";
        static final int TRANSACTION_EXECUTE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_EXECUTE_ASYNC = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface: itself when it lives in this process, else a proxy that transacts. */
        public static IQQMusicApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQQMusicApi) {
                return (IQQMusicApi) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_EXECUTE || code == TRANSACTION_EXECUTE_ASYNC) {
                data.enforceInterface(DESCRIPTOR);
                String action = data.readString();
                Bundle params = data.readBundle(getClass().getClassLoader());
                if (code == TRANSACTION_EXECUTE) {
                    Bundle result = execute(action, params);
                    reply.writeNoException();
                    reply.writeBundle(result);
                } else {
                    IBinder callback = data.readStrongBinder();
                    executeAsync(action, params, callback == null ? null : new CallbackProxy(callback));
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IQQMusicApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle execute(String action, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    // Each Bundle goes through writeBundle and readBundle, without the
                    // present-or-absent int that AIDL-generated code writes before a Bundle
                    // argument, so this proxy's parcels match this stub's onTransact rather than
                    // that generated layout.
                    data.writeBundle(params);
                    remote.transact(TRANSACTION_EXECUTE, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeBundle(params);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_EXECUTE_ASYNC, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        private static final class CallbackProxy implements IQQMusicApiCallback {
            private final IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReturn(Bundle response) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IQQMusicApiCallback.Stub.DESCRIPTOR);
                    data.writeBundle(response);
                    remote.transact(IQQMusicApiCallback.Stub.TRANSACTION_ON_RETURN, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
