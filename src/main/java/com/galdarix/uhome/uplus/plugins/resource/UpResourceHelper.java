/*
 * Checks resource request parameters and turns resource records and operation results into the
 * org.json objects that plugin callers receive. isInvalidType and isInvalidParameters screen input
 * before the resource manager is called, and isInstall checks whether a record is already active.
 * Resource records are converted by serialising each one with Gson and parsing the text back into
 * a JSONObject. The createJsonResult variants map either a list result or a single operation
 * result into retCode, retInfo and data fields. Where conversion throws JSONException, they log
 * the error and return the generic 900004 error result instead.
 */
package com.galdarix.uhome.uplus.plugins.resource;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpResourceHelper {

    /**
     * Only active entries are fetched, through the anonymous filter. The method returns true on
     * the first entry whose name, type and version all equal those of resourceInfo. An entry with
     * the same name and type but another version gives false, and so does an empty list.
     */
    public static boolean isInstall(UpResourceManager upResManager, final UpResourceInfo resourceInfo) {
        List<UpResourceInfo> list = upResManager.getEntireList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo upResourceInfo) {
                return upResourceInfo.isActive();
            }
        });
        for (UpResourceInfo info : list) {
            boolean equalsName = info.getName().equals(resourceInfo.getName());
            boolean equalsType = info.getType().equals(resourceInfo.getType());
            boolean equalsVersion = info.getVersion().equals(resourceInfo.getVersion());
            if (equalsName && equalsType && equalsVersion) {
                return true;
            }
        }
        return false;
    }


    /**
     * The parameters are invalid if any one of the three is blank by the resource module's
     * isBlank. All three are checked even when the first already fails.
     */
    public static boolean isInvalidParameters(String name, String type, String version) {
        boolean isNameBlank = com.galdarix.uhome.uplus.resource.UpResourceHelper.isBlank(name);
        boolean isTypeBlank = com.galdarix.uhome.uplus.resource.UpResourceHelper.isBlank(type);
        boolean isVersionBlank = com.galdarix.uhome.uplus.resource.UpResourceHelper.isBlank(version);
        return isNameBlank || isTypeBlank || isVersionBlank;
    }

    /**
     * Text that fromText cannot map gives null and counts as invalid. Only the six listed types
     * return false, and any other constant of the enum falls through to true.
     */
    public static boolean isInvalidType(String type) {
        UpResourceType upResourceType = UpResourceType.fromText(type);
        if (upResourceType == null) {
            return true;
        }
        switch (upResourceType) {
            case MPAAS:
            case HTML:
            case API_CLOUD:
            case REACT_NATIVE:
            case DEVICE_CONFIG:
            case ALL_RES:
                return false;
        }
        return true;
    }

    /**
     * Callers use this only after isInvalidType has passed, so within this plugin the result is
     * one of the accepted types.
     */
    static UpResourceType getResourceType(String type) {
        return UpResourceType.fromText(type);
    }

    /**
     * Each record is written to a JSON string by Gson and parsed back, so the keys follow Gson's
     * default naming of UpResourceInfo's fields. A null list gives null, an empty list gives an
     * empty array, and a parse failure propagates to the caller.
     */
    public static JSONArray resourceInfoListToJsonArray(List<UpResourceInfo> infoList) throws JSONException {
        if (infoList == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        for (UpResourceInfo upResourceInfo : infoList) {
            String jsonString = gson.toJson(upResourceInfo);
            JSONObject json = new JSONObject(jsonString);
            jsonArray.put(json);
        }
        return jsonArray;
    }

    public static JSONObject resourceInfoToJsonObject(final UpResourceInfo info) throws JSONException {
        if (info == null) {
            return null;
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(info);
        return new JSONObject(jsonString);
    }

    /**
     * The base fields are built first and the list is attached as data afterwards. If any step
     * throws JSONException, the whole object is replaced by the 900004 error, so no base fields
     * survive.
     */
    public static JSONObject createJsonResult(UpBaseResult<List<UpResourceInfo>> callbackResult) {
        JSONObject json = UpPluginHelper.baseResultToJsonObjectNoData(callbackResult);
        try {
            List<UpResourceInfo> extraData = callbackResult.getExtraData();
            JSONArray dataArray = resourceInfoListToJsonArray(extraData);
            UpPluginHelper.putRetData(json, dataArray);
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            json = UpPluginHelper.createJsonResult("900004", UpPluginErrors.getInfoByCode("900004"), null);
        }
        return json;
    }

    /**
     * The callback code chooses the payload. 000000 carries the full resource info, 150001 carries
     * only progress, 150004 carries action and taskId, and 150005 carries taskId. Any other code,
     * null included, leaves retJson as an empty object, and a null argument returns null.
     */
    public static JSONObject createJsonResult(final UpResourceOperateResult extraData) throws JSONException {
        if (extraData == null) {
            return null;
        }
        Gson gson = new Gson();
        String operateRetCode = extraData.getCallbackCode();
        JSONObject retJson = new JSONObject();
        if ("000000".equals(operateRetCode)) {
            // 000000	操作成功
            String json = gson.toJson(extraData.getUpResourceInfo());
            JSONObject retData = new JSONObject(json);
            retJson = UpPluginHelper.createJsonResult("000000", "操作成功", retData);
        } else if ("150001".equals(operateRetCode)) {
            //  150001	进度
            JSONObject retData = new JSONObject();
            JsonUtils.put(retData, "progress", extraData.getProgress());
            retJson = UpPluginHelper.createJsonResult("150001", "进度", retData);
        } else if ("150004".equals(operateRetCode)) {
            // 150004 网络提示
            JSONObject retData = new JSONObject();
            JsonUtils.put(retData, "action", extraData.getAction());
            JsonUtils.put(retData, "taskId", extraData.getTaskId());
            retJson = UpPluginHelper.createJsonResult("150004", "网络提示", retData);
        } else if ("150005".equals(operateRetCode)) {
            // 150005	操作执行中
            JSONObject retData = new JSONObject();
            JsonUtils.put(retData, "taskId", extraData.getTaskId());
            retJson = UpPluginHelper.createJsonResult("150005", "操作执行中", retData);
        }
        return retJson;
    }

    /**
     * The retCode and retInfo values come from the extra code and extra info of the result. A
     * non-null extraData must be an UpResourceOperateResult, or the cast throws.
     */
    public static <ExtraData> JSONObject createOperateJsonResult(final UpBaseResult<ExtraData> callbackResult) {
        JSONObject retJson = new JSONObject();
        String retCode = callbackResult.getExtraCode();
        String retInfo = callbackResult.getExtraInfo();
        ExtraData extraData = callbackResult.getExtraData();
        try {
            JsonUtils.put(retJson, "retCode", retCode);
            JsonUtils.put(retJson, "retInfo", retInfo);
            if (extraData != null) {
                JSONObject jsonData = createJsonResult((UpResourceOperateResult) extraData);
                UpPluginHelper.putRetData(retJson, jsonData);
            }
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            retJson = UpPluginHelper.createJsonResult("900004", UpPluginErrors.getInfoByCode("900004"), null);
        }
        return retJson;
    }

    /**
     * This is the list counterpart of createOperateJsonResult, and a non-null extraData must be a
     * list of UpResourceInfo. A null extraData leaves the data field out entirely.
     */
    public static <ExtraData> JSONObject createResourceJsonResult(final UpBaseResult<ExtraData> callbackResult) {
        JSONObject retJson = new JSONObject();
        String retCode = callbackResult.getExtraCode();
        String retInfo = callbackResult.getExtraInfo();
        ExtraData extraData = callbackResult.getExtraData();
        try {
            JsonUtils.put(retJson, "retCode", retCode);
            JsonUtils.put(retJson, "retInfo", retInfo);
            if (extraData != null) {
                JSONArray jsonData = resourceInfoListToJsonArray((List<UpResourceInfo>) extraData);
                UpPluginHelper.putRetData(retJson, jsonData);
            }
        } catch (JSONException e) {
            UpPluginLog.logger().error(e.getMessage(), e);
            retJson = UpPluginHelper.createJsonResult("900004", UpPluginErrors.getInfoByCode("900004"), null);
        }
        return retJson;
    }


    /**
     * Only the 000000 code counts as complete. A null argument, progress, a network prompt or a
     * running code all give false.
     */
    public static boolean isComplete(UpResourceOperateResult operateResult) {
        if (operateResult == null) {
            return false;
        }
        String operateRetCode = operateResult.getCallbackCode();
        return "000000".equals(operateRetCode);
    }

}
