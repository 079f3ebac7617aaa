/*
 * Holds four int client settings that are set one by one before the client is built. None of the
 * setters validates its value.
 */
package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * Client settings for {@link OssPlugin#getOSSClient}. A value of zero or less keeps the SDK's default
 * for that setting.
 */
public class ClientConfiguration {

    /**
     * A field that is never set stays at the int default of 0. A configuration that sets only some
     * values therefore leaves every other setting at the SDK default.
     */
    private int connectionTimeout;
    private int socketTimeout;
    private int maxConcurrentRequest;
    private int maxErrorRetry;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
