/*
 * Fetches the list of paired classic Bluetooth devices off the main thread and returns it as a
 * JSON array. The manager call runs on an RxJava io scheduler, and the result is serialised with
 * Gson and delivered on the Android main thread. The Disposable field lets a new execute cancel a
 * fetch that is still in flight.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic;

import android.app.Activity;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.BluetoothBaseAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * classic-获取蓝牙配对列表
 * 返回多个device
 */
public class GetBondedDevices extends BluetoothBaseAction {

    public static final String ACTION_NAME = "classicGetPairedDevices";

    /**
     * Holds the subscription of the most recent execute and is replaced on each call.
     */
    private Disposable getBondedDevices;

    public GetBondedDevices(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject parameter, Activity activity) {
        super.execute(action, parameter, activity);
        Log.logger().debug("GetBondedDevices execute");
        BluetoothClassicManager instance = BluetoothClassicManager.getInstance();
        // Disposing an unfinished earlier request stops it from sending a second, stale result
        // after this one starts.
        if (this.getBondedDevices != null && !this.getBondedDevices.isDisposed()) {
            this.getBondedDevices.dispose();
        }
        this.getBondedDevices = Observable.fromCallable(instance::getBondedClassicDevices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> {
                    Log.logger().debug("GetBondedDevices devices = {}", devices);
                    // Gson turns the device models into a JSON string, which is parsed back into
                    // an org.json JSONArray for the success payload.
                    JSONObject result = createSuccessResult(new JSONArray(new Gson().toJson(devices)));
                    Log.logger().debug("GetBondedDevices result = {}", result);
                    onResult(result);
                }, throwable -> {
                    Log.logger().warn("GetBondedDevices execute error {}", throwable.toString());
                    onResult(createSuccessResult(new JSONArray()));
                });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
