/*
 * Wraps one discovered device object as a scan item with a key fixed at construction, plus a
 * temporary device id and a configured flag that are refreshed from device info. Each subclass
 * supplies the key, the field filling and the lookup request. ScanRoute creates these items and
 * keeps them in per-route caches keyed by getKey. It reads isConfigured when purging configured
 * entries and calls createFindRequest when querying device info.
 */
package com.galdarix.uhome.search.dispatch;

import android.text.TextUtils;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

import java.util.Objects;

public abstract class ScanItem<T> {
    private final String key;
    private String deviceTmpId;
    // 存储的目标对象
    protected T target;
    private boolean configured;
    protected int retryCount = 0;

    public ScanItem(T target) {
        this.target = target;
        // createKey runs after target is assigned, so a subclass can derive the key from target;
        // the key never changes afterwards.
        this.key = createKey();
    }

    int getRetryCount() {
        return retryCount;
    }

    protected abstract String createKey();

    /**
     * Compares only the wrapped targets with Objects.equals, so two null targets count as equal.
     */
    protected boolean equalsTarget(ScanItem<?> other) {
        if (other == null)
            return false;

        return Objects.equals(this.target, other.target);
    }

    protected abstract void fillFromInfo(UHomeDeviceInfo deviceInfo);

    /**
     * Does nothing while target is null; otherwise the configured flag is recomputed last, after
     * fillFromInfo has run.
     */
    protected void updateFromInfo(UHomeDeviceInfo deviceInfo) {
        if (target == null)
            return;

        this.deviceTmpId = deviceInfo.getDeviceTmpId();

        // 更新时需要从关联中更新信息
        fillFromInfo(deviceInfo);

        this.configured = isConfigStatusDone(deviceInfo);
    }

    public boolean isConfigured() {
        return configured;
    }

    protected T getTarget() {
        return this.target;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * ScanRoute.toTarget returns null for items failing this check, such as one whose createKey
     * gave null or an empty string.
     */
    protected boolean isValid() {
        return this.target != null && !TextUtils.isEmpty(this.key);
    }

    // 获取当前对象创建的会话
    protected DeviceControlStrategy createSession(String channelID) {
        DeviceControlStrategy strategy = DeviceControlStrategy.create(channelID, getKey());
        strategy.setKey(getKey());
        return strategy;
    }

    // 获取扫描的优先级
    public int getPriority() {
        return 0;
    }

    /**
     * Joins the device name, a dash and five version fields with no separators, e.g. name A with
     * fields 1, 2, 3, 4, 5 gives A-12345.
     */
    protected static String buildDeviceKey(BleGbDeviceInfo deviceInfo) {
        final StringBuilder sb = new StringBuilder();
        sb.append(deviceInfo.getDeviceName());
        sb.append("-");
        sb.append(deviceInfo.getExtProtoVer());
        sb.append(deviceInfo.getConfigV());
        sb.append(deviceInfo.getExtDevKeyVer());
        sb.append(deviceInfo.getExtHWPlatform());
        sb.append(deviceInfo.getExtHWVer());

        return sb.toString();
    }

    /**
     * Null or empty input gives an empty string; otherwise uppercases and strips colons, so
     * aa:bb:cc becomes AABBCC.
     */
    protected String normalizeMac(String rawMac) {
        if (TextUtils.isEmpty(rawMac)) {
            return "";
        }

        return rawMac.toUpperCase().replaceAll(":", "");
    }

    /**
     * A null info gives false; only status values 1 and 2 count as done.
     */
    public static boolean isConfigStatusDone(UHomeDeviceInfo info) {
        if (info == null)
            return false;
        // 设备配网状态
        final int configStatus = info.getConfigurableInfo().getConfigStatus();
        return configStatus == 1
                || configStatus == 2;
    }

    protected abstract FindRequestVo createFindRequest();

    /**
     * 是否可以重试
     */
    protected boolean isRetryable() {
        return false;
    }
}
