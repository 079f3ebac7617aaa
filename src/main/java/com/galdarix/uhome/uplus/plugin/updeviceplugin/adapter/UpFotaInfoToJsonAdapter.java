/*
 * Converts one upgrade status into a JSONObject with upgradeStatus and upgradeErrInfo.
 * upgradeErrInfo is a JSON string rebuilt from braced "key=value" error text. execute fetches the
 * registered instance by KEY and calls convert, returning null when the factory yields another
 * type.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpFotaInfoToJsonAdapter extends UpDevicePluginNebulaAdapter
        implements UpDevicePluginAdapter<UpDeviceFotaStatusInfo, JSONObject> {

    public static final String KEY = "UpFotaInfoToJsonAdapter";

    @Override
    public JSONObject convert(UpDeviceFotaStatusInfo fotaStatusInfo) throws JSONException {
        /*单个升级信息转换*/
        JSONObject fotaJsonObj = new JSONObject();
        // A null status gives an empty object rather than null.
        if (fotaStatusInfo == null) {
            return fotaJsonObj;
        }
        JsonHelper.put(fotaJsonObj, "upgradeStatus", fotaStatusInfo.upgradeStatus());
        JsonHelper.put(fotaJsonObj, "upgradeErrInfo", handleErrInfo(fotaStatusInfo));

        return fotaJsonObj;
    }

    @SuppressWarnings("unchecked")
    private String handleErrInfo(UpDeviceFotaStatusInfo statusInfo) {
        String errInfo = statusInfo.upgradeErrInfo();
        // Blank error text yields null, so upgradeErrInfo carries no text at all.
        if (UpBaseHelper.isBlank(errInfo)) {
            return null;
        }

        JSONObject fbErrInfo = new JSONObject();

        try {
            // Parses "key=value" pairs between the outer braces and keeps code and description
            errInfo = errInfo.substring(errInfo.indexOf("{") + 1, errInfo.lastIndexOf("}"));
            String[] values = errInfo.split(",");
            String code = "", description = "";
            for (String value : values) {
                String[] str = value.split("=");
                if ("code".equals(str[0].trim())) {
                    code = str[1];
                }
                if ("description".equals(str[0].trim())) {
                    description = str[1];
                }
            }
            JsonHelper.put(fbErrInfo, "code", code);
            JsonHelper.put(fbErrInfo, "description", description);
        } catch (Throwable e) {
            Log.logger().info("handleErrInfo error:{}", e.getMessage());
        }

        // Returns the JSON text even on failure, so callers get a string either way.
        return fbErrInfo.toString();
    }

    /**
     * Static entry point; the KEY lookup goes through the shared factory.
     */
    public static JSONObject execute(UpDeviceFotaStatusInfo statusInfo) throws JSONException {
        UpDevicePluginAdapter<UpDeviceFotaStatusInfo, JSONObject> adapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        JSONObject result = null;
        if (adapter instanceof UpFotaInfoToJsonAdapter) {
            result = ((UpFotaInfoToJsonAdapter) adapter).convert(statusInfo);
        }
        return result;
    }
}
