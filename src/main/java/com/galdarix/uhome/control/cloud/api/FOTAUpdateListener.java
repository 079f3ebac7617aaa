package com.galdarix.uhome.control.cloud.api;

/**
 * Single-method interface, so it can be supplied as a lambda.
 */
public interface FOTAUpdateListener {

    /**
     * FOTA状态更新回调。
     *
     * @param statusInfo  FOTA状态信息
     */
    void onUpdateFOTAStatus(FOTAStatusInfo statusInfo);
}
