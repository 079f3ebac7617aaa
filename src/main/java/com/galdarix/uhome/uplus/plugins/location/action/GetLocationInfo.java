/*
 * Forwards a container's getLocationInfo request to the location delegate and returns the location
 * to the container as JSON. execute takes the GPS settings proxy and the request-now flag from the
 * subclass hooks and passes both to the delegate. It then converts the UpLocation the delegate
 * reports into a JSONObject for the container callback, while destroy only forwards to the
 * delegate.
 */
package com.galdarix.uhome.uplus.plugins.location.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.location.UpGpsSettingsProxy;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;
import com.galdarix.uhome.uplus.plugins.location.UpLocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetLocationInfo<Arguments extends Object, ContainerContext extends Object>
        extends UpLocationPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getLocationInfo";

    public GetLocationInfo() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback<JSONObject> baseCallback = createBaseCallback(containerContext);

        final UpGpsSettingsProxy upGpsSettingsProxy = getUpGpsSettingsProxy();

        final boolean needRequestNow = needRequestNow(arguments);

        delegate.getLocationInfo(needRequestNow, upGpsSettingsProxy, new UpBaseCallback<UpLocation>() {
            @Override
            public void onResult(UpBaseResult<UpLocation> result) {
                JSONObject jsonObject = null;
                try {
                    // If conversion throws JSONException, the payload becomes the result JSON
                    // built for code 900004. The delegate's own error code, extra code and extra
                    // info are still passed on unchanged below.
                    jsonObject = UpLocationHelper.locationToJsonObject(result.getExtraData());
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    jsonObject = UpPluginHelper.createJsonResult("900004",
                            UpPluginErrors.getInfoByCode("900004"), null);
                }

                UpBaseResult<JSONObject> jsonObjectResult = new UpBaseResult<>(result.getErrorCode(),
                        jsonObject, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(jsonObjectResult);
            }
        });
    }

    public void destroy() {
        this.delegate.destroy();
    }

    /**
     * Supplied by the subclass and passed to the delegate as is on each execute call.
     */
    protected abstract UpGpsSettingsProxy getUpGpsSettingsProxy();

    /**
     * Decides from the call arguments whether the delegate is asked to fetch a location now; the
     * value is forwarded unchanged.
     */
    protected abstract boolean needRequestNow(Arguments arguments);
}
