/*
 * Forwards a container's requestPermissionV2 call to the delegate's requestPermissionV2 and
 * returns the outcome as a JSON array. The Activity, permission names and request-now flag come
 * from subclass hooks. Each PermissionResult the delegate reports becomes an object with name and
 * granted fields, and the delegate's error code, extra code and extra info are kept.
 */
package com.galdarix.uhome.uplus.plugins.permission.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.permission.PermissionResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestPermissionV2<Arguments extends Object, ContainerContext extends Object>
        extends UpPermissionPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "requestPermissionV2";

    public RequestPermissionV2() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback<JSONArray> baseCallback = createBaseCallback(containerContext);

        Activity activity = getActivity();

        String[] permissions = getPermissions(arguments);

        boolean needRequestNow = isNeedRequestNow(arguments);

        delegate.requestPermissionV2(permissions, activity, needRequestNow, new UpBaseCallback<ArrayList<PermissionResult>>() {
            @Override
            public void onResult(UpBaseResult<ArrayList<PermissionResult>> result) {
                JSONArray jsonArray = new JSONArray();
                // A null or empty list gives an empty array. Otherwise order follows the delegate,
                // so storage denied then camera granted become [{name: storage, granted: false},
                // {name: camera, granted: true}].
                if (result.getExtraData() != null && result.getExtraData().size() > 0) {
                    for (int i = 0; i < result.getExtraData().size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("name", result.getExtraData().get(i).getName());
                            jsonObject.put("granted", result.getExtraData().get(i).isGranted());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsonArray.put(jsonObject);
                    }
                }
                UpBaseResult<JSONArray> jsonObjectResult = new UpBaseResult<>(result.getErrorCode(),
                        jsonArray, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(jsonObjectResult);
            }
        });
    }

    protected abstract Activity getActivity();

    protected abstract String[] getPermissions(Arguments arguments);

    protected abstract boolean isNeedRequestNow(Arguments arguments);


}
