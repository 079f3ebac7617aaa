/*
 * A process-wide singleton holding the server environment, production unless changed, and a local
 * code that starts null; both fields are volatile so a setter's value is seen by other threads.
 */
package com.galdarix.uhome.uplus.resource.config;

/**
 * 资源服务的全局配置: 服务器环境与地区代码。
 */
public class UpResourceConfig {
    private static final UpResourceConfig INSTANCE = new UpResourceConfig();

    private volatile UpResourceServerEnv serverEnv = UpResourceServerEnv.UpRequestEnvProduction;
    private volatile String localCode;

    private UpResourceConfig() {
    }

    public static UpResourceConfig getInstance() {
        return INSTANCE;
    }

    public UpResourceServerEnv getServerEnv() {
        return serverEnv;
    }

    public void setServerEnv(UpResourceServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    public String getLocalCode() {
        return localCode;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }
}
