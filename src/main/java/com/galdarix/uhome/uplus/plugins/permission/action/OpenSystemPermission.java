/*
 * Bridges one page call to the permission delegate: execute builds the container's JSON callback,
 * passes the name from getPermission to openSystemPermission, and rewraps the Boolean answer as a
 * JSON object. The delegate's error code, extra code and extra info are passed through unchanged.
 */
package com.galdarix.uhome.uplus.plugins.permission.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action "openSystemPermission": opens the system setting of one permission (switches Bluetooth on).
 * Subclasses read the permission name from the arguments; the answer is {"result": true|false}.
 */
public abstract class OpenSystemPermission<Arguments extends Object, ContainerContext extends Object>
        extends UpPermissionPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "openSystemPermission";

    public OpenSystemPermission() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        // Created before the delegate call so the anonymous callback below can capture it and
        // answer the container.
        final UpBaseCallback<JSONObject> baseCallback = createBaseCallback(containerContext);

        delegate.openSystemPermission(getPermission(arguments), new UpBaseCallback<Boolean>() {
            @Override
            public void onResult(UpBaseResult<Boolean> result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // With org.json, putting a null Boolean removes the key, so a null answer
                    // gives an empty object rather than "result": null.
                    jsonObject.put("result", result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                baseCallback.onResult(new UpBaseResult<>(result.getErrorCode(), jsonObject,
                        result.getExtraCode(), result.getExtraInfo()));
            }
        });
    }

    /**
     * Returns one permission name as the delegate compares it, e.g. "location" or "bluetooth".
     */
    protected abstract String getPermission(Arguments arguments);
}
