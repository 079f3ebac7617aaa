/*
 * Passes a page's system-permission query to the delegate's querySystemPermission with the names
 * from getPermissions and the activity from getActivity. The PermissionResult list comes back
 * rewritten as a JSON array of objects, while the result's codes and extra info stay as the
 * delegate set them. In UpPermissionPlugin this gives the same answer as the queryPermission
 * action.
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

/**
 * Action "querySystemPermission": answers the system's state of the named permissions. Subclasses read the permission names from the arguments. The delegate's
 * PermissionResult list is returned as a JSON array of {"name", "granted"}.
 */
public abstract class QuerySystemPermission<Arguments extends Object, ContainerContext extends Object>
        extends UpPermissionPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "querySystemPermission";

    public QuerySystemPermission() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        // Built ahead of the delegate call so the callback below can close over it and answer the
        // container.
        final UpBaseCallback<JSONArray> baseCallback = createBaseCallback(containerContext);

        // A null activity is passed on as it is; UpPermissionPlugin then reads the state under the
        // application context.
        delegate.querySystemPermission(getPermissions(arguments), getActivity(), new UpBaseCallback<ArrayList<PermissionResult>>() {
            @Override
            public void onResult(UpBaseResult<ArrayList<PermissionResult>> result) {
                JSONArray jsonArray = new JSONArray();
                // No list still yields an empty array alongside the delegate's codes, never a null
                // payload.
                if (result.getExtraData() != null) {
                    for (PermissionResult permissionResult : result.getExtraData()) {
                        JSONObject jsonObject = new JSONObject();
                        // The try wraps each entry on its own, so a put that throws still leaves
                        // that object in the array and later entries are kept.
                        try {
                            jsonObject.put("name", permissionResult.getName());
                            jsonObject.put("granted", permissionResult.isGranted());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                }
                // The array replaces the list as data; the three other fields are copied from the
                // delegate's result untouched.
                baseCallback.onResult(new UpBaseResult<>(result.getErrorCode(), jsonArray,
                        result.getExtraCode(), result.getExtraInfo()));
            }
        });
    }

    /**
     * Supplies the page's activity, or null when there is none.
     */
    protected abstract Activity getActivity();

    /**
     * The permission names to check, in the names the delegate maps, e.g. {"storage",
     * "microphone"}.
     */
    protected abstract String[] getPermissions(Arguments arguments);
}
