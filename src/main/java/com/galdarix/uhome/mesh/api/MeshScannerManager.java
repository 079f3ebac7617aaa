/*
 * Process-wide facade over the RtkScannerWrapper scanner bridge for mesh scanning. It starts and
 * stops provisioning scans and proxy scans, feeds found devices into the bridge, and registers
 * listeners. Each call passes straight through to the bridge. The two callback methods first drop
 * null arguments.
 */
package com.galdarix.uhome.mesh.api;

import com.galdarix.uhome.mesh.api.callback.MeshScannerCallback;
import com.galdarix.uhome.mesh.api.model.ScanResultWrapper;
import com.galdarix.uhome.mesh.bridge.IScanner;
import com.galdarix.uhome.mesh.bridge.IScannerCallback;
import com.galdarix.uhome.mesh.bridge.RtkScannerWrapper;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

/**
 * description: 负责mesh代理/配网扫描能力（与模组交互）
 */
public class MeshScannerManager {
    private final IScanner mIScanner = RtkScannerWrapper.getInstance();

    private static class MeshScannerManagerHolder {
        private final static MeshScannerManager instance = new MeshScannerManager();
    }

    public static MeshScannerManager getInstance() {
        return MeshScannerManagerHolder.instance;
    }

    private MeshScannerManager() {

    }

    /**
     * A null callback is ignored, so the bridge never receives it.
     */
    public void registerCallback(MeshScannerCallback callback) {
        if (callback == null) {
            return;
        }
        mIScanner.registerCallback(callback);
    }

    /**
     * Takes the bridge-level IScannerCallback type; null is ignored.
     */
    public void unRegisterCallback(IScannerCallback callback) {
        if (callback == null) {
            return;
        }

        mIScanner.unRegisterCallback(callback);
    }

    /**
     * 开启配网扫描
     *  @param callback
     */
    public void scanProv(ISimpleCallback callback) {
        mIScanner.scanProv(callback);
    }

    /**
     * 开启代理扫描
     *  @param callback
     */
    public void scanProxy(ISimpleCallback callback){
        mIScanner.scanProxy(callback);
    }

    /**
     * 停止扫描代理
     */
    public void stopScanProxy(ISimpleCallback callback) {
        mIScanner.stopScanProxy(callback);
    }

    /**
     * 停止配网扫描
     */
    public void stopScanProv(ISimpleCallback callback)
    {
        mIScanner.stopScanProv(callback);
    }

    /**
     * post 扫描到的设备到模组
     *  @param scanResult
     */
    public void postFound(ScanResultWrapper scanResult) {
        // Hands one scan result to the bridge; the result is passed through as given.
        mIScanner.postFound(scanResult);
    }

}
