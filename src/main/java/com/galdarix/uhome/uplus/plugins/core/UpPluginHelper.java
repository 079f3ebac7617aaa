/*
 * Builds UpBaseResult values with fixed codes and messages and turns results into JSON objects
 * with the keys retCode, retInfo and, when present, retData. The success, failure, invalid and
 * timeout builders all go through createResult. Each appends caller detail to the standard message
 * via concatExtraInfo, so caller info is added after the standard text rather than replacing it.
 * It also converts lists of UpTypedNode into JSON arrays.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.storage.node.UpTypedNode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件通用业务助手
 */
public class UpPluginHelper {

    /**
     * Returns current alone when extraInfo is blank per UpBaseHelper.isBlank; otherwise, for
     * example, current 操作失败 with extraInfo no device gives 操作失败: 'no device'.
     */
    private static String concatExtraInfo(String current, String extraInfo) {
        if (UpBaseHelper.isBlank(extraInfo)) {
            return current;
        } else {
            return current + ": '" + extraInfo + "'";
        }
    }

    /**
     * 构建成功的业务结果
     */
    public static <ExtraData> UpBaseResult<ExtraData> createSuccessResult(
            ExtraData extraData) {
        return createSuccessResult(extraData, null);
    }

    /**
     * 构建成功的业务结果，可以附加业务信息，如：刷新成功、结束上传...
     */
    public static <ExtraData> UpBaseResult<ExtraData> createSuccessResult(ExtraData extraData, String extraInfo) {
        return createResult(UpBaseCode.SUCCESS,
                extraData,
                UpPluginErrors.ExtraCode.SUCCESS,
                concatExtraInfo(UpPluginErrors.ExtraInfo.SUCCESS, extraInfo));
    }

    /**
     * 构建失败的业务结果（默认错误码=900000）
     */
    public static <ExtraData> UpBaseResult<ExtraData> createFailureResult(String extraInfo) {
        return createResult(UpBaseCode.FAILURE,
                null,
                UpPluginErrors.ExtraCode.FAILURE,
                concatExtraInfo(UpPluginErrors.ExtraInfo.FAILURE, extraInfo));
    }

    /**
     * 构建失败的业务结果
     */
    public static <ExtraData> UpBaseResult<ExtraData> createFailureResult(String extraCode, String extraInfo) {
        // The extra code is the caller's, but the message is still prefixed with the generic
        // failure text whatever that code is.
        return createResult(UpBaseCode.FAILURE,
                null,
                extraCode,
                concatExtraInfo(UpPluginErrors.ExtraInfo.FAILURE, extraInfo));
    }

    /**
     * 构建操作无效的业务结果（默认错误码=900001）
     */
    public static <ExtraData> UpBaseResult<ExtraData> createInvalidResult(String extraInfo) {
        return createResult(UpBaseCode.INVALID,
                null,
                UpPluginErrors.ExtraCode.INVALID,
                concatExtraInfo(UpPluginErrors.ExtraInfo.INVALID, extraInfo));
    }

    /**
     * 构建操作超时的的业务结果（默认错误码=900002）
     */
    public static <ExtraData> UpBaseResult<ExtraData> createTimeoutResult(String extraInfo) {
        return createResult(UpBaseCode.TIMEOUT,
                null,
                UpPluginErrors.ExtraCode.TIMEOUT,
                concatExtraInfo(UpPluginErrors.ExtraInfo.TIMEOUT, extraInfo));
    }

    /**
     * 构建业务结果
     */
    public static <ExtraData> UpBaseResult<ExtraData> createResult(UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo) {
        return new UpBaseResult<>(errorCode, extraData, extraCode, extraInfo);
    }

    /**
     * 将UpBaseResult转成JSONObject
     * 1.如果isSuccessful()==true，retCode统一为000000
     * 2.如果isSuccessful()==false，retCode为结果中的错误码
     * 注意：ExtraData数据丢弃
     */
    public static JSONObject baseResultToJsonObjectNoData(UpBaseResult<?> result) {
        return baseResultToJsonObject(result, null);
    }

    /**
     * 将UpBaseResult转成JSONObject
     * 1.如果isSuccessful()==true，retCode统一为000000
     * 2.如果isSuccessful()==false，retCode为结果中的错误码
     */
    public static JSONObject baseResultToJsonObject(UpBaseResult<?> result, Object retData) {
        String upCode = result.getExtraCode();
        // A successful result whose extra code is, for example, 150001 is reported as 000000,
        // while a failed result keeps its own code; extra info passes through either way.
        if (result.isSuccessful() && !UpBaseHelper.equals(upCode, UpPluginErrors.ExtraCode.SUCCESS)) {
            upCode = UpPluginErrors.ExtraCode.SUCCESS;
        }
        // retData comes from the argument, not the result, so the result's own extra data is
        // ignored.
        return createJsonResult(upCode, result.getExtraInfo(), retData);
    }

    /**
     * 创建JSONObject数据对象
     */
    public static JSONObject createJsonResult(UpBaseResult<?> result) {
        // Unlike baseResultToJsonObject, keeps the result's extra code as is and includes its
        // extra data.
        return createJsonResult(result.getExtraCode(), result.getExtraInfo(), result.getExtraData());
    }

    /**
     * 创建JSONObject数据对象
     */
    public static JSONObject createJsonResult(String retCode,
                                             String retInfo,
                                             Object retData) {
        JSONObject retObject = new JSONObject();
        // A JSONException is logged and the partly filled object is still returned, so callers
        // never get null.
        try {
            JsonUtils.put(retObject, "retCode", retCode);
            JsonUtils.put(retObject, "retInfo", retInfo);

            // Null data leaves the retData key out entirely instead of storing a JSON null.
            if (null != retData) {
                JsonUtils.put(retObject, "retData", retData);
            }
        } catch (JSONException e) {
            UpPluginLog.logger().warn(e.getMessage(), e);
        }

        return retObject;
    }

    /**
     * 将结果信息放入到retData下
     */
    public static void putRetData(JSONObject retObject, Object retData) {
        // Null data leaves retObject untouched.
        if (null == retData) {
            return;
        }

        try {
            JsonUtils.put(retObject, "retData", retData);
        } catch (JSONException e) {
            UpPluginLog.logger().warn(e.getMessage(), e);
        }
    }

    /**
     * 将UpTypedNode列表转换成JSONArray
     */
    public static <T> JSONArray upTypeNodeJsonArray(List<T> UpTypedNodeList) {
        JSONArray array = new JSONArray();
        // A null list yields an empty array, never null.
        if (null == UpTypedNodeList) {
            return array;
        }

        array = new JSONArray();
        for (T t : UpTypedNodeList) {
            // Elements that are not UpTypedNode are skipped without notice, so the array can be
            // shorter than the list.
            if (t instanceof UpTypedNode) {
                UpTypedNode upTypedNode = (UpTypedNode) t;

                JSONObject object = new JSONObject();
                try {
                    object.put("createTime", upTypedNode.getCreateTime());
                    object.put("name", upTypedNode.getName());
                    object.put("type", upTypedNode.getType());
                    object.put("value", upTypedNode.getTypedValue());
                    object.put("updateTime", upTypedNode.getUpdateTime());

                    // The object is added only after all five fields are put; a JSONException
                    // drops that node and the loop continues.
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return array;
    }

}
