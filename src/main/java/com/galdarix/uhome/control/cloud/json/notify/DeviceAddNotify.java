/*
 * Describes an added device: identity, type, bind time, online flag, versions, hardware details
 * and binding mode, each bound to a JSON key. Instances are routed to the handler returned by
 * DeviceAddHandler.getInstance(). DeviceCloudAddNotify extends this class and inherits both the
 * fields and that handler choice. The online flag is stored as a boolean but is also exposed
 * through integer accessors, so callers can read and write it either way.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.DeviceAddHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceAddNotify extends BasicNotify {

    @JSONField(name = "module")
    private String module;
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "typeId")
    private String typeId;
    @JSONField(name = "bindTime")
    private long bindTime;
    /**
     * Held as a boolean even though the integer accessors below read and write 0 and 1; both views
     * share this one field.
     */
    @JSONField(name = "isOnline")
    private boolean online;
    /**
     * Kept as a raw int, unlike online, so any value received is stored unchanged.
     */
    @JSONField(name = "isAuxConfigCapability")
    private int isAuxConfigCapability;
    @JSONField(name = "protoVer")
    private String protoVer;
    @JSONField(name = "configVer")
    private String configVer;
    @JSONField(name = "keyVer")
    private String keyVer;
    @JSONField(name = "hwPlatform")
    private String hwPlatform;
    @JSONField(name = "hwVer")
    private String hwVer;
    @JSONField(name = "modelShortID")
    private String modelShortID;
    @JSONField(name = "stateCode")
    private int stateCode;
    @JSONField(name = "configureBindingMode")
    private String configureBindingMode;

    @Override
    public NotifyHandler getNotifyHandler() {
        // Unlike the sibling notify classes, the handler comes from getInstance instead of being
        // constructed here on each call.
        return DeviceAddHandler.getInstance();
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    /**
     * Converts the boolean to 1 for true and 0 for false; it never returns any other value.
     */
    public int getOnline() {
        if (this.online) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only exactly 1 sets the flag, and 0, 2 or -1 all give false. A round trip through getOnline
     * therefore turns any value other than 1 into 0.
     */
    public void setIntOnline(int online) {
        if (online == 1) {
            this.online = true;
        } else {
            this.online = false;
        }
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getIsAuxConfigCapability() {
        return isAuxConfigCapability;
    }

    public void setIsAuxConfigCapability(int isAuxConfigCapability) {
        this.isAuxConfigCapability = isAuxConfigCapability;
    }

    public String getProtoVer() {
        return protoVer;
    }

    public void setProtoVer(String protoVer) {
        this.protoVer = protoVer;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getHwPlatform() {
        return hwPlatform;
    }

    public void setHwPlatform(String hwPlatform) {
        this.hwPlatform = hwPlatform;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getModelShortID() {
        return modelShortID;
    }

    public void setModelShortID(String modelShortID) {
        this.modelShortID = modelShortID;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getConfigureBindingMode() {
        return configureBindingMode;
    }

    public void setConfigureBindingMode(String configureBindingMode) {
        this.configureBindingMode = configureBindingMode;
    }
}
