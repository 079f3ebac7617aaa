/*
 * Wraps one LogicCore per device behind a two-state lifecycle. prepare() builds the core from the
 * device config and moves the engine from RELEASED to PREPARED, and release() drops the core and
 * the cached data and moves it back. The connection, data, query and command methods each lock
 * engineState, call checkState() and then delegate to the core, so calling them before prepare()
 * or after release() throws a RuntimeException. resetData and clearData keep local copies of
 * attributes (keyed by name) and cautions in step with what the core receives. Commands are handed
 * to the core through cacheCommands and collected with prepareCommandQueue, and equality and
 * hashing use only the device ID.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 推送引擎
 */
public class LogicEngineLite {
    // 设备ID
    private final String deviceId;
    // 逻辑引擎配置
    private final DeviceConfig deviceConfig;
    // 逻辑引擎前缀，类似前缀：LogicEngineLite['001']或LogicEngineLite['002']
    private final String enginePrefix;

    /**
     * Holds the lifecycle state and also serves as the monitor that release() and every delegating
     * method synchronize on, so a release cannot run in the middle of a delegated call.
     */
    private final AtomicReference<LogicEngineState> engineState;
    /**
     * Created once in the constructor with a reference back to this engine, and passed to each new
     * LogicCore.
     */
    private final LogicEngineBroker engineBroker;
    /**
     * Non-null only while PREPARED: it is rebuilt on each prepare from RELEASED and set to null on
     * release.
     */
    private LogicCore logicCore;
    /**
     * Filled by resetData keyed by attribute name, so a later attribute with the same name
     * replaces an earlier one.
     */
    private final Map<String, UpDeviceAttribute> deviceAttributeMap;
    private final List<UpDeviceCaution> deviceCautionList;

    public LogicEngineLite(String deviceId, DeviceConfig deviceConfig) {
        this.deviceId = deviceId;
        this.deviceConfig = deviceConfig;
        this.enginePrefix = "LogicEngineLite['" + deviceId + "']";
        this.engineBroker = new LogicEngineBrokerLite(this);
        this.engineState = new AtomicReference<>(LogicEngineState.RELEASED);
        this.deviceAttributeMap = new HashMap<>();
        this.deviceCautionList = new ArrayList<>();
    }

    public String getEnginePrefix() {
        return enginePrefix;
    }

    /**
     * Called inside the engineState lock by the delegating methods; passing it guarantees
     * logicCore is non-null for the rest of that call.
     */
    private void checkState() {
        if (engineState.get() != LogicEngineState.PREPARED) {
            throw new RuntimeException(getEnginePrefix() + "：未准备好，请先调用prepare()方法。");
        }
    }

    /**
     * Builds the core only from RELEASED; if the engine is already PREPARED it returns success
     * without rebuilding. Any Throwable from the LogicCore constructor is logged and returned as
     * FAILURE with its message, and the state stays RELEASED.
     */
    public OperationResult prepare() {
        if (engineState.get() == LogicEngineState.RELEASED) {
            try {
                logicCore = new LogicCore(deviceConfig, engineBroker);
            } catch (Throwable e) {
                Log.logger().info("prepare," + getEnginePrefix() + e.getMessage());
                return new OperationResult(UpDeviceResult.ErrorCode.FAILURE, e.getMessage());
            }
            // The state changes only after the core was built, so a failed build leaves later
            // calls rejected by checkState.
            engineState.set(LogicEngineState.PREPARED);
        }
        return new OperationResult(UpDeviceResult.ErrorCode.SUCCESS, getEnginePrefix() + "已准备好。");
    }

    /**
     * Repeatable: from RELEASED nothing changes and success is still returned.
     */
    public OperationResult release() {
        synchronized (engineState) {
            if (engineState.get() == LogicEngineState.PREPARED) {
                logicCore = null;
                synchronized (deviceAttributeMap) {
                    deviceAttributeMap.clear();
                }
                synchronized (deviceCautionList) {
                    deviceCautionList.clear();
                }
                engineState.set(LogicEngineState.RELEASED);
            }
        }
        return new OperationResult(UpDeviceResult.ErrorCode.SUCCESS, getEnginePrefix() + "已释放。");
    }

