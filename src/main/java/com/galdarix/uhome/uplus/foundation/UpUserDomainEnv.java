package com.galdarix.uhome.uplus.foundation;

/**
 * 用户领域的服务端环境: 验收环境(YS)用 CHINA_TEST, 其余用 CHINA.
 */
public enum UpUserDomainEnv {
    CHINA,
    CHINA_TEST
}
