package com.galdarix.uhome.usdk.scanner;

/**
 * DeviceScannerV2Impl calls this on the UI thread after the scan has already been stopped.
 */
public interface IOnScanTimeoutListener
{
    /**
     * 扫描超时通知
     *
     * @param scanner 扫描器
     */
    void onTimeout(DeviceScannerV2 scanner);
}
