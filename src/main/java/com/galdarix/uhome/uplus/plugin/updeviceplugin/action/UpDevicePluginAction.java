/*
 * Base for the device plugin's actions: it stores the plugin platform, logs every incoming request
 * and turns outcomes into result objects passed to onResult, or change events passed to onChanged.
 * Failures are mapped to codes and messages in one place. Exceptions from async calls go through
 * throwableConsumerCommon, while argument, missing-device and device error-code failures have
 * their own helpers. Success always uses code 000000 with the given extra data.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpDevicePluginAction extends UpPluginAction {

    public static final String FAILURE_INFO_DEVICE_NOT_EXIST = "设备不存在";

    public static final String FAILURE_INFO_SUB_DEVICE_NOT_EXIST = "子设备不存在";

    public static final String FAILURE_INFO_SDK_DEVICE_NOT_EXIST = "uSDKDevice对象不存在";

    public static final String FAILURE_INFO_ILLEGAL = "参数无效(%s)";

    public static final int DEFAULT_OPERATION_TIMEOUT = 15;

    public static final String FAILURE_CODE_NEBULA = "000001";

    public static final String FAILURE_CODE_FLUTTER = "900003";

    public static final String DEVICE_NOT_EXIST = "120000";

    public static final String SUB_DEVICE_NOT_EXIST = "120001";

    public static final String SDK_DEVICE_NOT_EXIST = "120006";

    public static final String FAILURE_CODE_DEVICE_NOT_EXIST = "120000";


    /**
     * Maps a failure code to its message; the constructor registers only the device-not-exist
     * code, and getFailureInfo treats any other code as a format pattern.
     */
    private HashMap<String, String> failureCodeInfoMap = new HashMap<>();

    public UpDevicePluginAction(PluginPlatform pluginPlatform) {
        super();
        setPluginPlatform(pluginPlatform);
        failureCodeInfoMap.put(FAILURE_CODE_DEVICE_NOT_EXIST, FAILURE_INFO_DEVICE_NOT_EXIST);
    }

    @Override
    public void execute(String service, JSONObject argument, Activity context) {
        super.execute(service, argument, context);

        Log.logger().info("action = {}, argument = {}", getAction(), argument);
    }

    /**
     * Error consumer for async calls; a device exception's extra code and data are sent as
     * extraCode and extraData.
     */
    public void throwableConsumer(Throwable throwable) {
        throwableConsumerCommon(throwable, true);
    }

    /**
     * Variant that sends a device exception's extra code and info as retUsdkCode and retUsdkInfo
     * instead.
     */
    public void checkBoardInfoThrowableConsumer(Throwable throwable) {
        throwableConsumerCommon(throwable, false);
    }

    /**
     * UpException keeps its own code and info. UpDeviceException maps its error code to 900001 for
     * INVALID, 900002 for TIMEOUT and 900000 for anything else, with the extra details attached.
     * Any other throwable becomes 900000 with an unknown-error message.
     */
    private void throwableConsumerCommon(Throwable throwable, boolean putErrorData) {
        JSONObject result;
        String failureCode;
        String failureInfo;
        Log.logger().warn("throwableConsumer: " + throwable.getMessage(), throwable);
        if (throwable instanceof UpException) {
            UpException exception = (UpException) throwable;
            Log.logger().warn("throwableConsumer:UpException exception.getExtraCode() =" + exception.getExtraCode(),
                    "exception.getExtraInfo() =" + exception.getExtraInfo());
            doResult(createFailureResult(exception.getExtraCode(), exception.getExtraInfo()));
        } else if (throwable instanceof UpDeviceException) {
            UpDeviceException exception = (UpDeviceException) throwable;
            if (putErrorData) {
                // When neither an extra code nor extra data exist, the result carries null extra
                // data instead of an empty object.
                if (exception.getExtraCode() == null && exception.getExtraData() == null) {
                    result = null;
                } else {
                    result = putErrorRetData(exception.getExtraCode(), exception.getExtraData());
                }
            } else {
                result = new JSONObject();
                try {
                    result.put("retUsdkCode", exception.getExtraCode());
                    result.put("retUsdkInfo", exception.getExtraInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.logger().warn("throwableConsumer:result =" + result);
            // The same mapping that invokeFailureResult(ErrorCode) uses.
            switch (exception.getErrorCode()) {
                case INVALID:
                    failureCode = "900001";
                    failureInfo = "操作无效";
                    break;
                case TIMEOUT:
                    failureCode = "900002";
                    failureInfo = "操作超时";
                    break;
                default:
                    failureCode = "900000";
                    failureInfo = "操作失败";
                    break;
            }
            Log.logger().warn("throwableConsumer:result1 =" + result);
            doResult(ResultUtil.createJsonResult(failureCode, failureInfo, result));
        } else {
            Log.logger().warn("throwableConsumer: UpPluginErrors.ExtraInfo.UNKNOWN");
            doResult(createFailureResult("900000", "未知错误"));
        }
    }

    /**
     * Null values are left out, so the returned object can be empty.
     */
    public JSONObject putErrorRetData(String extraCode, Object extraData) {
        JSONObject result = new JSONObject();
        try {
            if (extraCode != null) {
                result.put("extraCode", extraCode);
            }
            if (extraData != null) {
                result.put("extraData", extraData);
            }
        } catch (JSONException json) {
            Log.logger().warn(json.getMessage(), json);
        }
        return result;
    }

    /**
     * Flutter gets 900003 and every other platform gets 000001.
     */
    protected String getFailureCode() {
        if (getPluginPlatform() == PluginPlatform.Flutter) {
            return FAILURE_CODE_FLUTTER;
        } else {
            return FAILURE_CODE_NEBULA;
        }
    }

    /**
     * A registered code returns its message; otherwise the code string is used as a String.format
     * pattern with the argument's JSON text. For example, FAILURE_INFO_ILLEGAL with argument
     * {"familyId":""} gives 参数无效({"familyId":""}). A code with no format specifier comes back
     * unchanged, because String.format ignores extra arguments.
     */
    private String getFailureInfo(String failureCode, JSONObject argument) {
        String description = failureCodeInfoMap.get(failureCode);
        if (UpBaseHelper.isNotBlank(description)) {
            return description;
        }
        return String.format(failureCode, argument.toString());
    }

    /**
     * Every result passes through here, so it is logged with the action name before onResult.
     */
    private void doResult(JSONObject result) {
        Log.logger().info("action = {} doResult = {}", getAction(), result);
        onResult(result);
    }

    /**
     * Used for pushed change events, which go to onChanged rather than onResult.
     */
    protected void doChange(JSONObject changed) {
        Log.logger()
                .info("action = {} doChange = {}, getListener = {}",
                        getAction(),
                        changed,
                        getListener());
        onChanged(changed);
    }

    /**
     * extraData may be null, as UpdateDeviceListAction passes for Flutter.
     */
    protected <ExtraData> void invokeSuccessResult(ExtraData extraData) {
        doResult(ResultUtil.createJsonResult("000000", "操作成功", extraData));
    }

    protected void invokeFailureResult(String failureCode, JSONObject argument) {
        doResult(createFailureResult(failureCode, getFailureInfo(failureCode, argument)));
    }

    protected void invokeFailureResult(JSONObject argument) {
        String code = getFailureCode();
        doResult(createFailureResult(code, getFailureInfo(code, argument)));
    }

    protected void invokeFailureResult(UpDeviceResult.ErrorCode errorCode) {
        String failureCode;
        String failureInfo;
        switch (errorCode) {
            case INVALID:
                failureCode = "900001";
                failureInfo = "操作无效";
                break;
            case TIMEOUT:
                failureCode = "900002";
                failureInfo = "操作超时";
                break;
            default:
                failureCode = "900000";
                failureInfo = "操作失败";
                break;
        }
        doResult(createFailureResult(failureCode, failureInfo));
    }

    /**
     * Always reports the Flutter failure code 900003, whatever the platform, with the argument's
     * JSON inside the message.
     */
    protected void invokeArgumentFailureResult(JSONObject argument) {
        doResult(createFailureResult(FAILURE_CODE_FLUTTER, getFailureInfo(FAILURE_INFO_ILLEGAL, argument)));
    }

    protected void invokeDeviceNotExistResult() {
        doResult(createFailureResult(DEVICE_NOT_EXIST, FAILURE_INFO_DEVICE_NOT_EXIST));
    }

    protected void invokeSubDeviceNotExistResult() {
        doResult(createFailureResult(SUB_DEVICE_NOT_EXIST, FAILURE_INFO_SUB_DEVICE_NOT_EXIST));
    }

    /**
     * Builds the argument failure as an exception so it can travel through an Rx chain;
     * throwableConsumer then keeps this code and message because it is an UpException.
     */
    protected UpException getArgumentException(JSONObject argument) {

        String failureInfo = getFailureInfo(FAILURE_INFO_ILLEGAL, argument);
        return new UpException(FAILURE_CODE_FLUTTER, failureInfo);
    }

    protected UpException getDeviceNotExistException() {
        return new UpException(DEVICE_NOT_EXIST, FAILURE_INFO_DEVICE_NOT_EXIST);
    }

    protected UpException getSubDeviceNotExistException() {

        return new UpException(SUB_DEVICE_NOT_EXIST, FAILURE_INFO_SUB_DEVICE_NOT_EXIST);
    }

    protected UpException getSdkDeviceNotExistException() {
        return new UpException(SDK_DEVICE_NOT_EXIST, FAILURE_INFO_SDK_DEVICE_NOT_EXIST);
    }

    /**
     * Wraps a failed device result; throwableConsumer later maps its error code to a failure code.
     */
    protected UpDeviceException getFailureException(UpDeviceResult result) {
        return new UpDeviceException(result);
    }
}
