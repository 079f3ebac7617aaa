/*
 * Binds a device from a scanned QR code and picks one of three paths by the code's form. A code
 * that starts with the fixed mini-app prefix is looked up in the cloud for its device and type
 * ids. That path then binds with an MD5 of the session token. Any other code is parsed as JSON: a
 * non-empty object supplies UPID, DID, BDK and VER, and the unscrambled key is exchanged through
 * ConfigManager for a bind token. A non-JSON string of 72 to 96 characters is split into a
 * 64-character id and a MAC, and unless that id is a custom type the device is first awaited on
 * the local network. Every path stores its ids with setBindIds before it calls BindSessionManager.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.NahuiDevInfo;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.usdk.api.R;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.ApiException;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

/**
 * 扫码添加设备实现类
 */
public class QRCodeBindHandler extends BindTask{
    //--- log -----------------------------------------------------------------------------
    private static final String TAG = "QRCodeBindImpl";

    //--- static const -------------------------------------------------------------------------
    private static final String UPLUS_ID_PATTERN = "^([1-2]\\S{63})$";
    /**
     * Matches UPLUS_ID_PATTERN, which needs a 1 or 2 followed by 63 non-space characters, 64 in
     * all.
     */
    private static final int UPLUS_ID_LENGTH = 64;
    /**
     * A raw code must be 72 to 96 characters long, which leaves 8 to 32 characters after the
     * 64-character id for the MAC part.
     */
    private static final int MIN_QR_CODE_LENGTH = 72;
    private static final int MAX_QR_CODE_LENGTH = 96;

    //--- tuya info ---------------------------------------------------------------------------
    private static final String TUYA_SMART_PREFIX = "tuyaSmart--miniApp?url=godzilla://tyeff1gsusfeiasbew";

    /**
     * Filled once from app resources in the constructor; isCustomTypeId compares ids with these
     * entries ignoring case.
     */
    private String[] customTypeIds;
    //--- members -------------------------------------------------------------------------------
    private QRCodeBindInfo bindInfo4;

