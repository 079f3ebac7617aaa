/*
 * Uses the same Binder pattern as ICallback, for the plugin server's channel. A Proxy in the
 * calling process writes the token, plugin name, parameter and the callback's binder, transacts,
 * and reads back the result string. The server's Stub turns that binder back into an ICallback
 * through ICallback.Stub.asInterface, then calls the subclass's execute, registerListener or
 * unregisterListener. Passing the callback as a strong binder is what lets the server later call
 * into the caller's process. Register and unregister share one marshalling helper and differ only
 * by transaction code.
 */
package com.galdarix.uhome.uplus.ipc.pluginaidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The channel the plugin process calls the app's plugin server through: run a plugin action with its JSON
 * parameter (the answer is JSON, later answers go to the callback) and register or unregister a listener.
 * Binder interface in the form the aidl tool gives.
 */
public interface IChannelInterface extends IInterface {

    String execute(String plugin, String parameter, ICallback callback) throws RemoteException;

    void registerListener(String plugin, ICallback callback) throws RemoteException;

    void unregisterListener(String plugin, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IChannelInterface {
        /**
         * The Stub's enforceInterface checks this token, so it must be the same on both sides.
         */
        private static final String DESCRIPTOR = "com.galdarix.uhome.uplus.ipc.pluginaidl.IChannelInterface";
        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION, and the Proxy and Stub must agree
         * on them.
         */
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a Proxy, and null gives null.
         */
        public static IChannelInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IChannelInterface) {
                return (IChannelInterface) local;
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
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    String plugin = data.readString();
                    String parameter = data.readString();
                    // A null binder yields a null callback, because asInterface returns null for
                    // it; for a remote binder the result is a Proxy back into the caller's
                    // process.
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    String result = execute(plugin, parameter, callback);
                    reply.writeNoException();
                    // The result is written after the status, matching the Proxy's readException
                    // followed by readString.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read inline in the order that the Proxy's listen wrote them:
                    // plugin first, then the binder.
                    registerListener(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IChannelInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String execute(String plugin, String parameter, ICallback callback) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(plugin);
                    in.writeString(parameter);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback.
                    in.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Blocks until the server's execute returns.
                    remote.transact(TRANSACTION_execute, in, out, 0);
                    out.readException();
                    // The result is read after readException, so an error the stub reported throws
                    // here instead of being read as the result.
                    return out.readString();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public void registerListener(String plugin, ICallback callback) throws RemoteException {
                listen(TRANSACTION_registerListener, plugin, callback);
            }

            @Override
            public void unregisterListener(String plugin, ICallback callback) throws RemoteException {
                listen(TRANSACTION_unregisterListener, plugin, callback);
            }

            /**
             * Marshals the plugin and callback for either listener transaction; the code selects
             * register or unregister, and the reply carries only the status.
             */
            private void listen(int code, String plugin, ICallback callback) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(plugin);
                    in.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(code, in, out, 0);
                    out.readException();
                } finally {
                    // Recycled in finally so that a RemoteException does not leak them.
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
