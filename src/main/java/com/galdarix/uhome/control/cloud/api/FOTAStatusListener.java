package com.galdarix.uhome.control.cloud.api;

/**
 * Single-method interface, so it can be supplied as a lambda.
 */
public interface FOTAStatusListener {

    /**
     * FOTA状态回调。
     *
     * @param statusInfo  FOTA状态信息
     */
    void onFOTAStatus(FOTAStatusInfo statusInfo);
}
