/*
 * Lazily created singleton that tracks three flags (scan initialized, scan started, view visible)
 * and tells one registered listener whether scanning may start or should stop. Only setScanStart
 * sends a notification; scanInit and setVisibleToUser just record state, so a visibility change
 * takes effect on the next setScanStart. init must supply a listener before setScanStart runs
 * after scanInit, because the listener is called without a null check.
 */
package com.galdarix.uhome.uplus.binding.presentation.home.scan;

public class MpaasScanServiceManager {

    private static MpaasScanServiceManager instance;
    private boolean isScanInit = false;         // 已经调用过了scanInit()
    private boolean isScanStart = false;        // 扫码处于开始状态
    private boolean isVisibleToUser = false;         // 该视图对用户可见
    private MpaasScanContract.ScanServiceListener listener;

    private MpaasScanServiceManager() {
    }

    public static MpaasScanServiceManager getInstance() {
        if (null == instance) {
            instance = new MpaasScanServiceManager();
        }
        return instance;
    }

    /**
     * 传入listener用于回调
     */
    public void init(MpaasScanContract.ScanServiceListener listener) {
        this.listener = listener;
    }

    /**
     * 标记扫码已初始化并已开始
     */
    public void scanInit() {
        isScanInit = true;
        isScanStart = true;
    }

    /**
     * 更新扫码开始状态并通知listener
     */
    public void setScanStart(boolean isScanStart) {
        this.isScanStart = isScanStart;
        notifyScanServiceStatusChanged();
    }

    /**
     * 更新视图对用户的可见状态
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    private void notifyScanServiceStatusChanged() {

        // Once scanInit has run, exactly one callback fires: start when visible and started,
        // otherwise stop; for example visible=false and started=true gives scanServiceCanStop.
        // Before scanInit, neither fires.
        if (isVisibleToUser && isScanInit && isScanStart) {
            listener.scanServiceCanStart();
        }

        if ( isScanInit && (!isVisibleToUser || !isScanStart) ) {
            listener.scanServiceCanStop();
        }
    }

    /**
     * 重置状态
     */
    public void resetScanServiceStatus() {
        isScanInit = false;
        isScanStart = false;
    }

}
