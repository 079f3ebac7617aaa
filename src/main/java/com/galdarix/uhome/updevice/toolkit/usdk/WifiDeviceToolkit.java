package com.galdarix.uhome.updevice.toolkit.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;

import io.reactivex.Observable;

/**
 * U+ wifi device toolkit.
 */
public interface WifiDeviceToolkit extends UpDeviceToolkit
{
    /**
     * Protocol tag set on every DeviceBaseInfo built by WifiDeviceHelper.
     */
    String PROTOCOL = "haier-usdk";
    String VERSION = "";

    String GATEWAY_HOST_DEBUG = "gateway-debug.example";
    int GATEWAY_PORT_DEBUG = 56821;
    String GATEWAY_HOST_RELEASE = "gateway.example";
    int GATEWAY_PORT_RELEASE = 56811;

    String KEY_USER_ID = "usdk-user-id";
    String KEY_APP_VERSION = "app-version";
    String KEY_ACCESS_TOKEN = "usdk-access-token";
    /**
     * Timeout bounds, with the default inside the range: 5 <= 15 <= 60.
     */
    int TIMEOUT_MIN = 5;
    int TIMEOUT_MAX = 60;
    int TIMEOUT_DEF = 15;

    void setWifiDeviceToolkit(boolean isDebug, boolean isForeign);

    void setWifiDeviceToolkitAppId(UPDeviceuSDKAreaOptions areaOptions, UPDeviceuSDKFeatureOptions featureOptions);

    /**
     * 获取 clientId.
     * @return clientId.
     */
    String getClientId();


    /**
     * Attach online data file.
     * @param resourceId resource id.
     * @param resourcePath resource path.
     * @return result observable.
     */
    @Override
    Observable<UpDeviceResult<String>> attachResource(String resourceId, String resourcePath);

    /**
     * Attach decode/capability file.
     * @param resourceId resource id.
     * @param resourcePath resource path.
     * @return result observable.
     */
    @Override
    Observable<UpDeviceResult<String>> attachDecodeResource(String resourceId, String resourcePath);

    /**
     * Detach online data or decode-capability file.
     * @param resourceId resource id.
     * @param resourcePath resource path.
     * @return result observable.
     */
    @Override
    Observable<UpDeviceResult<String>> detachResource(String resourceId, String resourcePath);
}
