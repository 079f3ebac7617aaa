/*
 * Holds process-wide device settings in static fields: the remote gateway domain and port, the
 * default network-configuration timeout and a JavaScript resource prefix. Each setter checks its
 * argument and throws IllegalArgumentException before the field is touched, so a rejected call
 * leaves the old value in place. The public constants give the release and debug gateway pairs and
 * the stock timeout. The mutable fields start from the release pair and that timeout, and the
 * prefix starts as null.
 */
package com.galdarix.uhome.updevice;

import android.text.TextUtils;

/**
 * Device配置
 */
public final class UpDeviceConfig {

    /**
     * 默认远程设备网关域名（release）
     */
    public static final String GATEWAY_DOMAIN_RELEASE = "gateway.example";
    /**
     * 默认远程设备网关端口（release）
     */
    public static final int GATEWAY_PORT_RELEASE = 56811;
    /**
     * 默认远程设备网关域名（debug）
     */
    public static final String GATEWAY_DOMAIN_DEBUG = "gateway-test.example";
    /**
     * 默认远程设备网关端口（debug）
     */
    public static final int GATEWAY_PORT_DEBUG = 56821;

    /**
     * 默认设备配网超时（30 ~ 120秒）
     */
    public static final int DEVICE_CONFIG_TIMEOUT = 60;

    /**
     * 默认远程设备网关域名
     */
    private static String remoteGatewayDomain = GATEWAY_DOMAIN_RELEASE;
    /**
     * 默认远程设备网关端口
     */
    private static int remoteGatewayPort = GATEWAY_PORT_RELEASE;

    /**
     * 默认设备配网超时
     */
    private static int defaultDeviceConfigTimeout = DEVICE_CONFIG_TIMEOUT;

    /**
     * JavaScript资源链接前缀
     */
    private static String javascriptResourcePrefix = null;

    /**
     * 获取默认远程设备网管域名
     */
    public static String getRemoteGatewayDomain() {
        return remoteGatewayDomain;
    }

    /**
     * 设置默认远程设备网管域名
     *
     * @param domain 默认远程设备网管域名（如果使用调试环境请设置为 {@link #GATEWAY_DOMAIN_DEBUG}）
     */
    public static void setRemoteGatewayDomain(String domain) {
        // TextUtils.isEmpty rejects only null and ""; a blank string such as " " passes and is
        // stored.
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalArgumentException("远程设备网关域名不能为空！ DOMAIN='" + domain + "'");
        }

        UpDeviceConfig.remoteGatewayDomain = domain;
    }

    /**
     * 获取默认远程设备网管端口
     */
    public static int getRemoteGatewayPort() {
        return remoteGatewayPort;
    }

    /**
     * 设置默认远程设备网管端口
     *
     * @param port 默认远程设备网管端口（如果使用调试环境请设置为 {@link #GATEWAY_PORT_DEBUG}）
     */
    public static void setRemoteGatewayPort(int port) {
        // Valid ports run from 0 to 65535 inclusive: 65536 or -1 throws, while 0 is accepted.
        if (port < 0 || 0xFFFF < port) {
            throw new IllegalArgumentException("远程设备网关端口超出可用范围！ PORT='" + port + "'");
        }

        UpDeviceConfig.remoteGatewayPort = port;
    }

    /**
     * 获取默认设备配网超时时间
     *
     * @return 默认设备配网超时时间，单位：秒
     */
    public static int getDefaultDeviceConfigTimeout() {
        return defaultDeviceConfigTimeout;
    }

    /**
     * 设置默认设备配网超时时间
     *
     * @param timeout 默认设备配网超时时间，单位：秒
     */
    public static void setDefaultDeviceConfigTimeout(int timeout) {
        // Only the lower bound is checked here, so a value such as 300 is stored as is.
        if (timeout <= 0) {
            throw new IllegalArgumentException("默认设备配网时间不能小于等于0！");
        }

        UpDeviceConfig.defaultDeviceConfigTimeout = timeout;
    }

    /**
     * 获取JavaScript资源链接前缀
     */
    public static String getJavascriptResourcePrefix() {
        return javascriptResourcePrefix;
    }

    /**
     * 设置JavaScript资源链接前缀
     *
     * @param prefix JavaScript资源链接前缀
     */
    public static void setJavascriptResourcePrefix(String prefix) {
        // Null is allowed and clears the prefix; only a non-null string that trims to empty, such
        // as "  ", is rejected.
        if (prefix != null && TextUtils.isEmpty(prefix.trim())) {
            throw new IllegalArgumentException("JavaScript资源链接前缀不能为空白字符串！");
        }

        UpDeviceConfig.javascriptResourcePrefix = prefix;
    }

}
