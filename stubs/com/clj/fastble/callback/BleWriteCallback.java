// Stand-in for the FastBle library (com.clj.fastble), which no registry this project reaches serves.
// Result of writing one characteristic (the stand-in writes the data in one packet).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
