/*
 * Registers the device plugins with the mPaaS Nebula container once per process. Only the first
 * initialize call stores the context and registers two plugin classes, each with page scope and
 * the list of H5 action names it handles; later calls, even with another context, do nothing.
 * getInstance returns the lazily created singleton and does not trigger registration by itself.
 */
package com.galdarix.uhome.nebula.device;

import android.content.Context;

import com.galdarix.uhome.nebula.device.logic.engine.UpNebulaLogicEngineModule;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description :Nebula的设备插件管理类，主要包括两类插件：设备信息和设备逻辑
 */
public class NebulaDeviceManager {

    /**
     * Static flag guarding onInit; compareAndSet lets only one of several concurrent first calls
     * perform registration.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Kept from the first initialize call only; no method in this class reads it.
     */
    private Context context;

    /**
     * 获取Manager
     *
     * @return 类实例
     */
    public static NebulaDeviceManager getInstance() {
        return Singleton.INSTANCE;
    }

    private NebulaDeviceManager() {
    }

    /**
     * Example: initialize(a) followed by initialize(b) registers the plugins once and keeps
     * context a; the second call returns without effect.
     */
    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            NebulaDeviceManager.getInstance().onInit(context);
        }
    }

    private void onInit(Context context) {
        this.context = context;

        initDevicePlugin();
        initLogic();
    }

    private void initDevicePlugin() {
        // Each name is an action the container associates with UpDeviceModule for pages; the
        // trailing comma in the array initializer is legal Java and adds no element.
        MPNebula.registerH5Plugin(UpDeviceModule.class.getName(), null, "page", new String[] {
                //UpDevice
                "updateDeviceList",
                "getDeviceList",
                "getNewDeviceList",
                "getDeviceInfoById",
                "getSubDevList", "getNewSubDevList",
                "getSubDevInfoById",
                "getSubDevListBySubDevId",
                "getConnection",
                "getAlarmList",
                "executeOperation",
                //订阅设备列表变化
                "subscribeNewDeviceListChange",
                "unsubscribeNewDeviceListChange",
                //订阅设备变化
                "subscribeNewDeviceChange",
                "batchSubscribeNewDeviceChange",
                "unsubscribeNewDeviceChange",
                "batchUnsubscribeNewDeviceChange",
                //订阅子设备变化
                "subscribeNewSubDevChange",
                "unsubscribeNewSubDevChange",
                //订阅资源
                "subscribeResource",
                "subscribeResourceWithDecode",
                "unsubscribeResource",
                //设备固件升级
                "checkBoardFotaInfo",
                "startBoardFotaWithFotaInfo",
                "fetchBoardFotaStatus",
                //其他
                "getDeviceBindInfo",
                "isBound",
                "fetchBleHistoryData", "cancelFetchBleHistoryData",
                "inFocus", "outFocus",
                "getDeviceNetworkQuality", "getNetType",
                "fetchGroupableDeviceList", "createDeviceGroup", "deleteDeviceGroup", "getGroupMemberList", "addDevicesToGroup",
                //联网升级
                "startFOTAWithDeviceFOTA",

                // 群组
                "isGroup", "removeDevicesFromGroup",
        });
    }

    private void initLogic() {
        // Same registration for the logic engine module with its own action names; no name appears
        // in both lists.
        MPNebula.registerH5Plugin(UpNebulaLogicEngineModule.class.getName(), null, "page", new String[] {
                //logicEngine
                "getBaseInfo",
                "getInitialAttributeList",
                "getAttributeList",
                "getAttributeByName",
                "getCautionList",
                "attach",
                "attachLazy",
                "detach",
                "calculate",
                "calculateAll",
                "operate",
                //businessFunction
                "executeBusinessFunction",
                "getDeviceBusinessFunctionList",
                "startDeviceBusinessFunction",
                "modifyBusinessFunction",
                "getBusinessFunctionCachedAttributes",
        });
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        static final NebulaDeviceManager INSTANCE = new NebulaDeviceManager();
    }
}
