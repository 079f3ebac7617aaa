// Stand-in for the FastBle library (com.clj.fastble), which no registry this project reaches serves.
// Result of turning on notify for one characteristic, then each value it sends.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
