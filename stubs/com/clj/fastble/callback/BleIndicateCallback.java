// Stand-in for the FastBle library (com.clj.fastble), which no registry this project reaches serves.
// Result of turning on indicate for one characteristic, then each value it sends.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
