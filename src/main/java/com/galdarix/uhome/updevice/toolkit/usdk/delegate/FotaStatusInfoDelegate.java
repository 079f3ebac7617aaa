package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 升级状态的变更信息
 *
 */
public interface FotaStatusInfoDelegate {

    /**
     * 获取升级的状态
     *
     * @return 状态码
     */
    int getUpgradeStatus();

    /**
     * 获取升级的错误信息
     *
     * @return 错误信息
     */
    UsdkErrorDelegate getUpgradeErrorInfo();
}
