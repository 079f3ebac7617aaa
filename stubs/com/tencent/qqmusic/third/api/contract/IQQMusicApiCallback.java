// Stand-in for the QQ Music third-party API contract (com.tencent.qqmusic.third.api.contract, an AIDL jar that no
// registry serves): the callback through which the QQ Music app answers an asynchronous call. Only onReturn and
// the Stub the app's code subclasses.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQQMusicApiCallback extends IInterface {

    void onReturn(Bundle response) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiCallback {
        static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback";
        static final int TRANSACTION_ON_RETURN = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RETURN) {
                data.enforceInterface(DESCRIPTOR);
                onReturn(data.readBundle(getClass().getClassLoader()));
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
