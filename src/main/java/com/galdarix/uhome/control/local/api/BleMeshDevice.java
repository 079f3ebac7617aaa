/*
 * Concrete BLE mesh node built through a builder and always bound to the BleMeshDeviceManager
 * singleton, which handles its reads, writes, operations, OTA queries and version lookups. Online
 * state and the element address come from the device's mesh info rather than a stored field.
 * Status comes from the shared mesh proxy cache by element address. connectLocal only clears the
 * connected flag, so the teardown in refreshState runs with a success result and may then close
 * the GATT link when the search type matches.
 */
package com.galdarix.uhome.control.local.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.local.ble.BleMeshDeviceBase;
import com.galdarix.uhome.control.local.ble.BleMeshDeviceManager;
import com.galdarix.uhome.control.local.ble.BleOtaService;
import com.galdarix.uhome.control.local.model.GetBleOtaInfoDto;
import com.galdarix.uhome.control.local.search.MeshProxyCache;
import com.galdarix.uhome.mesh.api.MeshNetworkManager;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;

public class BleMeshDevice extends BleMeshBaseDevice {

    /**
     * Unset fields stay null or 0; build always passes a null extra info.
     */
    public static class BleMeshDeviceBuilder {
        String devId;
        String parentDevId;
        String machineId;
        String mac;
        int elementAddr;
        BleSearchBackend searchService;

        public BleMeshDeviceBuilder withMac(String mac) {
            this.mac = mac;
            return this;
        }

        public BleMeshDeviceBuilder withDevId(String devId) {
            this.devId = devId;
            return this;
        }

        public BleMeshDeviceBuilder withParentDevId(String parentDevId) {
            this.parentDevId = parentDevId;
            return this;
        }

        public BleMeshDeviceBuilder withMachineId(String machineId) {
            this.machineId = machineId;
            return this;
        }

        public BleMeshDeviceBuilder withElementAddr(int elementAddr) {
            this.elementAddr = elementAddr;
            return this;
        }

        public BleMeshDeviceBuilder withSearchService(BleSearchBackend searchService) {
            this.searchService = searchService;
            return this;
        }

        public BleMeshDevice build() {
            return new BleMeshDevice(devId, parentDevId, mac, machineId, null, elementAddr, searchService);
        }
    }

    @Override
    public BaseControlService getControlCenter() {
        return getTraceChannelName();
    }

    private BleMeshDevice(String devId, String parentDevId, String mac, String machineId, String extraInfo, int elementAddr, BleSearchBackend service) {
        // Always passes the manager singleton, which is what makes the later casts of localManager
        // to BleMeshDeviceManager hold.
        super(devId, parentDevId, mac, machineId, extraInfo, elementAddr, service, BleMeshDeviceManager.getInstance());
    }

    public void getOnlineDeviceList(ICallback<Void> callback) {
        ((BleMeshDeviceManager)localManager).queryOnlineMeshDevices(getDevId(), getDeviceType3(), callback);
    }

    @Override
    public synchronized ChannelHealth openChannel(int type) {
        // The returned channel's release calls the parent release and then always reports success.
        return new ChannelHealth(type) {

            @Override
            public uSDKError release() {
                super.release();

                return ErrorConst.RET_USDK_OK.toError();
            }
        };
    }

    @Override
    public String getDeviceType2() {
        return "mesh";
    }

    @Override
    public String getModule() {
        // The module name that reportStatus passes into updateStatus.
        return "ble_mesh";
    }

    @Override
    public void disconnectLocal(ISimpleCallback callback) {
    }

    public int getSearchType() {
        // Reads through searchService, so it needs the backend given to the builder.
        return searchService.getSearchType();
    }

    public boolean isSearchTypeMatched() {
        int searchType = getSearchType();
        // True when the backend's search type equals this node's element address; refreshState
        // uses it to decide whether to close GATT.
        return (searchType == getDeviceType3());
    }

    @Override
    public void connectLocal(ISimpleCallback callback) {
        // No link is opened: the connected flag is cleared and success is reported at once.
        setConnected(false);
        CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
    }

    @Override
    public void refreshState() {
        super.refreshState();

        if (isSearchTypeMatched()) {
            // Runs after the base teardown and closes GATT for this device's BLE id only when the
            // search type matches.
            MeshNetworkManager.getInstance().disconnectAndCloseGatt(getExtraInfo());
        }
    }

    @Override
    public int isOnline() {
        return getDeviceInfo().getBleMeshInfo().getIsOnline();
    }

    @Override
    public void setOnline(int state) {
        // Writes the mesh info record, so the online flag set by updateStatus in the base class
        // lands here and not in the plain BLE info.
        getDeviceInfo().getBleMeshInfo().setIsOnline(state);
    }

    @Override
    public BleOtaService getTraceChannelName() {
        return localManager;
    }

    @Override
    public void requestToken(String token, int seq, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("BleMeshDevice<%s>\u3000readAttribute <%s>...", getDevId(), token);
        this.localManager.readDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), token, seq, trace, callback);
    }

    @Override
    protected String getConnectDevId() {
        return getDevId();
    }

    @Override
    public void sendAuthToken(String token, String authArg, int ackType, Trace trace, ICallback<Void> callback) {
        uSDKLogger.d("BleMeshDevice<%s>\u3000writeAttribute <%s> ", getDevId(), token);
        localManager.writeDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), token, authArg, ackType, trace, callback);
    }

    @Override
    public void sendCommand(String token, List<? extends DeviceArgument> args, int ackType, Trace trace, String serviceName, ICallback<Void> callback) {
        uSDKLogger.d("BleMeshDevice<%s> execDeviceOperation <%s> args <%s> ", getDevId(), token, args);
        localManager.execDeviceOperation(getDevId(), getParentDevId(), getAuthTypes(), token, args, ackType, trace, serviceName, callback);
    }

    @Override
    public void sendQuery(String token, List<? extends DeviceArgument> args, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("BleMeshDevice<%s> executeOperationWithCommand <%s> args <%s> ", getDevId(), token, args);
        // Queries use ack type 0 and no service name.
        localManager.executeOperationWithCommand(getDevId(), getParentDevId(),
                getAuthTypes(), token, args, 0, trace, null, callback);
    }

    @Override
    public int getDeviceType3() {
        // Replaces the constructor-stored address with the current value in the device's mesh
        // info.
        return getDeviceInfo().getBleMeshInfo().getElementAddr();
    }

    public void getCloudInfo(ICallback<DeviceVersionInfo> callback) {
        ((BleMeshDeviceManager)localManager).queryDeviceVersionInfo(BleMeshDeviceBase.defaultTimeout, getDevId(), getDeviceType3(), callback);
    }

    @Override
    public void queryStatusByCommand(String command, ICallback<GetBleOtaInfoDto> callback) {
        // Unlike the base version, sends the element address as text in place of an empty string.
        localManager.getBleOtaInfo(getDevId(), getExtraInfo(), initFields(), command, String.valueOf(getDeviceType3()), 1, getDeviceKind(),  callback);
    }

    @Override
    public String toString() {
        return "BleMeshDevice{" + getDevId() + "}";
    }

    @Override
    DeviceStatus getDeviceStatus3() {
        // Looks up proxy status by element address; reportStatus treats null as OFFLINE.
        return MeshProxyCache.getInstance().getProxyStatus(getDeviceType3());
    }

    @Override
    protected boolean needsReconnect() {
        return false;
    }
}
