/*
 * Runs one grouped attribute command on a device and passes the outcome to a callback. When
 * expected values are given, it first applies them to the local compat device and notifies
 * listeners. It then sends the command through the broker's toolkit, subscribing on the io
 * scheduler and observing on ui. On a failed result or an error, it re-reads the device's
 * attributes to undo the expected values. Errors become UpDeviceResult failures, so the callback
 * always receives a result. processGroupName separately turns numeric group names into six
 * upper-case hex digits.
 */
package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.updevice.exception.UpDeviceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class UpCommandOperation {

    /**
     * A plain decimal of one to six digits, such as "255".
     */
    private static final Pattern PATTERN_DEC = Pattern.compile("^[0-9]{1,6}$");
    /**
     * A hex value with a lower-case 0x prefix and one to six digits; "0X1a" does not match and is
     * left unchanged.
     */
    private static final Pattern PATTERN_HEX = Pattern.compile("^0x[0-9a-fA-F]{1,6}$");

    private final UpDevice device;
    private final String targetId;
    private final int timeout;
    private final String groupName;
    private final Map<String, String> attributeMap;
    private final Map<String, String> expectAttributeMap;
    private final boolean isRollback;
    private final UpDeviceScheduler scheduler;

    public UpCommandOperation(UpDevice device, String targetId, int timeout, String groupName, Map<String, String> attributeMap, Map<String, String> expectAttributeMap, UpDeviceScheduler scheduler) {
        this.device = device;
        this.targetId = targetId;
        this.timeout = timeout;
        this.groupName = groupName;
        this.attributeMap = attributeMap;
        this.expectAttributeMap = expectAttributeMap;
        // True only for a non-null, non-empty expect map. This flag gates both the update and the
        // rollback, so with no expectations neither step runs.
        this.isRollback = expectAttributeMap != null && !expectAttributeMap.isEmpty();
        this.scheduler = scheduler;
    }

    void operate(final UpCommonCallback<String> callback) {
        UpCompatDeviceLog.logger().info("Device['{}'].operate: targetId='{}', timeout={}, groupName='{}', attrMap={}, expectMap={}", device.getInfo().deviceId(), targetId, timeout, groupName, attributeMap, expectAttributeMap);

        // Runs before the command is sent, so listeners see the expected values before any reply
        // arrives.
        updateAttribute();

        // attributeMap and groupName are sent as given; processGroupName is not applied here.
        DeviceCommand command = new DeviceCommand(groupName, attributeMap);
        device.getBroker().getToolkit().executeDeviceCommand(targetId, command, timeout)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(
                        (result) -> {
                            UpCompatDeviceLog.logger().info("executeDeviceCommand : result={}", result);
                            // A result that did not succeed still reaches the callback, but only
                            // after the expected values are undone.
                            if (!result.isSuccessful()) {
                                rollbackAttribute();
                            }
                            if (callback != null) {
                                callback.invoke(result);
                            }
                        }
                        , throwable -> {
                            UpCompatDeviceLog.logger().info("executeDevice exception={}", throwable.getMessage());
                            rollbackAttribute();
                            UpDeviceResult<String> result;
                            if (throwable instanceof UpDeviceException) {
                                UpDeviceException exception = (UpDeviceException) throwable;
                                // Keeps the error code and builds the message as
                                // extraCode:extraInfo; for example, extraCode "E1" and extraInfo
                                // "busy" give "E1:busy".
                                result = new UpDeviceResult<>(exception.getErrorCode(), exception.getExtraCode() + ":" + exception.getExtraInfo());
                            } else {
                                // Any other throwable becomes a generic failure that carries only
                                // its message.
                                result = new UpStringResult.UpFailureResult(throwable.getMessage());
                            }
                            if (callback != null) {
                                callback.invoke(result);
                            }
                        });

    }

    private UpCompatDevice toCompatDevice() {
        // Only UpCompatDevice instances receive the update and the rollback; for any other device
        // both are skipped.
        return device instanceof UpCompatDevice ? (UpCompatDevice) device : null;
    }

    private void updateAttribute() {
        if (!isRollback) return;
        UpCompatDevice compatDevice = toCompatDevice();
        if (compatDevice == null) return;
        List<UpDeviceAttribute> attributeList = new ArrayList<>();
        for (Map.Entry<String, String> entry : expectAttributeMap.entrySet()) {
            attributeList.add(new DeviceAttribute(entry.getKey(), entry.getValue()));
        }
        // Order matters: the values are stored first, then analysis and status are derived from
        // them, and only then are listeners notified, so callbacks see consistent data.
        compatDevice.updateAttribute(attributeList);
        compatDevice.analysisAttributeData(attributeList);
        compatDevice.analysisDeviceStatus();
        compatDevice.invokeDeviceChangeCallback();
    }

    private void rollbackAttribute() {
        if (!isRollback) return;
        UpCompatDevice compatDevice = toCompatDevice();
        if (compatDevice == null) return;
        // The rollback refreshes from the device's own data rather than restoring saved values,
        // because nothing from before the update is kept here.
        compatDevice.refreshAttributeData();
        compatDevice.analysisAttributeData(compatDevice.getAttributeList());
        compatDevice.analysisDeviceStatus();
        compatDevice.invokeDeviceChangeCallback();
    }

    static String processGroupName(String groupName) {
        // A null groupName throws NullPointerException from matcher. Example: "255" parses to 255
        // and formats as "0000ff", which becomes "0000FF". "0x1a" parses to 26 and becomes
        // "00001A". Both patterns allow at most six digits, so the result fits in six hex digits.
        // Any other string comes back unchanged.
        if (PATTERN_DEC.matcher(groupName).matches()) {
            int _id = Integer.parseInt(groupName);
            groupName = String.format(Locale.US, "%06x", _id).toUpperCase(Locale.US);
        } else if (PATTERN_HEX.matcher(groupName).matches()) {
            int _id = Integer.parseInt(groupName.substring(2), 16);
            groupName = String.format(Locale.US, "%06x", _id).toUpperCase(Locale.US);
        }
        return groupName;
    }
}
