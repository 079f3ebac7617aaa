package com.galdarix.uhome.uplus.kit.upluskit;

/**
 * UPlusKit 运行的服务端环境, 由 AppUtils.getServerEnv() 映射而来.
 */
public enum UPlusKitEnvironment {
    /** 生产 */
    SC,
    /** 验收 */
    YS,
    /** 验证 */
    YZ,
    /** 联调 */
    LT,
    /** 未知环境 */
    UNKNOWN
}