    public void setConnection(UpDeviceConnection connection) {
        // A null connection is passed to the core as offline.
        if (connection == null) {
            connection = UpDeviceConnection.OFFLINE;
        }
        synchronized (engineState) {
            checkState();
            logicCore.updateConnection(connection);
        }
    }

    /**
     * Replaces rather than merges: both local stores are cleared first, a null list counts as
     * empty, and the core then receives the same lists.
     */
    public void resetData(List<UpDeviceAttribute> attributes, List<UpDeviceCaution> cautions) {
        synchronized (engineState) {
            checkState();
            deviceAttributeMap.clear();
            if (attributes == null) {
                attributes = new ArrayList<>(0);
            }
            for (UpDeviceAttribute attr : attributes) {
                deviceAttributeMap.put(attr.name(), attr);
            }
            deviceCautionList.clear();
            if (cautions == null) {
                cautions = new ArrayList<>(0);
            }
            deviceCautionList.addAll(cautions);
            logicCore.updateAttributes(attributes);
            logicCore.updateCautions(cautions);
        }
    }

    /**
     * Same effect as resetData with two empty lists.
     */
    public void clearData() {
        synchronized (engineState) {
            checkState();
            deviceAttributeMap.clear();
            deviceCautionList.clear();
            logicCore.updateAttributes(new ArrayList<>(0));
            logicCore.updateCautions(new ArrayList<>(0));
        }
    }

    public List<Attribute> getInitialAttributeList() {
        synchronized (engineState) {
            checkState();
            return logicCore.getInitAttrList();
        }
    }

    public UpDeviceConnection getConnection() {
        synchronized (engineState) {
            checkState();
            return logicCore.getConnection();
        }
    }

    public Attribute getAttributeByName(String attrName) {
        synchronized (engineState) {
            checkState();
            return logicCore.getClonedAttributeByName(attrName);
        }
    }

    /**
     * Only attributes whose isVisible() is true are returned, as copies made by the core.
     */
    public List<Attribute> getAttributeList() {
        synchronized (engineState) {
            checkState();
            return logicCore.getClonedAttributeList(new AttributeFilter() {
                @Override
                public boolean accept(Attribute deviceAttr) {
                    return deviceAttr.isVisible();
                }
            });
        }
    }

    public List<Caution> getCautionList() {
        synchronized (engineState) {
            checkState();
            return logicCore.getClonedCautionList();
        }
    }

    public boolean isWarning() {
        synchronized (engineState) {
            checkState();
            return logicCore.isWarning();
        }
    }


    /**
     * Wraps the single command in an immutable one-element list; the result is true when the
     * core's calculation succeeded.
     */
    public boolean cacheCommands(Command command, boolean jump) {
        // 都需要经过计算才能确定，是否在推送缓存中
        List<Command> commandList = Collections.singletonList(command);
        return cacheCommands(commandList, jump);
    }

    /**
     * The jump flag is passed unchanged to LogicCore.calculate.
     */
    public boolean cacheCommands(List<Command> commandList, boolean jump) {
        synchronized (engineState) {
            checkState();
            return logicCore.calculate(commandList, jump).isSuccessful();
        }
    }

    /**
     * Order matters: the queue is obtained from the core before its pending device commands are
     * cleared.
     */
    public Queue<DeviceCommand> prepareCommandQueue() {
        synchronized (engineState) {
            checkState();
            Queue<DeviceCommand> commandQueue = logicCore.prepareDeviceCommand();
            logicCore.clearDeviceCommand();
            return commandQueue;
        }
    }

    @Override
    public String toString() {
        return "LogicEngineLite{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }

    /**
     * Two engines are equal when their device IDs are equal, with two null IDs counting as equal,
     * which matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LogicEngineLite that = (LogicEngineLite) obj;
        return Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId);
    }
}
