/*
 * Turns the JSON reply to either AirConditionModel command into a DataResult whose data is a map
 * with retCode, retInfo and a list of JsonDeviceInfo, and hands it to the callback. getRetCode
 * routes by command ID to one of two parse methods. Both read the same body shape: a "data" array
 * of devices, each with a "recipe" array of timers. The get path also reads switchType, defaulting
 * it to 2. Any exception while parsing still delivers a result, marked FAILURE and carrying
 * whatever was read so far.
 */
package com.galdarix.uhome.uplus.business.devicectl.http.parser;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.http.IHttpResponseHandler;
import com.galdarix.uhome.uplus.business.devicectl.http.model.AirConditionModel;
import com.galdarix.uhome.uplus.business.devicectl.http.model.bean.JsonDeviceInfo;
import com.galdarix.uhome.uplus.business.devicectl.http.model.bean.JsonRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirConditionParser implements IHttpResponseHandler {

    /**
     * Created on the first getInstance call and reused afterwards; the public constructor still
     * allows separate instances.
     */
    private static AirConditionParser airConditionParser = null;

    public AirConditionParser() {
    }

    public static AirConditionParser getInstance() {
        if (null == airConditionParser) {
            airConditionParser = new AirConditionParser();
        }

        return airConditionParser;
    }

    /**
     * Returns null for every command; parsed results reach callers only through the callback
     * passed to getRetCode.
     */
    @Override
    public Map<String, Object> convertJSON2Map(int commandID, String json) {

        return null;
    }

    /**
     * Parsing happens here as a side effect, and the return value is always null; an unknown
     * command ID leaves the callback uncalled.
     */
    @Override
    public String getRetCode(int commandID, String json, OperationCallback<DataResult> callback) {

        switch (commandID) {
            case AirConditionModel.GET_RECIPE_TIMES:
                parseGetRecipeResponse(json, callback);
                break;
            case AirConditionModel.MODIFY_RECIPE_TIMES:
                parseModifyRecipeResponse(json, callback);
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Reads the same body shape as the get reply but never sets switchType, so each entry keeps
     * the int default 0.
     */
    private void parseModifyRecipeResponse(String json, OperationCallback<DataResult> callback) {

        DataResult<Map<String, Object>> dataResult = new DataResult<Map<String, Object>>();
        // These start as empty strings so that a failure result still carries strings, e.g. text
        // that is not JSON gives "" for both.
        String retCode = "";
        String retInfo = "";
        // Stays null until the "data" array is read, so a failure before that point puts null
        // under "data".
        List<JsonDeviceInfo> jsonDeviceInfoList = null;
        try {
            JSONObject resBr = new JSONObject(json);
            retCode = resBr.has("retCode") ? resBr.getString("retCode") : "";
            retInfo = resBr.has("retInfo") ? resBr.getString("retInfo") : "";

            // A missing or non-array "data" throws here and ends in the FAILURE branch.
            JSONArray jsonDevicesArray = resBr.getJSONArray("data");
            jsonDeviceInfoList = new ArrayList<JsonDeviceInfo>(jsonDevicesArray.length());
            for (int i = 0; i < jsonDevicesArray.length(); i++) {
                JSONObject jsonDevice = jsonDevicesArray.getJSONObject(i);
                JsonDeviceInfo jsonDeviceInfo = new JsonDeviceInfo();
                // An absent field falls back to "" or 0 instead of failing; a present value that
                // cannot be converted throws and fails the whole reply.
                jsonDeviceInfo.id = jsonDevice.has("id") ? jsonDevice.getString("id") : "";
                jsonDeviceInfo.name = jsonDevice.has("name") ? jsonDevice.getString("name") : "";
                jsonDeviceInfo.typeId = jsonDevice.has("typeId") ? jsonDevice.getString("typeId") : "";
                jsonDeviceInfo.createTime = jsonDevice.has("createTime") ? jsonDevice.getString("createTime") : "";
                jsonDeviceInfo.sort = jsonDevice.has("sort") ? jsonDevice.getInt("sort") : 0;
                jsonDeviceInfo.mac = jsonDevice.has("mac") ? jsonDevice.getString("mac") : "";
                jsonDeviceInfo.actived = jsonDevice.has("actived") ? jsonDevice.getInt("actived") : 0;

                JSONArray jsonRecipeArray = jsonDevice.has("recipe") ? jsonDevice.getJSONArray("recipe") : new JSONArray();
                jsonDeviceInfo.recipeList = new ArrayList<JsonRecipe>(jsonRecipeArray.length());
                for (int j = 0; j < jsonRecipeArray.length(); j++) {
                    JSONObject jsonRecipe = jsonRecipeArray.getJSONObject(j);
                    JsonRecipe recipe = new JsonRecipe();
                    recipe.time = jsonRecipe.has("time") ? jsonRecipe.getString("time") : "";
                    // Every key of "values" is copied with its value as a string, e.g.
                    // {"mode":"cool","temp":"26"} gives commands {mode=cool, temp=26}; for an
                    // empty object the loop never runs, so names() is not touched.
                    JSONObject jsonValue = jsonRecipe.has("values") ? jsonRecipe.getJSONObject("values") : new JSONObject();
                    recipe.commands = new HashMap<String, String>(jsonValue.length());
                    for (int k = 0; k < jsonValue.length(); k++) {
                        recipe.commands.put(jsonValue.names().getString(k), jsonValue.getString(jsonValue.names().getString(k)));
                    }
                    recipe.switchStatus = jsonRecipe.has("switchStatus") ? jsonRecipe.getInt("switchStatus") : 0;
                    jsonDeviceInfo.recipeList.add(recipe);
                }
                jsonDeviceInfoList.add(jsonDeviceInfo);
            }

        } catch (Exception ex) {
            // On failure, "data" holds the devices finished before the error, or null if the array
            // was never reached.
            ex.printStackTrace();

            Map<String, Object> resultmap = new HashMap<String, Object>();
            resultmap.put("retCode", retCode);
            resultmap.put("retInfo", retInfo);
            resultmap.put("data", jsonDeviceInfoList);
            dataResult.setDesc(retInfo);
            dataResult.setData(resultmap);
            dataResult.setError(OperationError.FAILURE);
            callback.onResult(dataResult);

            return;
        }

        Map<String, Object> resultmap = new HashMap<String, Object>();
        resultmap.put("retCode", retCode);
        resultmap.put("retInfo", retInfo);
        resultmap.put("data", jsonDeviceInfoList);
        dataResult.setDesc(retInfo);
        dataResult.setData(resultmap);
        // SUCCESS means only that parsing finished; retCode is not inspected, so the caller must
        // check it in the map for a server-side error.
        dataResult.setError(OperationError.SUCCESS);
        callback.onResult(dataResult);

    }

    /**
     * 解析获取定时器的结果
     */
    private void parseGetRecipeResponse(String json, OperationCallback<DataResult> callback) {

        DataResult<Map<String, Object>> dataResult = new DataResult<Map<String, Object>>();
        String retCode = "";
        String retInfo = "";
        List<JsonDeviceInfo> jsonDeviceInfoList = null;
        try {
            JSONObject resBr = new JSONObject(json);
            retCode = resBr.has("retCode") ? resBr.getString("retCode") : "";
            retInfo = resBr.has("retInfo") ? resBr.getString("retInfo") : "";

            JSONArray jsonDevicesArray = resBr.getJSONArray("data");
            jsonDeviceInfoList = new ArrayList<JsonDeviceInfo>(jsonDevicesArray.length());
            for (int i = 0; i < jsonDevicesArray.length(); i++) {
                JSONObject jsonDevice = jsonDevicesArray.getJSONObject(i);
                JsonDeviceInfo jsonDeviceInfo = new JsonDeviceInfo();
                jsonDeviceInfo.id = jsonDevice.has("id") ? jsonDevice.getString("id") : "";
                jsonDeviceInfo.name = jsonDevice.has("name") ? jsonDevice.getString("name") : "";
                jsonDeviceInfo.typeId = jsonDevice.has("typeId") ? jsonDevice.getString("typeId") : "";
                jsonDeviceInfo.createTime = jsonDevice.has("createTime") ? jsonDevice.getString("createTime") : "";
                jsonDeviceInfo.sort = jsonDevice.has("sort") ? jsonDevice.getInt("sort") : 0;
                jsonDeviceInfo.mac = jsonDevice.has("mac") ? jsonDevice.getString("mac") : "";
                jsonDeviceInfo.actived = jsonDevice.has("actived") ? jsonDevice.getInt("actived") : 0;

                JSONArray jsonRecipeArray = jsonDevice.has("recipe") ? jsonDevice.getJSONArray("recipe") : new JSONArray();
                jsonDeviceInfo.recipeList = new ArrayList<JsonRecipe>(jsonRecipeArray.length());
                for (int j = 0; j < jsonRecipeArray.length(); j++) {
                    JSONObject jsonRecipe = jsonRecipeArray.getJSONObject(j);
                    JsonRecipe recipe = new JsonRecipe();
                    recipe.time = jsonRecipe.has("time") ? jsonRecipe.getString("time") : "";
                    JSONObject jsonValue = jsonRecipe.has("values") ? jsonRecipe.getJSONObject("values") : new JSONObject();
                    recipe.commands = new HashMap<String, String>(jsonValue.length());
                    for (int k = 0; k < jsonValue.length(); k++) {
                        recipe.commands.put(jsonValue.names().getString(k), jsonValue.getString(jsonValue.names().getString(k)));
                    }
                    recipe.switchStatus = jsonRecipe.has("switchStatus") ? jsonRecipe.getInt("switchStatus") : 0;
                    // An absent switchType becomes 2 here, while the modify path leaves it at 0.
                    recipe.switchType = jsonRecipe.has("switchType") ? jsonRecipe.getInt("switchType") : 2;
                    jsonDeviceInfo.recipeList.add(recipe);
                }
                jsonDeviceInfoList.add(jsonDeviceInfo);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, Object> resultmap = new HashMap<String, Object>();
            resultmap.put("retCode", retCode);
            resultmap.put("retInfo", retInfo);
            resultmap.put("data", jsonDeviceInfoList);
            dataResult.setDesc(retInfo);
            dataResult.setData(resultmap);
            dataResult.setError(OperationError.FAILURE);
            callback.onResult(dataResult);

            return;
        }

        Map<String, Object> resultmap = new HashMap<String, Object>();
        resultmap.put("retCode", retCode);
        resultmap.put("retInfo", retInfo);
        resultmap.put("data", jsonDeviceInfoList);
        dataResult.setDesc(retInfo);
        dataResult.setData(resultmap);
        dataResult.setError(OperationError.SUCCESS);
        // The callback runs outside the try block, so an exception it throws is not turned into a
        // FAILURE result.
        callback.onResult(dataResult);

    }

}
