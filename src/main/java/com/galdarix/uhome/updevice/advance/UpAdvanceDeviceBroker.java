/*
 * Wraps one UpAdvanceDevice and forwards every call to it unchanged, giving callers such as
 * UpAdvanceViewer a narrower view of the device. Through it, the logical cautions and attributes
 * can be read, added, replaced and removed, while the original device cautions and attributes can
 * only be read. It keeps no state besides the wrapped device, so each result reflects the device
 * at the moment of the call.
 */
package com.galdarix.uhome.updevice.advance;

import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.engine.UpLogicalAttribute;
import com.galdarix.uhome.updevice.engine.UpLogicalCaution;

import java.util.List;

public class UpAdvanceDeviceBroker {

    /**
     * Fixed at construction, so a broker always speaks for the same device.
     */
    private final UpAdvanceDevice device;

    /**
     * Package-private: only classes in this package can create a broker.
     */
    UpAdvanceDeviceBroker(UpAdvanceDevice device) {
        this.device = device;
    }

    public UpDeviceBaseInfo getDeviceBaseInfo() {
        return device.getDeviceBaseInfo();
    }

    public void clearLogicalCautions() {
        device.clearLogicalCautions();
    }

    public void clearLogicalAttributes() {
        device.clearLogicalAttributes();
    }

    public List<UpLogicalCaution> getLogicalCautions() {
        return device.getLogicalCautions();
    }

    public void addLogicalCaution(final UpLogicalCaution logicalCaution) {
        device.addLogicalCaution(logicalCaution);
    }

    public void removeLogicalCaution(final UpLogicalCaution logicalCaution) {
        device.removeLogicalCaution(logicalCaution);
    }

    public List<UpLogicalAttribute> getLogicalAttributes() {
        return device.getLogicalAttributes();
    }

    public UpLogicalAttribute getLogicalAttribute(final String name) {
        return device.getLogicalAttribute(name);
    }

    public void putLogicalAttribute(final UpLogicalAttribute logicalAttribute) {
        device.putLogicalAttribute(logicalAttribute);
    }

    public UpLogicalAttribute removeLogicalAttribute(final String name) {
        return device.removeLogicalAttribute(name);
    }

    /**
     * Original data has getters only here; no call on the broker changes it.
     */
    public List<UpOriginalCaution> getDeviceCautions() {
        return device.getDeviceCautions();
    }

    public List<UpOriginalAttribute> getDeviceAttributes() {
        return device.getDeviceAttributes();
    }

    public UpOriginalAttribute getDeviceAttribute(final String name) {
        return device.getDeviceAttribute(name);
    }
}