    /**
     * constructor
     * @param info bind info
     */
    protected QRCodeBindHandler(QRCodeBindInfo info) {
        super(info);
        setSupportDeviceBind(false);
        setSupportBindCode(false);
        bindInfo4 = info;
        // The SDK runtime must already hold a context when the handler is built, because the
        // resource array is read here.
        customTypeIds =  SDKRuntime.getInstance().getContext().getResources().getStringArray(R.array.custom_type_id);
    }
    private String toUpperOrEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text.toUpperCase();
    }
    /**
     * True only when bind info and its code exist and the code length is within 72..96. For
     * example, a 76-character code passes and a 64-character one fails; startBind uses the result
     * to decide whether a non-JSON code may be split.
     */
    private boolean reset() {
        return bindInfo4 != null && bindInfo4.getQRCode() != null && bindInfo4.getQRCode().length() >= MIN_QR_CODE_LENGTH && bindInfo4.getQRCode().length() <= MAX_QR_CODE_LENGTH;
    }
    /*
        Format1: QR Code is uplusId + mac  : 打印的二维码
        Format2: QR Code is json from qrcode : APP端添加设备的二维码
        {"UPID":"XXXXXXXXXXXXXXXXX",
         "DID":"XXXXXXXX",
         "BDK":"XXXXXXXXXXX",
         "VER":"1.0"
        }

    */
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        String qrCode = bindInfo4.getQRCode();
        // Codes with the prefix skip JSON parsing entirely and take the cloud lookup path.
        if(isTuyaSmartQr(qrCode) == true) {
            bindByQrCode(qrCode, callback);
            return;
        }
        JSONObject jsonObj = null;
        try{
            // Printed codes are not JSON, so a parse exception is expected here and only logged;
            // jsonObj stays null and the raw-code branch runs.
            jsonObj = JSON.parseObject(qrCode);
        }catch (Exception e){
            uSDKLogger.w("doBindDevice qrStr is not json");
        }
        if(jsonObj == null || jsonObj.isEmpty() == true) {
            if(reset()){
                // For a 76-character code, characters 0–63 become the id and characters 64–75 a
                // 12-character MAC in upper case; the MAC is passed as the devId argument of
                // bindByUplusId.
                String reset_uplusId = qrCode.substring(0,64);
                String reset_mac = qrCode.substring(64);
                reset_mac = toUpperOrEmpty(reset_mac);
                bindByUplusId(reset_mac, reset_uplusId, callback);
            } else {
                String uplusId = qrCode;
                // A non-JSON code outside the length range fails at once, and the whole code is
                // put into the error.
                final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("qrCode = " + uplusId);
                error.put("qrCode = " + uplusId);
                error.put("qrCode", uplusId);
                callback.onFailure(error);
            }
        } else {
            String uplusId = jsonObj.getString("UPID");
            String devId = toUpperOrEmpty(jsonObj.getString("DID"));
            String bindKey = jsonObj.getString("BDK");
            String version = jsonObj.getString("VER");
            // DID is upper-cased before validation, and the key that gets exchanged for a bind
            // token is the decoded key, not the raw BDK.
            bindKey = decodeBindKey(bindKey);
            // the bind key is a credential, so it is not written to the log
            uSDKLogger.d("BD", "QR", "get qr Info UPID = %s,DID = %s,BDK = %s, BDK_SRC = %S, VER = %s",uplusId, devId, "***", "***", version);
            bindByBindKey(devId, uplusId, version, bindKey, callback);
        }
    }
    private boolean isTuyaSmartQr(String qrCode) {
        return qrCode.startsWith(TUYA_SMART_PREFIX);
    }

    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if(cloudUser != null){
            long bindCode = 0;
            if(isSupportBindCode() == true){
                bindCode = getBindCode();
            }
            // The constructor disables bind codes, so unless that flag changes elsewhere the bind
            // code stays 0; the client info id here is 1, while the authorization handler sends 0.
            int clientInfoId = 1;
            int gatewayStatus = 5;
            cloudUser.queryStatus(getDevId(), bindCode, clientInfoId, gatewayStatus, getTraceId(), null);
        }
    }

    @Override
    protected uSDKError checkBindState() {
        if(bindInfo4 == null){
            uSDKLogger.e(TAG, "BD-INF", "bindInfo is null");
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }
        if(TextUtils.isEmpty(SDKRuntime.getInstance().getToken())){
            uSDKLogger.e(TAG, "BD-INF", "token is null");
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }
        if(TextUtils.isEmpty(bindInfo4.getQRCode())){
            uSDKLogger.e(TAG, "BD-INF", "qr code is null");
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("qrCode = null");
            error.put("qrCode = null");
            error.put("qrCode", "");
            return error;
        }
        // Valid timeouts are 30..180 inclusive; 29 or 181 fails with an invalid-parameter error
        // that carries the value.
        if(bindInfo4.getTimeout() < 30 || bindInfo4.getTimeout() > 180){
            uSDKLogger.e(TAG, "BD-INF", "illegal parameter timeout :" + bindInfo4.getTimeout());
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + bindInfo4.getTimeout());
            error.put("illegal parameter timeout :" + bindInfo4.getTimeout());
            error.put("mTimeout", "" + bindInfo4.getTimeout());
            return error;
        }
        return super.checkBindState();
    }

    /**
     * Reverses the key and then swaps its halves, keeping the middle character in place when the
     * length is odd. For example, "abcdef" reverses to "fedcba" and becomes "cbafed", and "abcde"
     * reverses to "edcba" and becomes "baced". An empty key gives null, and a single character
     * comes back unchanged.
     */
    private String decodeBindKey(final String bindKey){
        if(TextUtils.isEmpty(bindKey)){
            return null;
        }

        String reverse = new StringBuffer(bindKey).reverse().toString();
        uSDKLogger.d("get qr Info reverse <%s>", "***");
        int len = reverse.length();
        if(len <= 0){
            return null;
        }

        if(len == 1){
            return reverse;
        }

        String devBeKey = null;
        if(len % 2 == 0){
            int baseNum = len/2;
            //原字符串前半段拼接后半段
            devBeKey = reverse.substring(baseNum) + reverse.substring(0, baseNum);
        } else{
            //反序的方式与偶数情况类似，只是中间附了一位
            int baseNum = len/2;
            devBeKey = reverse.substring(baseNum+1) + reverse.charAt(baseNum) + reverse.substring(0, baseNum);
        }
        return devBeKey;
    }

    /**
     * Makes a synchronous request through ConfigManager with the session token and the key. The
     * reply must be JSON holding dev_bind_rsp with ret and retInfo. When ret equals the OK id,
     * retInfo becomes the result, which the caller uses as the bind token. Any other ret, or an
     * empty reply, gives an internal error with retInfo or a fixed text as the reason.
     */
    private uSDKResult<String> fetchBindInfoByKey(String bk) {
        uSDKResult<String> ret = new uSDKResult<String>();
        String token = SDKRuntime.getInstance().getToken();
        String devBindInfo =  ConfigManager.getInstance().getDeviceBindInfo(token, bk);
        uSDKLogger.d("getBindInfoByBindKey bindinfo<%s>", bindInfo4);
        if(!TextUtils.isEmpty(devBindInfo)) {
            JSONObject jsonObject = JSON.parseObject(devBindInfo);
            JSONObject rsp = jsonObject.getJSONObject("dev_bind_rsp");

            int retId = rsp.getIntValue("ret");
            String retInfo = rsp.getString("retInfo");

            if (retId == uSDKErrorConst.RET_USDK_OK.getErrorId()) {
                ret.setError(ErrorConst.RET_USDK_OK.toError());
                ret.setResult(retInfo);
            } else {
                final uSDKError error = ErrorConst.ERR_INTERNAL.toError();
                error.setFailureReason(retInfo);
                ret.setError(error);
            }
        }else{
            final uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setFailureReason("retInfo is null");
            ret.setError(error);
        }
        return ret;
    }

    /**
     * Returns the OK error object when the values are valid; otherwise it returns an
     * invalid-parameter error naming the first bad value. uplusId must always match the pattern.
     * With checkUplusId true (JSON codes), version must be exactly "1.0" and devId non-empty; with
     * false (raw codes), devId must contain only letters and digits.
     */
    private uSDKError validateQrParams(String uplusId, String devId, String version, boolean checkUplusId) {
        final uSDKError error = ErrorConst.RET_USDK_OK.toError();
        if(TextUtils.isEmpty(uplusId) == false && uplusId.matches(UPLUS_ID_PATTERN) == true) {
            if (checkUplusId == true) {
                if ("1.0".equals(version) == false) {
                    uSDKLogger.e("checkParam version <%s> is invalid", version);
                    final uSDKError error2 = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                    error2.setFailureReason("version = " + version);
                    error2.put("version = " + version);
                    error2.put("version", version);
                    return error2;
                }
                if(TextUtils.isEmpty(devId) == true) {
                    uSDKLogger.e("checkParam devId <%s> is invalid", devId);
                    final uSDKError error2 = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                    error2.setFailureReason("devId = " + devId);
                    error2.put("devId = " + devId);
                    error2.put("devId", "" + devId);
                    return error2;
                }
            } else {
                if(isAlphanumeric(devId) == false) {
                    uSDKLogger.e("checkParam devId <%s> is invalid", devId);
                    final uSDKError error2 = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                    error2.setFailureReason("devId = " + devId);
                    error2.put("devId = " + devId);
                    error2.put("devId", "" + devId);
                    return error2;
                }
            }
        }else{
            uSDKLogger.e("checkParam uplusId <%s> is invalid", uplusId);
            final uSDKError error2 = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error2.setFailureReason("uplusId = " + uplusId);
            error2.put("uplusId = " + uplusId);
            error2.put("uplusId", "" + uplusId);
            return error2;
        }
        return error;
    }

    /**
     * Upper-cases the text and then accepts only 0–9 and A–Z, so "a1B2" passes while "a-1", null
     * and "" fail.
     */
    public static boolean isAlphanumeric(String str) {
        if (TextUtils.isEmpty(str)) return false;
        String upper = str.toUpperCase();
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <='Z'))) return false;
        }
        return true;
    }
    private boolean isCustomTypeId(String typeId) {
        if(TextUtils.isEmpty(typeId)) return false;
        for (String e : customTypeIds) {
            if(e.toUpperCase().contentEquals(typeId.toUpperCase())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sends the temporary device id as the bind token, along with a gateway id and category of 0,
     * the remaining time and the trace node. Both outcomes are passed on through CallbackCaller.
     */
    private void fetchBindResult(final ICallback<uSDKDeviceHolder> bindCallback) {
        String bindToken = getDeviceTmpId();
        String devId = getDevId();
        String uplusId = getUplusId();
        long gwId = 0;
        int  devCategoryType = 0;
        long remaining = getRemainTime();
        BindSessionManager.getInstance().bindUserDevice(devId, bindToken, uplusId, gwId, devCategoryType, remaining, getSRNode(), new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder result) {
                CallbackCaller.success(bindCallback, result);
            }
            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(bindCallback, error);
            }
        });
    }
    private void bindByQrCode(String qrCode, final IBindCallback<uSDKDeviceHolder> bindCallback){
        fetchNahuiDeviceInfo(qrCode, bindCallback);
    }
    private void bindByUplusId(final String devId, final String uplusId, final IBindCallback<uSDKDeviceHolder> bindCallback) {
        final uSDKError error = validateQrParams(uplusId, devId, null, false);
        if (error.sameAs(ErrorConst.RET_USDK_OK) == false) {
            notifyBindFailure(bindCallback, error);
            return;
        }
        setBindIds(devId, "", uplusId);

        // A custom type id skips the local wait, and the cloud bind runs at once with the empty
        // temporary id set just above.
        boolean isCustomId = isCustomTypeId(uplusId);
        if (isCustomId == true) {
            fetchBindResult(bindCallback);
            return;
        }
        // Waits until a local device is reported or the lambda sees the bind deadline pass. The
        // found device must carry the same id, ignoring case; its own device, temporary and uplus
        // ids then replace those taken from the code before the bind.
        NewDeviceFinder.getInstance().waitForLocalDevice(devId, () -> System.currentTimeMillis() > getBindDeadline(), new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder result) {
                uSDKDevice device = result.getDevice();
                String id = device.getUplusId();
                if (id != null && id.equalsIgnoreCase(uplusId)) {
                    setBindIds(device.getDeviceId(), device.getDeviceTmpId(), device.getUplusId());
                    fetchBindResult(bindCallback);
                } else {
                    final uSDKError error = ErrorConst.ERR_USDK_DEVICE_UPLUSID_NOT_MATCH.toError();
                    error.setFailureReason("uplusId=" + uplusId);
                    notifyBindFailure(bindCallback, error);
                }
            }
            @Override
            public void onFailure(uSDKError error) {
                notifyBindFailure(bindCallback, error);
            }
        });

    }
    private void bindByBindKey(final String devId, final String uplusId, final String version, final String bindKey, final IBindCallback<uSDKDeviceHolder> bindCallback){
        try {
            final uSDKError error = validateQrParams(uplusId, devId, version, true);
            if (error.sameAs(ErrorConst.RET_USDK_OK) == false) {
                notifyBindFailure(bindCallback, error);
                return;
            }
            // The ids are stored before the key exchange so that getDevId and getUplusId in
            // bindDeviceHttp return the code's values.
            setBindIds(devId, "", uplusId);
            uSDKResult<String> ret = fetchBindInfoByKey(bindKey);
            uSDKLogger.d("getBindInfoByBindKey devBindInfo<%s>", ret.getResult() == null ? null : "***");
            if(ret.getError().sameAs(ErrorConst.RET_USDK_OK) != true){
                uSDKLogger.e("getBindInfo error <%s>",ret.getResult());
                notifyBindFailure(bindCallback, ret.getError());
                return;
            }
            String token = ret.getResult();
            BindSessionManager.getInstance().bindDeviceHttp(getDevId(), getUplusId(), null, token, getBindDeadline(), getSRNode(), new ICallback<uSDKDeviceHolder>() {
                @Override
                public void onSuccess(uSDKDeviceHolder result) {
                    if(bindCallback != null) {
                        bindCallback.onSuccess(result);
                    }
                }
                @Override
                public void onFailure(uSDKError error) {
                    bindCallback.onFailure(error);
                }
            });
        } catch(Exception e) {
            // Any exception during validation, key exchange or request setup, such as a reply that
            // lacks dev_bind_rsp, becomes an invalid-parameter error that carries the message and
            // the bind key.
            final uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("json parser error," + e.getMessage());
            error.put("json parser error," + e.getMessage());
            error.put("json", "" + bindKey);
            notifyBindFailure(bindCallback, error);
        }
    }
    private void retryFetchNahuiDeviceInfo(String qrCode, final IBindCallback<uSDKDeviceHolder> bindCallback){
        // Schedules another lookup through uSDKAsyncTask with a delay argument of 1. This repeats
        // until needTray2 is false or no time remains.
        uSDKAsyncTask.execute(()->{fetchNahuiDeviceInfo(qrCode, bindCallback);}, 1L);
    }
    /**
     * Looks the device up by the whole code with an empty product id. On success it stores the
     * response's device id, and puts the type id in the uplus id slot, before binding. Errors that
     * are not retried map to the ApiException's own error or to a cloud common error with the
     * message.
     */
    private void fetchNahuiDeviceInfo(String qrCode, final IBindCallback<uSDKDeviceHolder> bindCallback){
        String productId = "";
        HttpRequestManager.getInstance().getNahuiDeviceInfoByQrcode(qrCode, productId, new IResponseCallback<NahuiDevInfo>() {
            @Override
            public void onSuccess(NahuiDevInfo response) {
                uSDKLogger.d("%s: response = %s", "QRCodeBindImpl", response);
                setBindIds(response.getDeviceId(), "", response.getTypeId());
                startBindCodeFlow(bindCallback);
            }
            @Override
            public void onError(Exception exception) {
                if(HttpRequestManager.needTray2(exception) == true && getRemainTime() > 0L){
                    retryFetchNahuiDeviceInfo(qrCode, bindCallback);
                    return;
                }
                uSDKError tempError = null;
                if(exception instanceof ApiException){
                    tempError = ((ApiException) exception).getError();
                } else {
                    tempError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    tempError.setFailureReason(exception.getMessage());
                }
                notifyBindFailure(bindCallback, tempError);
            }
        });
    }

    private void startBindCodeFlow(IBindCallback<uSDKDeviceHolder> bindCallback) {
        String bindToken = SDKRuntime.getInstance().getToken();
        // The bind token is the MD5 hash of the session token, not the token itself.
        bindToken = Encrypt.md5(bindToken);
        String devId = getDevId();
        BindSessionManager.getInstance().bindDeviceHttp(getDevId(), getUplusId(), null, bindToken, getBindDeadline(), getSRNode(), new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder result) {
                if(bindCallback != null) {
                    bindCallback.onSuccess(result);
                }
            }
            @Override
            public void onFailure(uSDKError error) {
                // Only for code 2000005 is the device id, read before the request, added under
                // DEVICE_ID.
                if(error.getCode() == 2000005) {
                    error.put("DEVICE_ID", devId);
                }
                bindCallback.onFailure(error);
            }
        });
    }

    @Override
    protected void onBindError(uSDKError bindError) {
        // Reads the "prot" extra as a String. A missing or empty value is traced as "local".
        String prot = bindError.getExtendedInfo().get("prot");
        if(prot == null || prot.isEmpty()) {
            // no protocol noted indicates LAN access
            prot = "local";
        }
        // When bindInfo4 is null, the app node passed to the trace is null as well.
        TraceFactory.getSingleInstance().bindDeviceByQRCodeSS(bindError.getCode(), getDevId(), bindInfo4==null?null:bindInfo4.getAppCsNode(), prot, bindError.getExtendedString());
    }

    @Override
    protected void onBindStart() {
        // The node returned by the trace call is stored with setSRNode; each bind request in this
        // class passes it on through getSRNode.
        setSRNode(bindInfo4 == null ? TraceFactory.getSingleInstance().bindDeviceByQRCodeSRWithNoIpm(null)
                : TraceFactory.getSingleInstance().bindDeviceByQRCodeSR(bindInfo4.getQRCode(), bindInfo4.getAppCsNode()));
    }
}
