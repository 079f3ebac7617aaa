/*
 * Forwards a container's isGpsEnabled call to the permission delegate and wraps the Boolean it
 * reports in a JSON object under the key isGpsEnabled. The delegate's error code, extra code and
 * extra info are kept. The Activity comes from the subclass through getActivity.
 */
package com.galdarix.uhome.uplus.plugins.permission.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IsGpsEnabled<Arguments extends Object, ContainerContext extends Object>
        extends UpPermissionPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "isGpsEnabled";

    public IsGpsEnabled() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback<JSONObject> baseCallback = createBaseCallback(containerContext);

        Activity activity = getActivity();
        delegate.isGpsEnabled(activity, new UpBaseCallback<Boolean>() {
            @Override
            public void onResult(UpBaseResult<Boolean> result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // If put throws, the stack trace is printed and the result is still sent with
                    // the object as it stands.
                    jsonObject.put("isGpsEnabled", result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UpBaseResult<JSONObject> jsonObjectResult = new UpBaseResult<>(result.getErrorCode(),
                        jsonObject, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(jsonObjectResult);
            }
        });
    }

    protected abstract Activity getActivity();
}
