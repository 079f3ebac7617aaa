package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.DeviceIdMapResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.ListResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.UpDeviceChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;

import java.util.List;

/**
 * Device queries, control and change subscriptions of the plugin. Every method returns void and
 * reports its result only through the given callback. Subscriptions by family id and by device id
 * are separate, and each kind has its own unsubscribe method.
 */
public interface IUpDevicePlugin {

    /**
     * 根据家庭id 获取设备信息
     *
     * @param familyId  家庭ID
     * @param callback  获取家庭设备回调
     */
    void getDeviceInfoMap(String familyId, DeviceIdMapResultCallback<DeviceInfoModel> callback);

    /**
     * 获取设备详细信息
     *
     * @param deviceId devicid
     * @param callback  获取设备信息回调
     */
    void getDeviceInfoById(String deviceId, UpDeviceResultCallback<DeviceInfoModel> callback);

    /**
     * 根据设备id 获取属性
     *
     * @param deviceId  设备ID
     * @param callback 设备属性回调
     */
    void getDeviceAttributeById(String deviceId, UpDeviceResultCallback<DeviceAttributeModel> callback);

    /**
     * 批量获取设备属性
     *
     * @param familyId  家庭ID
     * @param callback 设备属性列表回调
     */
    void getDeviceAttributeMap(String familyId, DeviceIdMapResultCallback<DeviceAttributeModel> callback);

    /**
     * 操作设备 command 下发的命令
     *
     * @param deviceId 设备id
     * @param command  执行的命令列表
     * @param subDeviceId 辅助参数
     * @param groupName 组名
     * @param callback 操作结果回调
     */
    void executeOperation(String deviceId, List<Command> command,String subDeviceId,String groupName,UpDeviceResultCallback<String> callback);

    /**
     * 更新设备列表
     *
     * @param forceUpdate 是否立即强制更新设备列表
     * @param callback   回调
     */
    void updateDeviceList(boolean forceUpdate,ListResultCallback<DeviceInfoModel> callback);
    /**
     * 设备状态变化订阅
     *
     *  @param familyId  家庭id
     * @param deviceChangeListener 设备变化通知 listener
     * @param callback 订阅是否成功的callback
     */
    void subscribeDeviceChangeByFamilyId(String familyId, UpDeviceChangedListener deviceChangeListener, DeviceIdMapResultCallback<DeviceAttributeModel> callback);

    /**
     * 取消设备状态变化订阅
     *
     *  @param familyId  家庭Id
     * @param callback 是否操作成功的callback
     */
    void unsubscribeDeviceChangeByFamilyId(String familyId, DeviceIdMapResultCallback<Boolean> callback);

    /**
     * 设备状态变化订阅
     *
     *  @param deviceIds  需要订阅的设备id的list
     * @param deviceChangeListener 设备变化通知 listener
     * @param callback 订阅是否成功的callback
     */
    void subscribeDeviceChangeByDeviceId(List<String> deviceIds, UpDeviceChangedListener deviceChangeListener, DeviceIdMapResultCallback<DeviceAttributeModel> callback);

    /**
     * 取消设备状态变化订阅
     *
     *  @param deviceIds  需要取消订阅的设备id的list
     * @param callback 是否取消成功的callback
     */
    void unsubscribeDeviceChangeByDeviceId(List<String> deviceIds, DeviceIdMapResultCallback<Boolean> callback);


}
