/*
 * Extends UpAdvanceDevice with a device status, which starts as OFFLINE, and two name-keyed
 * registries of analyzers, one for logical cautions and one for logical attributes, that
 * subclasses fill and look up. Each registry map is locked on itself for every read and write.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.advance.UpAdvanceDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.engine.UpCompatLogicalEngine;
import com.galdarix.uhome.updevice.engine.UpLogicalAttribute;
import com.galdarix.uhome.updevice.engine.UpLogicalCaution;
import com.galdarix.uhome.updevice.engine.UpLogicalEngine;

import java.util.HashMap;
import java.util.Map;

public class UpCompatDevice extends UpAdvanceDevice {

    private UpDeviceStatus deviceStatus;

    public UpCompatDevice(
            UpDeviceBaseInfo deviceBaseInfo,
            UpDeviceToolkit deviceToolkit) {
        // Uses a new UpCompatLogicalEngine when no engine is given.
        this(deviceBaseInfo, deviceToolkit, new UpCompatLogicalEngine());
    }

    public UpCompatDevice(
            UpDeviceBaseInfo deviceBaseInfo,
            UpDeviceToolkit deviceToolkit,
            UpLogicalEngine logicalEngine) {

        super(deviceBaseInfo, deviceToolkit, logicalEngine);

        deviceStatus = UpDeviceStatus.OFFLINE;
    }

    /**
     * Instance initializers run right after super returns, so these maps exist before the
     * constructor body continues, even though they are declared below it.
     */
    private final Map<String, LogicalCautionAnalyzer> cautionAnalyzerMap = new HashMap<>();
    private final Map<String, LogicalAttributeAnalyzer> attributeAnalyzerMap = new HashMap<>();

    public UpDeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(UpDeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * A null name does nothing, a null analyzer removes the entry, and a second analyzer under the
     * same name replaces the first.
     */
    protected void putCautionAnalyzer(final String name, final LogicalCautionAnalyzer analyzer) {
        if (name != null) {
            //同步缓存
            synchronized (cautionAnalyzerMap) {
                if (analyzer != null) {
                    cautionAnalyzerMap.put(name, analyzer);
                } else {
                    cautionAnalyzerMap.remove(name);
                }
            }
        }
    }

    /**
     * Returns null both for a null name and for a name with no analyzer.
     */
    protected LogicalCautionAnalyzer getCautionAnalyzer(final String name) {
        if (name == null) {
            return null;
        } else {
            //同步缓存
            synchronized (cautionAnalyzerMap) {
                return cautionAnalyzerMap.get(name);
            }
        }
    }

    /**
     * Same rules as putCautionAnalyzer, applied to the attribute registry.
     */
    protected void putAttributeAnalyzer(final String name, final LogicalAttributeAnalyzer analyzer) {
        if (name != null) {
            //同步缓存
            synchronized (attributeAnalyzerMap) {
                if (analyzer != null) {
                    attributeAnalyzerMap.put(name, analyzer);
                } else {
                    attributeAnalyzerMap.remove(name);
                }
            }
        }
    }

    protected LogicalAttributeAnalyzer getAttributeAnalyzer(final String name) {
        if (name == null) {
            return null;
        } else {
            //同步缓存
            synchronized (attributeAnalyzerMap) {
                return attributeAnalyzerMap.get(name);
            }
        }
    }

    // =============================================================================================
    // 内部接口
    // =============================================================================================

    protected interface LogicalCautionAnalyzer {

        /**
         * Receives one logical caution; the handling is left to the implementation registered
         * under a name.
         */
        void analyze(UpLogicalCaution caution);
    }

    protected interface LogicalAttributeAnalyzer {

        /**
         * Receives one logical attribute, looked up by name through getAttributeAnalyzer.
         */
        void analyze(UpLogicalAttribute attribute);
    }
}
