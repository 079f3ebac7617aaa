/*
 * Carries one control request for a device or one of its sub-devices and sends it through the
 * device's toolkit. operate sends a single attribute write when groupName is empty and a group
 * command otherwise. When expected values are given, they are written into the device's local
 * attributes before sending, then analyzed and announced to change listeners. If the toolkit then
 * reports failure, the local data is refreshed and the same analysis and notification run again.
 * The caller's callback comes after any rollback.
 */
package com.galdarix.uhome.updevice.device;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class UpCommandOperation {

    private static final Pattern PATTERN_DEC = Pattern.compile("^[0-9]{1,6}$");
    private static final Pattern PATTERN_HEX = Pattern.compile("^0x[0-9a-fA-F]{1,6}$");

    private final UpDevice device;
    private final String targetId;
    private final int timeout;
    private final String groupName;
    private final Map<String, String> attributeMap;
    private final Map<String, String> expectAttributeMap;
    private final boolean isRollback;

    UpCommandOperation(final UpDevice device, final String targetId, final int timeout,
                       final String groupName, final Map<String, String> attributeMap,
                       final Map<String, String> expectAttributeMap) {
        this.device = device;
        this.targetId = targetId;
        this.timeout = timeout;
        this.groupName = groupName;
        this.attributeMap = attributeMap;
        this.expectAttributeMap = expectAttributeMap;
        // Expected values switch on both the early update and the rollback on failure; a null or
        // empty map leaves device attributes untouched either way.
        this.isRollback = expectAttributeMap != null && !expectAttributeMap.isEmpty();
    }


    /**
     * '0x'开头的16进制转换，只支持十进制和十六进制操作
     *
     * @param groupName 操作名称
     * @return 十进制和16进制返回16进制字符串，其他返回原始字符串
     */
    static String processGroupName(final String groupName) {
        final String operateName;
        // A name of up to six decimal digits, or 0x plus up to six hex digits, becomes six
        // uppercase hex digits: "255" gives "0000FF" and "0x1a" gives "00001A". Six digits keep
        // the value within int range, so parseInt cannot overflow. Anything else, such as
        // "1234567" or a plain word, is returned as is. A null name throws from Pattern.matcher.
        if (PATTERN_DEC.matcher(groupName).matches()) {
            final int groupCode = Integer.parseInt(groupName);
            operateName = String.format(
                    Locale.US, "%06x", groupCode).toUpperCase(Locale.US);
        } else if (PATTERN_HEX.matcher(groupName).matches()) {
            final int groupCode = Integer.parseInt(groupName.substring(2), 16);
            operateName = String.format(
                    Locale.US, "%06x", groupCode).toUpperCase(Locale.US);
        } else {
            operateName = groupName;
        }
        return operateName;
    }

    void operate(final UpOperationCallback<UpStringResult> callback) {

        final String deviceId = device.deviceId();
        UpDeviceLog.logger().info("Device['{}'].operate: targetId='{}', "
                        + "timeout={}, groupName='{}', attrMap={}, expectMap={}",
                deviceId, targetId, timeout, groupName, attributeMap, expectAttributeMap);

        // Runs when the toolkit answers: the reply is cast to UpDeviceResult, and any failure
        // rolls the expected values back first. Only then does the caller get the error code and
        // the extra data as a string.
        final UpCommonCallback<String> commonCallback = o -> {
            final UpDeviceResult result = (UpDeviceResult) o;
            if (!result.isSuccess()) {
                rollbackAttribute();
            }
            if (callback != null) {
                callback.invoke(new UpStringResult(result.getError(), (String) result.getExtraData()));
            }
        };

        final UpDeviceToolkit deviceToolkit = device.getDeviceToolkit();
        if (TextUtils.isEmpty(groupName)) {
            // groupName为空时表示直接属性操作
            if (attributeMap == null || attributeMap.isEmpty()) {
                // Fails at once with FAILURE, with no attribute update and no toolkit call.
                if (callback != null) {
                    callback.invoke(new UpStringResult(UpDeviceError.FAILURE,
                            "指令列表不能为空！"));
                }
            } else {
                updateAttribute();
                // Only the first entry returned by the map's iterator is written in this branch.
                final Map.Entry<String, String> entry
                        = attributeMap.entrySet().iterator().next();
                deviceToolkit.setAttribute(targetId, entry.getKey(),
                        entry.getValue(), timeout, commonCallback);
            }
        } else {
            // 否则为组指令操作
            updateAttribute();
            // The unchanged groupName and the whole attribute map go out as one command.
            final UpDeviceCommand command = new UpDeviceCommand(groupName, attributeMap);
            deviceToolkit.executeOperation(targetId, command, timeout, commonCallback);
        }
    }

    private void updateAttribute() {
        // 更新属性
        if (isRollback) {

            // Each expected name/value pair becomes one attribute, in the order the map iterates.
            final List<UpAttribute> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : expectAttributeMap.entrySet()) {
                final UpAttribute attribute = new UpDeviceAttribute(entry.getKey(), entry.getValue());
                list.add(attribute);
            }

            // True when targetId differs from this device's own id, and that case takes the
            // sub-device analysis and callback path.
            final boolean isSubDev = !TextUtils.equals(device.deviceId(), targetId);
            // Order matters: values are stored first, then analyzed, then the overall status is
            // recomputed, and listeners are told last so they read the new state.
            device.updateAttribute(targetId, list);
            if (isSubDev) {
                device.analysisSubDevAttributeData(targetId, list);
            } else {
                device.analysisAttributeData(list);
            }
            device.analysisDeviceStatus();

            if (isSubDev) {
                device.invokeSubDevChangeCallback(targetId);
            } else {
                device.invokeDeviceChangeCallback();
            }
        }
    }

    private void rollbackAttribute() {

        // 操作失败，属性回滚
        if (isRollback) {

            // Refreshes the stored data for targetId and reads it back, then repeats the analyze,
            // status and notify sequence of updateAttribute on that list.
            device.refreshAttributeData(targetId);
            final List<UpAttribute> list = device.getAttributeList(targetId);
            final boolean isSubDev = !TextUtils.equals(device.deviceId(), targetId);
            if (isSubDev) {
                device.analysisSubDevAttributeData(targetId, list);
            } else {
                device.analysisAttributeData(list);
            }
            device.analysisDeviceStatus();

            if (isSubDev) {
                device.invokeSubDevChangeCallback(targetId);
            } else {
                device.invokeDeviceChangeCallback();
            }
        }
    }
}
