/*
 * Mutable settings for putting a device onto Wi-Fi, filled through setters and turned into a
 * uSDKSoftApConfigInfo by create(). Setters store values without checks. create() clamps the
 * timeout and skips unset optional values, so the builder sees only what the caller supplied. The
 * timeout starts from the constant DEVICE_CONFIG_TIMEOUT, so a later change through
 * UpDeviceConfig.setDefaultDeviceConfigTimeout does not affect new instances.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import android.text.TextUtils;

import com.galdarix.uhome.usdk.api.uSDKSoftApConfigInfo;

import java.util.List;

import static com.galdarix.uhome.updevice.UpDeviceConfig.DEVICE_CONFIG_TIMEOUT;

/**
 * 野生smartLink设备配置信息
 */
public class SimpleSoftApConfigInfo {

    /**
     * Wi-Fi名称
     */
    private String wifiName;
    /**
     * Wi-Fi密码
     */
    private String password;
    /**
     * 设备入网时间（单位：秒）
     */
    private int timeout = DEVICE_CONFIG_TIMEOUT;
    /**
     * Wi-Fi是否加密
     */
    private boolean security;
    /**
     * 设备类型ID列表
     */
    private List<String> typeIdList;
    /**
     * 指定远程设备网关（域名）
     */
    private String mainGatewayDomain;
    /**
     * 指定远程设备网关（端口）
     */
    private int mainGatewayPort;
    /**
     * 国家码
     */
    private String country;
    /**
     * 设置配网时间是否在后台有效，默认值为false，表示无效。
     * 设置无效时，当APP处于后台，定时器暂停计时；APP处于前台，定时器恢复原有设置并开始计时。
     */
    private boolean backgroundTimingEnabled = false;

    /**
     * Fields keep their defaults: timeout 60 seconds, background timing off, and all others null,
     * false or 0.
     */
    public SimpleSoftApConfigInfo() {
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * No range check here; create() limits the value to 30 to 120 seconds.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public List<String> getTypeIdList() {
        return typeIdList;
    }

    public void setTypeIdList(List<String> typeIdList) {
        this.typeIdList = typeIdList;
    }

    public String getMainGatewayDomain() {
        return mainGatewayDomain;
    }

    public void setMainGatewayDomain(String mainGatewayDomain) {
        this.mainGatewayDomain = mainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    /**
     * If a domain is set but this port is not, create() passes port 0.
     */
    public void setMainGatewayPort(int mainGatewayPort) {
        this.mainGatewayPort = mainGatewayPort;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * 设置配网时间是否在后台有效，默认值为false，表示无效。设置无效时，当APP处于后台，定时器暂停计时；APP处于前台，定时器恢复原有设置并开始计时。
     *
     * @return 定时器在后台是否有效
     */
    public boolean isBackgroundTimingEnabled() {
        return backgroundTimingEnabled;
    }

    /**
     * 设置配网时间是否在后台有效，默认值为false，表示无效。设置无效时，当APP处于后台，定时器暂停计时；APP处于前台，定时器恢复原有设置并开始计时。
     *
     * @param backgroundTimingEnabled 定时器在后台是否有效
     */
    public void setBackgroundTimingEnabled(boolean backgroundTimingEnabled) {
        this.backgroundTimingEnabled = backgroundTimingEnabled;
    }

    /**
     * Package-private, so only code in this package builds the uSDK object.
     */
    uSDKSoftApConfigInfo create() {
        uSDKSoftApConfigInfo.Builder builder = new uSDKSoftApConfigInfo.Builder();
        // Router credentials are added only for a non-empty name, and the password goes with it
        // unchanged, even if null or empty.
        if (!TextUtils.isEmpty(wifiName)) {
            builder.routerInfo(wifiName, password);
        }
        // Clamps to 30..120: a timeout of 10 becomes 30, 200 becomes 120, and the default 60
        // passes through.
        builder.configTimeout(Math.max(30, Math.min(120, timeout)));
        builder.security(security);

        // A null or empty list is not passed to the builder.
        if (typeIdList != null && !typeIdList.isEmpty()) {
            builder.uplusIDList(typeIdList);
        }

        if (!TextUtils.isEmpty(mainGatewayDomain)) {
            builder.mainGateway(mainGatewayDomain, mainGatewayPort);
        }

        // Country is likewise passed only when non-empty.
        if (!TextUtils.isEmpty(country)) {
            builder.country(country);
        }

        // Unlike the optional fields, this flag is always passed, so false is sent explicitly by
        // default.
        builder.timerValidInBackground(backgroundTimingEnabled);

        return builder.builder();
    }


    @Override
    public String toString() {
        return "SimpleSoftApConfigInfo{" +
                "wifiName='" + wifiName + '\'' +
                ", password='" + password + '\'' +
                ", timeout=" + timeout +
                ", security=" + security +
                ", typeIdList=" + typeIdList +
                ", mainGatewayDomain='" + mainGatewayDomain + '\'' +
                ", mainGatewayPort=" + mainGatewayPort +
                ", country='" + country + '\'' +
                ", backgroundTimingEnabled=" + backgroundTimingEnabled +
                '}';
    }

}
