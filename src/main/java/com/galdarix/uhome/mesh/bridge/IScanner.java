/*
 * Starts and stops proxy and unprovisioned-device scans, each acknowledged through
 * ISimpleCallback. Found results go through postFound as a ScanResultWrapper.
 */
package com.galdarix.uhome.mesh.bridge;

import com.galdarix.uhome.mesh.api.model.ScanResultWrapper;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

public interface IScanner {

    void registerCallback(IScannerCallback callback);

    void unRegisterCallback(IScannerCallback callback);

    void scanProxy(ISimpleCallback cb);

    void stopScanProxy(ISimpleCallback cb);

    void scanProv(ISimpleCallback cb);

    void stopScanProv(ISimpleCallback cb);

    void postFound(ScanResultWrapper scanResult);

}
