/*
 * Mutable holder for the target router's SSID, password and BSSID, the bind timeout and a trace
 * node, all filled through setters. Unset fields stay null and the timeout stays 0.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public class UpRouterInfo {
    /**
     * 目标路由的ssid
     */
    private String ssId;
    /**
     * 目标路由的密码
     */
    private String password;
    /**
     * 目标路由的bssid
     */
    private String bssId;
    /**
     * 绑定设备的超时时间
     */
    private int timeoutInterval;
    /**
     * 用户行为trace节点
     */
    private UpDeviceDITraceNode uTraceNode;

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBssId() {
        return bssId;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    /**
     * Stored as given with no range check, so zero or negative values are kept as they are.
     */
    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    public UpDeviceDITraceNode getuTraceNode() {
        return uTraceNode;
    }

    /**
     * Keeps the given node itself, so later add calls on that node show through here.
     */
    public void setuTraceNode(UpDeviceDITraceNode uTraceNode) {
        this.uTraceNode = uTraceNode;
    }
}
