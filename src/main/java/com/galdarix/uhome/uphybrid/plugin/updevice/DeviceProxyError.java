/*
 * Defines result codes for device proxy replies, each with a fixed code, a fixed text and a
 * mutable data slot. Callers set data and then call toJsonObject, which builds the reply and
 * clears the slot, so data is used by the next serialisation only. Because each constant is
 * shared, its slot is shared by every user of that constant. valueOf(UpDeviceResult) maps a device
 * result to a constant and loads the result's extra info as data.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice;

import android.util.Log;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.uphybrid.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceProxy错误定义
 */
public enum DeviceProxyError {

    OK               ("00000", "操作成功"),
    UNKNOWN          ("99999", "未知错误"),
    FUNC_NOT_SUPPORT ("90001", "不支持的方法"),
    ILLEGAL_ARGUMENT ("10001", "非法参数错误"),
    OBJ2JSON_FAIL    ("10002", "对象转JSON错误"),
    DEVICE_NOT_EXIST ("10003", "设备不存在"),
    EXEC_FAIL        ("20001", "UpDevice操作失败"),
    EXEC_INVALID     ("20002", "UpDevice无效操作"),
    EXEC_TIMEOUT     ("20003", "UpDevice操作超时");

    private final String code;
    private final String info;
    private Object data;

    /**
     * Every constant uses this form, so data starts out null.
     */
    DeviceProxyError(final String code, final String info) {
        this(code, info, null);
    }

    DeviceProxyError(final String code, final String info, final Object data) {
        this.code = code;
        this.info = info;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public Object getData() {
        return data;
    }

    public void setData(final Object data) {
        this.data = data;
    }

    public void reset() {
        setData(null);
    }

    public JSONObject toJsonObject() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", code);
            jsonObject.put("retInfo", info);
            // Null data is written as JSONObject.NULL so the retData key is still present, e.g. OK
            // with no data gives {"retCode":"00000","retInfo":"操作成功","retData":null}.
            if (data == null) {
                jsonObject.put("retData", JSONObject.NULL);
            } else {
                jsonObject.put("retData", data);
            }
        } catch (JSONException e) {
            Utils.logger.warning("DeviceProxyError.toJsonObject: create JSONObject error."
                                         + "\n" + Log.getStackTraceString(e));
        } finally {
            // Clearing in finally runs even when building the object failed, so data set for one
            // reply is not carried into the next.
            reset();
        }
        return jsonObject;
    }

    public static DeviceProxyError valueOf(final UpDeviceResult result) {
        DeviceProxyError error;
        // A null result gives UNKNOWN and leaves its data slot as it was.
        if (null == result) {
            error = UNKNOWN;
        } else {
            switch (result.getError()) {
                case SUCCESS:
                    error = OK;
                    break;
                case FAILURE:
                    error = EXEC_FAIL;
                    break;
                case INVALID:
                    error = EXEC_INVALID;
                    break;
                case TIMEOUT:
                    error = EXEC_TIMEOUT;
                    break;
                default:
                    error = UNKNOWN;
                    break;
            }
            error.setData(result.getExtraInfo());
        }
        return error;
    }

}
