/*
 * Implements the device plugin interface as a thin dispatcher. Each request builds a new action
 * around the UpDeviceCenter and runs it with the caller's callback, so results arrive only through
 * those callbacks. The constructor starts the attribute-filter fetch and the flow-manager setup.
 * Subscription calls share two lazily built batch managers, one for family subscriptions and one
 * for device-ID subscriptions, and the matching unsubscribe calls reuse them. Device-list changes
 * reach an optional public listener once subscribeDeviceListChange has attached to the center.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.BatchDeviceStatuesByDeviceIdManager;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.BatchDeviceStatuesManager;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.ExecuteCommonDeviceOperationAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.GetDeviceAttributeByDeviceIdAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.GetDeviceAttributeMapAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.GetDeviceInfoById;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.GetDeviceInfoMapByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.SubscribeDeviceChangeByDeviceIdAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.SubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.UnSubscribeDeviceChangeByDeviceIdAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.UnSubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.action.UpdateDeviceListAction;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.DeviceIdMapResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.ListResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.BatchDeviceListChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.UpDeviceChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.AttributeFilter;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import java.util.List;

/**
 * 设备功能插件。
 */
public class UpDevicePlugin implements IUpDevicePlugin {

    /**
     * May be null from the constructor; subscribeDeviceListChange then fills it from
     * UpDeviceInjection, and later actions use that instance.
     */
    private UpDeviceCenter upDeviceCenter;

    /**
     * 设备的订阅逻辑
     */
    private BatchDeviceStatuesManager batchDeviceManager;


    /**
     * Built on the first subscribeDeviceChangeByDeviceId call; until then the device-ID
     * unsubscribe passes null to its action.
     */
    private BatchDeviceStatuesByDeviceIdManager batchDeviceByDeviceIdManager;


    /**
     * Set by the caller; while it is null, list changes are ignored.
     */
    public BatchDeviceListChangedListener deviceListChangeListener;

    /**
     * Attached to the center in subscribeDeviceListChange; it does not forward the list, only a
     * default success result, and a null list only skips the size log.
     */
    UpDeviceCenter.Listener updeviceManagerListener = new UpDeviceCenter.Listener() {
        @Override
        public void onDeviceListChange(List<UpDevice> list) {
            if (deviceListChangeListener != null) {
                if (list != null) {
                    UpDeviceLog.logger().info("subscribeDeviceListChange notifyDeviceListChange size = " + list.size());
                }
                // Listeners learn only that the list changed and must query again to get its
                // contents.
                deviceListChangeListener.onDeviceListChanged(ResultUtil.defaultSuccessResult());
            }
        }
    };

    public UpDevicePlugin(UpDeviceCenter upDeviceCenter) {
        this.upDeviceCenter = upDeviceCenter;
        // Both run on each construction; the flow manager is a singleton, so its init re-reads
        // storage and config every time.
        AttributeFilter.getFilterAttributeFromServer();
        UpDeviceFlowManager.getInstance().init();
    }


    public void subscribeDeviceListChange() {
        UpDeviceLog.logger().info("subscribeDeviceListChange");
        if (upDeviceCenter == null) {
            // Falls back to the injected center when none was passed in, and keeps it for all
            // later requests.
            upDeviceCenter = UpDeviceInjection.getInstance().getManager();

        }
        if (upDeviceCenter == null) {
            UpDeviceLog.logger().info("subscribeDeviceListChange updeviceManager is null ,return");
            return;
        }
        upDeviceCenter.attach(updeviceManagerListener, true);
    }

    @Override
    public void getDeviceInfoMap(String familyId, DeviceIdMapResultCallback<DeviceInfoModel> callback) {
        // Each call builds a fresh action; no per-request state is kept here.
        new GetDeviceInfoMapByFamilyIdAction(upDeviceCenter, familyId).execute(callback);
    }

    @Override
    public void getDeviceAttributeById(String deviceId, UpDeviceResultCallback<DeviceAttributeModel> callback) {
        new GetDeviceAttributeByDeviceIdAction(upDeviceCenter, deviceId).execute(callback);
    }

    @Override
    public void getDeviceAttributeMap(String familyId, DeviceIdMapResultCallback<DeviceAttributeModel> callback) {
        new GetDeviceAttributeMapAction(upDeviceCenter, familyId).execute(callback);
    }

    @Override
    public void executeOperation(String deviceId, List<Command> command, String subDeviceId, String groupName, UpDeviceResultCallback<String> callback) {
        ExecuteCommonDeviceOperationAction controlDevice= new ExecuteCommonDeviceOperationAction(upDeviceCenter, deviceId, command);
        // Sub-device ID and group name are set before execute so the action has them when it runs.
        controlDevice.setSubDeviceId(subDeviceId);
        controlDevice.setGroupName(groupName);
        controlDevice.execute(callback);
    }

    @Override
    public void updateDeviceList(boolean forceUpdate, ListResultCallback<DeviceInfoModel> callback) {
        new UpdateDeviceListAction(upDeviceCenter, forceUpdate).execute(callback);
    }

    @Override
    public void subscribeDeviceChangeByFamilyId(String familyId, UpDeviceChangedListener deviceChangeListener, DeviceIdMapResultCallback<DeviceAttributeModel> callback) {
        // Created once, then reused by every later family subscribe and unsubscribe call.
        if (batchDeviceManager == null) {
            batchDeviceManager = new BatchDeviceStatuesManager();
        }
        // The listener is registered before the subscribe action is executed.
        batchDeviceManager.setDeviceChangedListener(familyId, deviceChangeListener);
        new SubscribeDeviceChangeByFamilyIdAction(upDeviceCenter, batchDeviceManager, familyId).execute(callback);

    }

    @Override
    public void unsubscribeDeviceChangeByFamilyId(String familyId, DeviceIdMapResultCallback<Boolean> callback) {
        // Reuses the manager from the subscribe side; it is still null if no family subscription
        // was made first.
        new UnSubscribeDeviceChangeByFamilyIdAction(upDeviceCenter, batchDeviceManager, familyId).execute(callback);

    }

    @Override
    public void subscribeDeviceChangeByDeviceId(List<String> deviceIds, UpDeviceChangedListener deviceChangeListener, DeviceIdMapResultCallback<DeviceAttributeModel> callback) {
        if (batchDeviceByDeviceIdManager == null) {
            batchDeviceByDeviceIdManager = new BatchDeviceStatuesByDeviceIdManager();
        }
        // One listener per call, set without the device IDs and before the subscribe action runs.
        batchDeviceByDeviceIdManager.setDeviceChangedListener(deviceChangeListener);
        new SubscribeDeviceChangeByDeviceIdAction(upDeviceCenter, batchDeviceByDeviceIdManager, deviceIds).execute(callback);
    }

    @Override
    public void unsubscribeDeviceChangeByDeviceId(List<String> deviceIds, DeviceIdMapResultCallback<Boolean> callback) {
       // Passes the shared device-ID manager, which may still be null.
       new UnSubscribeDeviceChangeByDeviceIdAction(upDeviceCenter, batchDeviceByDeviceIdManager, deviceIds).execute(callback);
    }


    @Override
    public void getDeviceInfoById(String deviceId, UpDeviceResultCallback<DeviceInfoModel> callback) {
       // Follows the same fresh-action pattern as the other lookups.
       new GetDeviceInfoById(upDeviceCenter, deviceId).execute(callback);
    }


}
