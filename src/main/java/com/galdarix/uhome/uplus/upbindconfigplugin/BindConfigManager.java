/*
 * Acts as a process-wide single instance that routes each device-binding entry point to its own
 * protocol object. Every bind object except the BLE one is created on first use, and each bind
 * object gets the shared PackUsdkManager. Each entry point logs its parameters through
 * Log.logger(), which is null until init() has run, so init() must come first. Because the bind
 * objects are reused, a second bind of the same kind re-initialises the same object. QC binding is
 * different: each startQCBind builds a new session, and the retry, stop and config calls act only
 * on the latest one.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin;

import android.app.Activity;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QCBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.QRCodeImageCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.SlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StopSlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StringCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.AppContextDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.PackAppContext;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.PackUsdkManager;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.BLEBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.BaseBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.CameraBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.IBindK;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.QCBindK;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.QRCodeBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.SlaveBatchBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.SlaveBatchStopBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.UpdateRouterInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.WifiBind;
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.WithoutWiFiBind;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

public class BindConfigManager {

    /**
     * Created on the first getInstance call and kept for the life of the process, so all bind
     * objects below live as long as the process.
     */
    private static BindConfigManager mBindConfigManager;
    /**
     * These delegates are created with the manager. The same instances are returned by
     * getUSDKManager and getAppContext, and the USDK one is handed to every bind call.
     */
    private PackUsdkManager packUsdkManager = new PackUsdkManager();
    private PackAppContext packAppContext = new PackAppContext();

    private WifiBind mWifiBind;
    private WithoutWiFiBind mWithoutWiFiBind;
    private SlaveBatchBind mSlaveBatchBind;
    private SlaveBatchStopBind mSlaveBatchStopBind;
    private CameraBind mCameraBind;
    /**
     * Created eagerly, unlike the other bind objects.
     */
    private BLEBind mBLEBind = new BLEBind();
    private QRCodeBind qrCodeBind;
    private BaseBind mBaseBind;
    /**
     * Holds only the most recent QC session. It is null until startQCBind runs, and retryQCBind,
     * stopQCBind and configQCBind check for that.
     */
    private IBindK<QCBindCallback> qcBind;
    private UpdateRouterInfo updateRouterInfo;

    public static BindConfigManager getInstance() {
        if (mBindConfigManager == null) {
            mBindConfigManager = new BindConfigManager();
        }
        return mBindConfigManager;
    }

    public UsdkManagerDelegate getUSDKManager() {
        return packUsdkManager;
    }

    public WifiBind getWifiBind() {
        if (mWifiBind == null) {
            mWifiBind = new WifiBind();
        }
        return mWifiBind;
    }

    public WithoutWiFiBind getBindDeviceWithoutWiFi() {
        if (mWithoutWiFiBind == null) {
            mWithoutWiFiBind = new WithoutWiFiBind();
        }
        return mWithoutWiFiBind;
    }

    public UpdateRouterInfo getUpdateRouterInfo() {
        if (updateRouterInfo == null) {
            updateRouterInfo = new UpdateRouterInfo();
        }
        return updateRouterInfo;
    }

    public SlaveBatchBind getBatchBinding() {
        if (mSlaveBatchBind == null) {
            mSlaveBatchBind = new SlaveBatchBind();
        }
        return mSlaveBatchBind;
    }

    public CameraBind getCameraBind() {
        if (mCameraBind == null) {
            mCameraBind = new CameraBind();
        }
        return mCameraBind;
    }

    public SlaveBatchStopBind getStopSlaveBinding() {
        if (mSlaveBatchStopBind == null) {
            mSlaveBatchStopBind = new SlaveBatchStopBind();
        }
        return mSlaveBatchStopBind;
    }

    public QRCodeBind getQrCodeBind() {
        if (qrCodeBind == null) {
            qrCodeBind = new QRCodeBind();
        }
        return qrCodeBind;
    }

    public BLEBind getBLEBind() {
        if (mBLEBind == null) {
            mBLEBind = new BLEBind();
        }
        return mBLEBind;
    }

    public BaseBind getBaseBind() {
        if (mBaseBind == null) {
            mBaseBind = new BaseBind();
        }
        return mBaseBind;
    }

    public AppContextDelegate getAppContext() {
        return packAppContext;
    }

    /**
     * Must run before any bind entry point, because each one logs through Log.logger() and would
     * otherwise dereference null.
     */
    public void init() {
        initBindConfigLog();
    }

    private void initBindConfigLog() {
        Log.initialize();
    }

    /**
     * 设备发现绑定入口
     */
    public void bindDeviceDiscoverWithWiFi(WiFiInfo info, DiscoverDevInfo discoverDevInfo,
                                           NFCInfo nfcInfo, int distributionNetType, BindCallback bindCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager bindDeviceDiscoverWithWiFi param = {},{},{},{}",
                info, discoverDevInfo, nfcInfo, distributionNetType);
        // init loads the parameters into the reused WifiBind and must come before startBind, which
        // begins the flow on that same object.
        this.getWifiBind().init(getUSDKManager(), info, discoverDevInfo, nfcInfo,
                distributionNetType, bindCallback);
        this.getWifiBind().startBind();
    }

    /**
     * 无需wifi绑定入口
     */
    public void bindDeviceWithoutWiFi(String deviceId, BindCallback bindCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager bindDeviceWithoutWiFi deviceId = {}",
                deviceId);
        // This flow needs no separate start call; the one method both receives the parameters and
        // runs the bind.
        this.getBindDeviceWithoutWiFi().bindDeviceWithoutWiFi(getUSDKManager(), deviceId, bindCallback);
    }

    /**
     * 更新路由器信息入口
     */
    public void updateRouterInfo(WiFiInfo info, String deviceId, BindCallback bindCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager updateRouterInfo param = {},{}",
                info, deviceId);
        this.getUpdateRouterInfo().updateRouterInfo(getUSDKManager(), info, deviceId, bindCallback);
    }

    /**
     * 从机设备批量绑定入口
     */
    public void bindSlaveDevices(String deviceId, int intervalTime, SlaveBindCallback callback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager bindSlaveDevices param = {},{}",
                deviceId, intervalTime);
        this.getBatchBinding().bindSlaveDevices(getUSDKManager(), deviceId, intervalTime, callback);
    }

    /**
     * 从机设备停止绑定入口
     */
    public void stopBindSlaveDevices(StopSlaveBindCallback callback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager stopBindSlaveDevices");
        // Stopping goes through the separate SlaveBatchStopBind object rather than the
        // SlaveBatchBind started by bindSlaveDevices.
        this.getStopSlaveBinding().stopBind(callback);
    }

    /**
     * 摄像机扫描二维码绑定入口
     */
    public void bindDeviceByCameraScanQRCode(WiFiInfo wiFiInfo, String section, String section1, int distributionNetType,
                                             QRCodeImageCallback qrCodeImageCallback, BindCallback bindCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager bindDeviceByCameraScanQRCode param = {}, {}, {}, {}",
                wiFiInfo, section, section1, distributionNetType);
        this.getCameraBind().bindDeviceByCameraScanQRCode(getUSDKManager(), wiFiInfo, section, section1,
                distributionNetType, qrCodeImageCallback, bindCallback);
    }

    /**
     * 蓝牙绑定入口
     */
    public void bindDeviceWithBle(DiscoverDevInfo discoverDevInfo, int distributionNetType, BindCallback bindCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager bindBLEDevice param = {}, {}",
                discoverDevInfo, distributionNetType);
        // As with the Wi-Fi bind, init must come before startBind on the same reused BLEBind.
        this.getBLEBind().init(getUSDKManager(), discoverDevInfo, distributionNetType, bindCallback);
        this.getBLEBind().startBind();
    }

    /**
     * 二维码绑定入口
     */
    public void bindDeviceByQRCode(String qrcode, int distributionNetType, BindCallback bindCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager bindDeviceByQRCode param = {}, {}", qrcode,
                distributionNetType);
        // The raw QR string is passed through unchanged; parsing it is left to QRCodeBind.
        this.getQrCodeBind().init(getUSDKManager(), qrcode, distributionNetType, bindCallback);
        this.getQrCodeBind().startBind();
    }

    /**
     * 获取绑定用户手机号尾号入口
     */
    public void getBindUserPhoneNumSuffix(String devId, BindCallback bindCallback, StringCallback stringCallback) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager getBindUserPhoneNumSuffix param = {}",
                devId);
        this.getBaseBind().getBindUserPhoneNumSuffix(devId, getUSDKManager(), bindCallback, stringCallback);
    }

    /**
     * 开始QC配网入口
     *
     * @param pid 产品id
     */
    public void startQCBind(String pid, Activity activity, QCBindCallback callback) {
        // Equivalent to the four-argument form with isDebugForHe set to false.
        this.startQCBind(pid, activity, callback, false);
    }

    /**
     * 开始QC配网入口
     *
     * @param pid 产品id
     */
    public void startQCBind(String pid, Activity activity, QCBindCallback callback, boolean isDebugForHe) {
        Log.logger().debug("UPBindConfigPlugin BindConfigManager startQCBind param = {},{}", pid, isDebugForHe);
        // Replaces any earlier session without stopping it here. A caller switching sessions
        // should call stopQCBind first if the old one must end.
        qcBind = QCBindK.Companion.initBind(pid, activity, isDebugForHe);
        this.qcBind.startBind(callback);
    }

    /**
     * QC配网重试入口
     */
    public void retryQCBind() {
        if (this.qcBind != null) {
            this.qcBind.retryBind();
        } else {
            Log.logger().debug("UPBindConfigPlugin BindConfigManager retryQCBind, qcBind is null");
        }
    }

    /**
     * 停止QC配网入口
     */
    public void stopQCBind() {
        if (this.qcBind != null) {
            this.qcBind.stopBind();
        } else {
            Log.logger().debug("UPBindConfigPlugin BindConfigManager stopQCBind, qcBind is null");
        }
    }

    /**
     * QC配网更新路由器信息入口
     */
    public void configQCBind(WiFiInfo wiFiInfo) {
        // updateRouterInfo exists only on QCBindK. Any other IBindK implementation, like a missing
        // session, takes the logging branch. The false flag is passed through unchanged.
        if (this.qcBind != null && this.qcBind instanceof QCBindK) {
            ((QCBindK) this.qcBind).updateRouterInfo(wiFiInfo, false);
        } else {
            Log.logger().debug("UPBindConfigPlugin BindConfigManager configQCBind, qcBind is null");
        }

    }


}
