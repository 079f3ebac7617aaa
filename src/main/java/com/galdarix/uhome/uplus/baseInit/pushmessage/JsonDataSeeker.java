/*
 * Walks a dot-separated key path through nested JSON objects and returns the final value only if
 * it is a String, otherwise null.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDataSeeker {

    public static String seekStringData(JSONObject object, String path) throws JSONException {
        return seekData(object, path, String.class);
    }

    private static <DataType> DataType seekData(JSONObject object, String path, Class<DataType> clazz) throws JSONException {
        if (object == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // Example: "body.extData.api.apiType" gives four keys; the first three must resolve to
        // JSONObjects and the fourth to a String.
        String[] split = path.split("\\.");
        for (int i = 0; i < split.length; i++) {
            String key = split[i];
            // isNull is true for both an absent key and an explicit JSON null, so either stops the
            // walk with null before get could throw.
            if (object.isNull(key)) {
                return null;
            }
            Object getObject = object.get(key);
            if (getObject == null) {
                return null;
            }
            if (i == split.length - 1) {
                if (clazz.isInstance(getObject)) {
                    return clazz.cast(getObject);
                } else {
                    return null;
                }
            } else {
                if (!(getObject instanceof JSONObject)) {
                    return null;
                }
                object = (JSONObject) getObject;
            }
        }
        return null;
    }

}
