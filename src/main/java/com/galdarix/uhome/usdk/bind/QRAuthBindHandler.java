/*
 * Binds a device through an authorization QR code whose query string carries a token. startBind
 * takes the token out of the code, and confirmScanAndFetch reports the scan through
 * BindSessionManager. Only after that succeeds does startBindCodeFlow poll for the bind result,
 * passing the full code and the task's remaining time. A result that names a device and a bind
 * type creates that device in DeviceRegistry and connects it remotely. Any other result returns an
 * empty holder. Each step reports its start and its result code to a trace helper built from the
 * info's app node.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.trace.api.TraceQrAuthBindHelper;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor switches off device binding and bind codes, so the bind runs through the cloud
 * confirm-and-poll calls below.
 */
public class QRAuthBindHandler extends BindTask {
    private final TraceQrAuthBindHelper traceHelper;
    public static final String QR_LOGIN_TYPE = "QRCODE_LOGIN";
    /**
     * Of the three QR type values, only this one and QR_BIND_TYPE make a poll result create and
     * connect a device.
     */
    public static final String QR_LOGIN_BIND_TYPE = "QRCODE_LOGIN_BIND";
    public static final String QR_BIND_TYPE = "QRCODE_BIND";


    private QRCodeAuthInfo authInfo;


    protected QRAuthBindHandler(QRCodeAuthInfo info) {
        super(info);
        this.setSupportDeviceBind(false);
        this.setSupportBindCode(false);
        authInfo = info;
        traceHelper = new TraceQrAuthBindHelper(info.getAppCsNode());
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        // extractParam returns an empty string when the code has no token parameter, and that
        // empty value still goes to the confirm call.
        String token = extractParam(this.authInfo.getQRCode(), "token");
        confirmScanAndFetch(token, callback);
    }

    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if(cloudUser != null){
            long bindCode = 0;
            // The constructor turns bind-code support off, so unless that flag is changed
            // elsewhere the status query carries a bind code of 0.
            if(isSupportBindCode() == true){
                bindCode = getBindCode();
            }
            int clientInfoId = 0;
            int gatewayStatus = 5;
            // Here the client info id is 0 and the gateway status 5; the scan-code handler sends
            // the same query with a client info id of 1.
            cloudUser.queryStatus(getDevId(), bindCode, clientInfoId, gatewayStatus, getTraceId(), null);
        }
    }

    @Override
    protected uSDKError checkBindState(){
        if(authInfo == null){
            uSDKLogger.e("CFG&BD", "BD-INF", "bindInfo is null");
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }
        if(TextUtils.isEmpty(SDKRuntime.getInstance().getToken())){
            uSDKLogger.e("CFG&BD", "BD-INF", "token is null");
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }
        if(TextUtils.isEmpty(authInfo.getQRCode())){
            uSDKLogger.e("CFG&BD", "BD-INF", "qr code is null");
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("qrCode = null");
            error.put("qrCode = null");
            error.put("qrCode", "");
            return error;
        }
        // The timeout must lie in 30..180 inclusive: 30 and 180 pass, while 29 or 181 returns an
        // invalid-parameter error naming the value.
        if(authInfo.getTimeout() < 30 || authInfo.getTimeout() > 180){
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + authInfo.getTimeout());
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + authInfo.getTimeout());
            error.put("illegal parameter timeout :" + authInfo.getTimeout());
            error.put("mTimeout", "" + authInfo.getTimeout());
            return error;
        }
        return super.checkBindState();
    }

    private void confirmScanAndFetch(final String token, final IBindCallback<uSDKDeviceHolder> callback) {
        traceHelper.confirmScanQR2CloudCS(token);
        BindSessionManager.getInstance().confirmQrCode(token, getRemainTime(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The poll starts only after the scan confirmation succeeds; on failure the
                // callback gets the cloud error and no poll runs.
                startBindCodeFlow(callback);
                traceHelper.confirmScanQR2CloudCR(0);
            }
            @Override
            public void onFailure(uSDKError error) {
                callback.onFailure(error);
                traceHelper.confirmScanQR2CloudCR(error.getCode());
            }
        });
    }
    private void startBindCodeFlow(final IBindCallback<uSDKDeviceHolder> callback) {
        // The token is extracted again only for tracing; the poll itself receives the whole QR
        // code.
        traceHelper.getQRResultFromCloudCS(extractParam(this.authInfo.getQRCode(), "token"));
        boolean requestDevId = true;
        BindSessionManager.getInstance().pollQrBindResult(authInfo.getQRCode(), getRemainTime(), requestDevId, null, new ICallback<QRAuthCodeInfo>() {
            @Override
            public void onSuccess(QRAuthCodeInfo result) {
                String devId = result.getDeviceId();
                String typeId = result.getDeviceTypeId();
                String type = result.getQRCodeType();
                final uSDKDeviceHolder holder = new uSDKDeviceHolder();
                // An empty device id, or any type other than the two bind types, ends with an
                // empty holder. For example, a QRCODE_LOGIN result that has a device id still
                // returns no device.
                if(TextUtils.isEmpty(devId) || (QR_LOGIN_BIND_TYPE.equals(type) == false && QR_BIND_TYPE.equals(type) == false)) {
                    traceResult(result);
                    callback.onSuccess(holder);
                } else {
                    DeviceRegistry registry = DeviceRegistry.getInstance();
                    // The device is created with the task's temporary id and the result's type id,
                    // then gets its name, pid and data format from the result before it connects
                    // over the remote net type.
                    uSDKDevice dev = registry.createDevice(devId, getDeviceTmpId(), "", typeId);
                    final UHomeDeviceInfo deviceInfo = dev.getUHomeDeviceInfo();
                    deviceInfo.getDeviceInfo().setName(result.getDeviceName());
                    deviceInfo.getDeviceInfo().setPid(result.getPid());
                    deviceInfo.getDeviceInfo().getCloudInfo().setDataFormat(result.getDf());
                    String productId = "";
                    registry.connectDevice(dev, new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(devId, typeId, productId, getDeviceTmpId()), uSDKDeviceNetTypeConst.NET_REMOTE);
                    holder.setDevice(dev);
                    traceResult(result);
                    callback.onSuccess(holder);
                }
            }
            void traceResult(QRAuthCodeInfo result) {
                traceHelper.getQRResultFromCloudCR(0, result.getStatus());
            }
            @Override
            public void onFailure(uSDKError error) {
                traceHelper.getQRStatusCR(error.getCode());
                callback.onFailure(error);
            }
        });
    }

    /**
     * Collects the value after each "key=" up to the next "&" and joins the values with two tabs;
     * trim strips only the outer ones. For "a=1&token=ab12&b=2" and key "token" the result is
     * "ab12"; with no match it is "".
     */
    private String extractParam(String url, String key) {
        String regex = key + "=([^&]*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);

        String temp = "";
        while (matcher.find()) {
            temp += matcher.group(1) + "\t\t";
        }
        return temp.trim();
    }

    @Override
    protected void onBindError(uSDKError bindError) {
        traceHelper.bindDeviceByQRAuthSS(bindError.getCode(), getDevId());
    }

    @Override
    protected void onBindStart() {
        traceHelper.bindDeviceByQRAuthSR(authInfo.getQRCode(), authInfo.getTimeout());
    }
}
