/*
 * Represents a device reached through gateways; its status comes from a lazily created
 * copy-on-write list of LocalDevice gateways. addLocalGateway and removeLocalGateway maintain that
 * list and set status when it changes from empty to one entry or becomes empty again.
 * fetchOnlineDevices chooses the gateway to use, and getDeviceStatus3 asks GatewayDeviceManager
 * for the status through that choice. Group devices delegate the choice to the top device named by
 * groupStatusManager. Reads, writes and operations go to the inherited localManager, which is also
 * the control center and trace channel.
 */
package com.galdarix.uhome.control.local.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.local.ble.BleMeshDeviceBase;
import com.galdarix.uhome.control.local.ble.BleOtaService;
import com.galdarix.uhome.control.local.ble.MeshGatewayService;
import com.galdarix.uhome.control.local.search.GatewayDeviceManager;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalGatewayDevice extends BleMeshBaseDevice {
    /**
     * Null until subscribeSearch first runs; the methods below reach it only through
     * subscribeSearch.
     */
    List<LocalDevice> localGateways;

    @Override
    public BleOtaService getTraceChannelName() {
        return getGatewayControl();
    }

    @Override
    public BaseControlService getControlCenter() {
        return getGatewayControl();
    }

    /**
     * Calls subscribeSearch so the list exists before any add or remove.
     */
    public LocalGatewayDevice (String devId, String tmpId, String uplusId, String wifiMac, String ip, int port, BleSearchBackend searchBackend) {
        super(devId, tmpId, uplusId, wifiMac, ip, port, searchBackend, MeshGatewayService.getInstance());
        subscribeSearch();
    }

    /**
     * Synchronized so that concurrent first calls create one list; the copy-on-write list then
     * lets callers iterate while others add or remove.
     */
    public synchronized List<LocalDevice> subscribeSearch() {
        if (null == localGateways) {
            localGateways = new CopyOnWriteArrayList<LocalDevice>();
        }
        return localGateways;
    }

    /**
     * Status is set only when the list is empty before this add, using GatewayDeviceManager's
     * status for the new device's id. For example, adding A to an empty list sets status from A,
     * while adding B afterwards does not. A device already in the list is not added twice.
     */
    public void addLocalGateway(LocalDevice device) {
        if (null == device) {
            uSDKLogger.w("addLocalGateway with null device");
            return ;
        }
        List<LocalDevice> localDevices = subscribeSearch();
        if (0 == localDevices.size()) {
            updateStatus(getModule(), GatewayDeviceManager.getInstance().getDeviceStatus(device.getDevId(), getDeviceType3()), 0);
        }
        if (!localDevices.contains(device)) {
            localDevices.add(device);
        }
    }

    @Override
    protected String getConnectDevId() {
        return getDevId();
    }

    /**
     * Removing the last entry sets OFFLINE; removing a device that is absent still runs the
     * emptiness check.
     */
    public void removeLocalGateway(LocalDevice device) {
        if (null == device) {
            uSDKLogger.w("rmLocalGateway with null device");
            return ;
        }
        List<LocalDevice> localDevices = subscribeSearch();
        localDevices.remove(device);
        if (ListUtil.isNullOrBlank(subscribeSearch())) {
            updateStatus(getModule(), DeviceStatus.STATUS_OFFLINE, 0);
        }
    }

    /**
     * Non-group: the first READY entry wins, else the first CONNECTED entry, else null. For
     * example, [A CONNECTED, B READY] gives B, because READY entries are scanned first. Group:
     * resolves the top device id, casts the device found through the gateway control to
     * LocalGatewayDevice and recurses into its list. A missing device triggers a refresh and
     * returns null.
     */
    public LocalDevice fetchOnlineDevices() {
        LocalDevice best;
        if (isGroup()){
            String bestId = groupStatusManager.getTopDevId();
            if(TextUtils.isEmpty(bestId)) return null;

            LocalGatewayDevice bestDev = (LocalGatewayDevice)getGatewayControl().getDevice(bestId);
            if (null == bestDev) {
                uSDKLogger.e("group dev<%s> get best gateway fail", getDevId());
                groupStatusManager.refresh();
                return null;
            }
            return bestDev.fetchOnlineDevices();
        }else{
            List<LocalDevice> localDevices = subscribeSearch();
            best = null;
            for (LocalDevice device : localDevices) {
                if (device.getDeviceStatus() == DeviceStatus.STATUS_READY) {
                    best = device;
                    break;
                }
            }

            if (null == best) {
                for (LocalDevice device : localDevices) {
                    if (device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED) {
                        best = device;
                        break;
                    }
                }
            }
        }
        uSDKLogger.d("localGatewayDevice<%s> find his gateway<%s>", getDevId(), (null == best)? "noGateway" : best.getDevId());
        return best;
    }

    /**
     * No usable gateway means OFFLINE; otherwise the result is what GatewayDeviceManager holds for
     * the chosen gateway's id.
     */
    @Override
    DeviceStatus getDeviceStatus3() {
        LocalDevice onLineDevice = fetchOnlineDevices();
        if (null == onLineDevice) {
            uSDKLogger.w("LocalGatewayDevice<%s> getCatchStatus but not find gateway", getDevId());
            return DeviceStatus.STATUS_OFFLINE;
        }

        return GatewayDeviceManager.getInstance().getDeviceStatus(onLineDevice.getDevId(), getDeviceType3());
    }

    /**
     * Reports OK without any disconnect or state change.
     */
    @Override
    public void connectLocal(ISimpleCallback callback) {
        CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
    }

    /**
     * Returns the inherited localManager, which the overrides above also use as control center and
     * trace channel.
     */
    public BleMeshDeviceBase getGatewayControl() {
        return localManager;
    }

    @Override
    public void requestToken(String key, int method, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("BleMeshDevice<%s>　readAttribute <%s>...", getDevId(), key);
        localManager.readDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), key, method, trace, callback);
    }

    @Override
    public void sendAuthToken(String key, String bufToBeWrite, int method, Trace trace, ICallback<Void> callback) {
        uSDKLogger.d("BleMeshDevice<%s>　writeAttribute <%s> ", getDevId(), key);
        localManager.writeDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), key, bufToBeWrite, method, trace, callback);
    }

    @Override
    public void sendCommand(String command, List<? extends DeviceArgument> characteristicArgument, int method, Trace trace, String extend, ICallback<Void> callback) {
        uSDKLogger.d("BleMeshDevice<%s> execDeviceOperation <%s> args <%s> ", getDevId(), command, characteristicArgument);
        localManager.execDeviceOperation(getDevId(), getParentDevId(), getAuthTypes(), command, characteristicArgument, method, trace, extend, callback);
    }

    /**
     * Passes 0 where LocalDevice passes 5, and null for extend.
     */
    @Override
    public void sendQuery(String cmdType, List<? extends DeviceArgument> cmdArgs, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("BleMeshDevice<%s> executeOperationWithCommand <%s> args <%s> ", getDevId(), cmdType, cmdArgs);
        localManager.executeOperationWithCommand(getDevId(), getParentDevId(), getAuthTypes(), cmdType, cmdArgs, 0, trace, null, callback);
    }

    /**
     * Module tag used in this class's status updates.
     */
    @Override
    public String getModule() {
        return "mesh_gateway";
    }

    @Override
    public String getDeviceType2() {
        return "localGw";
    }
}
