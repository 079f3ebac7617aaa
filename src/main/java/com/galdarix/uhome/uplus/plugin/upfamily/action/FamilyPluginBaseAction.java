/*
 * Provides the common base for family plugin actions. The platform entry point execute(methodName,
 * payload, activity) runs the superclass handling, logs the call, and then hands the payload to
 * the abstract execute(userDomain, argument) with the domain taken from UpFamilyPluginManager. An
 * exception thrown there is logged and reported as the unknown-error failure. The protected
 * helpers turn domain results, or fixed error cases, into a JSON result through onResult.
 * Subclasses use them both to validate input and to answer.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action;

import android.app.Activity;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.UpFamilyPluginManager;
import com.galdarix.uhome.uplus.plugin.upfamily.model.BatchProcessDeviceList;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FamilyPluginBaseAction extends UpPluginAction {
    /**
     * Shared by the helpers on this action instance; handleBatchDeviceResult uses it to serialize
     * the batch result.
     */
    protected Gson gson = new Gson();

    /**
     * The platform is stored on the superclass through setPluginPlatform before any execute call.
     */
    public FamilyPluginBaseAction(PluginPlatform mPlatform) {
        this.setPluginPlatform(mPlatform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        // Every success goes out with code "000000" and the same fixed message, with the data
        // passed in unchanged as its payload.
        return ResultUtil.createJsonResult("000000",
                "\u64cd\u4f5c\u6210\u529f", data);
    }

    @Override
    public void execute(String methodName, JSONObject requestPayload, Activity activity) {
        // The superclass handling runs first, before the payload is logged or dispatched.
        super.execute(methodName, requestPayload, activity);
        FamilyPluginLogger.logger().info("action = {}, argument = {}", getAction(), requestPayload);

        try {
            // The domain comes from the manager each call, so a domain set later through
            // setUpUserDomain is used by later calls.
            execute(UpFamilyPluginManager.getInstance().getUserDomain(), requestPayload);
        } catch (Exception e) {
            // The exception is passed as the last argument, after the two placeholders, so its
            // stack trace is logged as well.
            FamilyPluginLogger.logger().error("action:{}, error info:{} ",
                    getAction(), e.toString(), e);
            invokeUnknownError();
        }
    }

    /**
     * Subclasses implement their action here and report through onResult, normally via the invoke
     * helpers; anything they throw becomes the unknown-error failure.
     */
    public abstract void execute(UpUserDomain userDomain, JSONObject methodArgument) throws Exception;

    protected JSONObject optJsonObject(JSONObject methodArgument, String name) throws JSONException {
        // A missing key yields an empty object; a key present with a non-object value, JSON null
        // included, makes getJSONObject throw JSONException.
        if (!methodArgument.has(name)) {
            return new JSONObject();
        } else {
            return methodArgument.getJSONObject(name);
        }
    }

    /**
     * The family named by "familyId" once it and the given keys are all non-blank; otherwise
     * answers the illegal-argument or family-not-exists failure and gives null.
     */
    protected Family requireFamily(UpUserDomain userDomain, JSONObject methodArgument, String... keys) {
        // Keys are checked in order and the first blank one stops the search. For example, keys
        // ("roomId") with roomId "" sends the illegal-argument failure and never looks up
        // familyId.
        for (String key : keys) {
            if (UpBaseHelper.isBlank(JsonUtil.optString(methodArgument, key))) {
                invokeIllegalArgument(methodArgument);
                return null;
            }
        }
        // familyId is checked even when the caller did not list it among keys.
        String familyId = JsonUtil.optString(methodArgument, "familyId");
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(methodArgument);
            return null;
        }
        User user = userDomain.getUser();
        // A missing user is reported as family-not-exists, not as user-not-login.
        Family family = user == null ? null : user.getFamilyById(familyId);
        // A failure result has already been sent when null comes back, so callers must return
        // without answering again.
        if (family == null) {
            invokeFamilyNotExists();
        }
        return family;
    }

    protected void invokeUnknownError() {
        this.onResult(createFailureResult("999999",
                "\u672a\u77e5\u9519\u8bef"));
    }

    protected void invokeIllegalArgument(JSONObject methodArgument) {
        // The whole argument object is embedded in the message through its toString, so
        // methodArgument must not be null.
        this.onResult(createFailureResult("900003",
                String.format("\u975e\u6cd5\u53c2\u6570\u9519\u8bef(%s)", methodArgument.toString())));
    }

    protected void invokeFamilyNotExists() {
        this.onResult(createFailureResult("110003",
                "\u5bb6\u5ead\u4e0d\u5b58\u5728"));
    }

    protected void invokeTargetFamilyNotExists() {
        this.onResult(createFailureResult("110009",
                "\u76ee\u6807\u5bb6\u5ead\u4e0d\u5b58\u5728"));
    }

    protected void invokeBatchDevicesEmpty() {
        this.onResult(createFailureResult("110010",
                "\u6279\u91cf\u64cd\u4f5c\u8bbe\u5907\u5217\u8868\u4e3a\u7a7a"));
    }

    protected void invokeRoomNotExists() {
        this.onResult(createFailureResult("110004",
                "\u623f\u95f4\u4e0d\u5b58\u5728"));
    }

    protected void invokeFloorNotExists() {
        this.onResult(createFailureResult("110008",
                "\u697c\u5c42\u4e0d\u5b58\u5728"));
    }

    protected void invokeDeviceNotExists() {
        this.onResult(createFailureResult("110007",
                "\u5bb6\u5ead\u8bbe\u5907\u4e0d\u5b58\u5728"));
    }

    protected void invokeUserNotLogin() {
        this.onResult(createFailureResult("110001",
                "\u7528\u6237\u672a\u767b\u5f55"));
    }

    protected void invokeUserDataNotReady() {
        this.onResult(createFailureResult("110002",
                "\u7528\u6237\u6570\u636e\u672a\u5237\u65b0\u5b8c\u6210"));
    }

    protected void invokeBaseResult(UpBaseResult<?> result) {
        FamilyPluginLogger.logger().info("invokeBaseResult result = {} ", result);
        // On success the extra data, which may be null, becomes the payload as it stands; on
        // failure the result's own code and info are passed through.
        if (result.isSuccessful()) {
            Object extraData = result.getExtraData();
            this.onResult(createSuccessResult(extraData));
        } else {
            invokeFailureResult(result);
        }
    }

    protected void invokeBaseJsonResult(UpBaseResult<String> result) {
        FamilyPluginLogger.logger().info("invokeBaseJsonResult result = {} ", result);
        if (result.isSuccessful()) {
            JSONObject object = new JSONObject();
            try {
                // A parse failure is only logged, and success is still reported with the empty
                // object. For example, extraData "[1,2]" is not an object, so "{}" is sent.
                object = new JSONObject(result.getExtraData());
            } catch (Exception e) {
                FamilyPluginLogger.logger().error("invokeBaseJsonResult JSONException ={}", e);
            }
            this.onResult(createSuccessResult(object));
        } else {
            invokeFailureResult(result);
        }
    }

    protected void invokeFailureResult(UpBaseResult<?> result) {
        this.onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
    }

    /**
     * Gives null when the key is missing or its value is not an array; callers must check for null
     * before use.
     */
    protected JSONArray getJsonArray(JSONObject object, String name) {
        JSONArray jsonArray = null;
        try {
            jsonArray = object.getJSONArray(name);
        } catch (Exception e) {
            FamilyPluginLogger.logger().error("action = {}, JSONException = {}", getAction(), e.toString());
        }
        return jsonArray;
    }


    /**
     * 处理批量设备操作返回信息
     */
    protected void handleBatchDeviceResult(UpBaseResult<DeviceList> deviceResult) {
        if (deviceResult.isSuccessful()) {
            // The device list is converted to the batch model, written to JSON by Gson and
            // re-parsed into a JSONObject. If re-parsing fails, an empty object is sent as the
            // success payload.
            BatchProcessDeviceList batchProcessDeviceList = FamilyPluginHelper.convertBatchProcessDeviceList(deviceResult.getExtraData());

            JSONObject extraData =new JSONObject();
            try {
                extraData=new JSONObject(gson.toJson(batchProcessDeviceList));
            } catch (JSONException e) {
                FamilyPluginLogger.logger().error("action:{},exception:{}",getAction(),e.getMessage());
            }

            this.onResult(createSuccessResult(extraData));
        } else {
            // Same failure mapping as invokeFailureResult: the domain's code and info are passed
            // through unchanged.
            this.onResult(createFailureResult(deviceResult.getExtraCode(), deviceResult.getExtraInfo()));
        }
    }

}
