/*
 * Chooses how one device is bound over Wi-Fi. init stores the parameters, and startBind validates
 * them. Based on the discovered config type, startBind then hands off to a SoftApBind or a
 * BLEAssistBind. Each child binder is built lazily from the stored fields and reused afterwards.
 * init must run first, otherwise startBind finds no callback or delegate and returns.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import android.text.TextUtils;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.updiscoverdevice.model.ConfigType;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

public class WifiBind extends BaseBind {

    private WiFiInfo wiFiInfo;

    private DiscoverDevInfo discoverDevInfo;

    private NFCInfo nfcInfo;

    private BLEAssistBind mBLEAssistBind;

    private SoftApBind mSoftApBind;

    /**
     * Only stores values; a child binder built earlier keeps the values it was created with,
     * because the getters reuse the first instance.
     */
    public void init(UsdkManagerDelegate usdkManagerDelegate, WiFiInfo wiFiInfo,
                     DiscoverDevInfo discoverDevInfo, NFCInfo nfcInfo, int timeoutInterval, BindCallback bindCallback) {
        mUsdkManager = usdkManagerDelegate;
        this.discoverDevInfo = discoverDevInfo;
        this.wiFiInfo = wiFiInfo;
        this.timeoutInterval = timeoutInterval;
        this.nfcInfo = nfcInfo;
        this.bindCallback = bindCallback;
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("UPBindConfigPlugin WifiBind START");
        // With no callback there is nothing to report a failure through, so it returns silently.
        if (bindCallback == null || mUsdkManager == null) {
            Log.logger().debug("UPBindConfigPlugin WifiBind bindCallback || mUsdkManager == null");
            return;
        }

        if (wiFiInfo != null) {
            Log.logger().debug("UPBindConfigPlugin WifiBind startBind wiFiInfo.getName() = " + wiFiInfo.getName());
        } else {
            Log.logger().debug("UPBindConfigPlugin WifiBind startBind wiFiInfo = null");
        }
        // Both the router name and the discovery info are required by either child bind path.
        if (wiFiInfo == null || TextUtils.isEmpty(wiFiInfo.getName()) || discoverDevInfo == null) {
            Log.logger().debug("UPBindConfigPlugin WifiBind startBind || discoverDevInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            bindCallback.onFailure(bindFailure);
            return;
        }
        // Only ConfigType.SOFT_AP selects the hotspot path; any other type, including null, goes
        // to the BLE-assisted bind.
        if (discoverDevInfo.getConfigType() == ConfigType.SOFT_AP) {
            getSoftApBind().startBind();
        } else {
            getBLEAssistBind().startBind();
        }
    }

    /**
     * Created on first use from the current fields, then the same instance is returned on every
     * call.
     */
    public BLEAssistBind getBLEAssistBind() {
        if (mBLEAssistBind == null) {
            mBLEAssistBind = new BLEAssistBind(mUsdkManager, wiFiInfo, discoverDevInfo, nfcInfo,
                    timeoutInterval, bindCallback);
        }
        return mBLEAssistBind;
    }

    public SoftApBind getSoftApBind() {
        if (mSoftApBind == null) {
            mSoftApBind = new SoftApBind(mUsdkManager, wiFiInfo, discoverDevInfo, nfcInfo,
                    timeoutInterval, bindCallback);
        }
        return mSoftApBind;
    }
}
