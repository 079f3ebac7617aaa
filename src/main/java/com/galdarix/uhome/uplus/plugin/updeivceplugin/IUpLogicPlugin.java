package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.ListResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;

import java.util.List;
import java.util.Map;

/**
 * Device operations that run through the logic engine. batchOperate takes all command lists in one
 * map and reports the whole batch through a single callback.
 */
public interface IUpLogicPlugin {

    /**
     * 获取警告信息
     *
     * @param deviceId 设备id
     * @param callback ListResultCallback<Caution> 设备报警信息回调
     */
    void getCautionList(String deviceId, ListResultCallback<Caution> callback);

    /**
     * 控制设备
     *
     * @param deviceId 设备id
     * @param command  命令列表
     * @param callback UpDeviceResultCallback<String> 设备操作结果回调
     */
    void operate(String deviceId, List<Command> command, UpDeviceResultCallback<String> callback);


    /**
     * traceId 控制设备，操作设备命令执行，工作在 逻辑方式
     * @param deviceId 设备id
     * @param command  命令列表
     * @param callback 设备操作结果回调
     */
    void operateWithTrace(String deviceId, List<Command> command, UpDeviceResultCallback<String> callback);
    /**
     * 批量操作，工作在 逻辑方式
     *
     * @param commandMap 命令表
     * @param callback   执行回调
     */
    void batchOperate(Map<String, List<Command>> commandMap, UpDeviceResultCallback<String> callback);

}
