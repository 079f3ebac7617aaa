package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 故障信息
 *
 */

public interface UsdKFaultInformationDelegate {

    /**
     * 获取故障状态
     *
     * @return 故障状态
     */
    int getState();

    /**
     * 获取故障码
     *
     * @return 故障码
     */
    int getStateCode();

}
