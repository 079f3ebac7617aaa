/*
 * Fetches every device of a named fabric and returns them as one JSON object keyed by the engine's
 * map keys. The lookup and the JSON conversion run inside an RxJava Observable on a background
 * scheduler. The subscriber callbacks then report success or failure on the Android main thread.
 * internalExecute therefore returns before any result is sent.
 */
package com.galdarix.uhome.fabricengineplugin.action;

import android.app.Activity;

import com.galdarix.uhome.fabricengineplugin.convert.FabricPluginConvertHelper;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetDevicesByFabricAction
 *
 */
public class GetDevicesByFabricAction extends FabricPluginAction {

    public static final String ACTION_NAME = "getDevicesByFabricName";

    public GetDevicesByFabricAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected void internalExecute(String action, JSONObject arguments, Activity context) throws JSONException {
        String fabricName = getStringFromJSONObject(arguments, "fabricName");
        Log.logger().info("[FE_UpPluginFabricManager] GetDevicesByFabricAction --> fabricName" + fabricName);
        try {
            Observable
                    .create((ObservableOnSubscribe<JSONObject>) e -> {
                        Log.logger().info("[FE_UpPluginFabricManager] GetDevicesByFabricAction --> start");
                        Map<String, FabricDevice> map = FabricPlugin.getInstance().getDevicesByFabricName(fabricName);
                        // When the engine returns no map, no JSON is built and the emitter is
                        // finished early.
                        if (map == null) {
                            e.onNext(null);
                            e.onComplete();
                            return;
                        }
                        JSONObject resultObject = new JSONObject();
                        // Each map entry becomes one property, named by its key and holding the
                        // converted device. For example, a map of two devices gives an object with
                        // two properties.
                        for (Map.Entry<String, FabricDevice> entry : map.entrySet()) {
                            JSONObject object = FabricPluginConvertHelper.deviceConvertJsonObject(entry.getValue());
                            resultObject.put(entry.getKey(), object);
                        }
                        e.onNext(resultObject);
                        e.onComplete();
                    })
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jsonObject -> {
                        if (jsonObject == null) {
                            Log.logger().info("[FE_UpPluginFabricManager] GetDevicesByFabricAction --> result is null");
                            onFailureResult("900000", "操作失败");
                        } else {
                            Log.logger().info("[FE_UpPluginFabricManager] GetDevicesByFabricAction --> success");
                            onSuccessResult(jsonObject);
                        }
                    }, e -> {
                        e.printStackTrace();
                        Log.logger().error("[FE_UpPluginFabricManager] GetDevicesByFabricAction --> error :" + e);
                        onFailureResult("900000", "操作失败");
                    });

        } catch (Exception e) {
            onFailureResult("900000", e.getMessage());
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
