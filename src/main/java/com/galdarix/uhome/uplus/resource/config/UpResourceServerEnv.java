/*
 * The choice of resource server environment: production or test.
 */
package com.galdarix.uhome.uplus.resource.config;

/**
 * 资源服务器环境。
 */
public enum UpResourceServerEnv {
    UpRequestEnvProduction,
    UpRequestEnvTest
}
