/*
 * Implements the logic-engine plugin interface by delegation. Each call wraps its arguments and
 * the UpDeviceCenter given at construction in a new action and runs it, so results come back only
 * through the callback.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.LogicBatchOperateAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.LogicGetCautionListAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.LogicOperateAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.LogicOperateWithTraceAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.ListResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;

import java.util.List;
import java.util.Map;

/**
 * 设备功能插件。
 */
public class UpLogicEnginePlugin implements IUpLogicPlugin{

    /**
     * Never reassigned, so every action shares the center passed to the constructor, even if it is
     * null.
     */
    private UpDeviceCenter upDeviceCenter;


    public UpLogicEnginePlugin(UpDeviceCenter upDeviceCenter) {
        this.upDeviceCenter = upDeviceCenter;
    }


    @Override
    public void getCautionList(String deviceId, ListResultCallback<Caution> callback) {
        new LogicGetCautionListAction(upDeviceCenter, deviceId).execute(callback);
    }

    @Override
    public void operate(String deviceId, List<Command> command, UpDeviceResultCallback<String> callback) {
        new LogicOperateAction(upDeviceCenter, deviceId, command).execute(callback);
    }

    @Override
    public void operateWithTrace(String deviceId, List<Command> command, UpDeviceResultCallback<String> callback) {
        // Takes the same inputs as operate but routes them to the trace-carrying action.
        new LogicOperateWithTraceAction(upDeviceCenter, deviceId, command).execute(callback);
    }

    @Override
    public void batchOperate(Map<String, List<Command>> commandMap, UpDeviceResultCallback<String> callback) {
        // The map is passed through untouched; all of it goes to one action with a single callback
        // rather than one call per entry.
        new LogicBatchOperateAction(upDeviceCenter, commandMap).execute(callback);
    }
}
