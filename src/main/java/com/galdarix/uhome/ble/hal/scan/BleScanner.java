package com.galdarix.uhome.ble.hal.scan;

import android.os.Bundle;

import com.galdarix.uhome.mesh.api.MeshSearchTrigger;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ScanState;

/**
 * Scanner for ble device.
 */
public interface BleScanner {

    /**
     * Every caller gets the same BleScannerImpl instance, created on first use through its holder
     * class.
     */
    static BleScanner getInstance() {
        return BleScannerImpl.getInstance();
    }

    /**
     * Set search trigger.
     *
     * @param trigger trigger
     */
    void setSearchTrigger(MeshSearchTrigger trigger);

    /**
     * Ble device start scan.
     */
    void startScan(ICallback<Bundle> callback);

    void clear();

    /**
     * Ble device stop scan.
     */
    void stopScan(ICallback<Bundle> callback);

    void cancel();

    /**
     * Return the {@link ScanState} of the current scanner.
     *
     * @return the {@link ScanState}
     */
    ScanState getScanState();


}
