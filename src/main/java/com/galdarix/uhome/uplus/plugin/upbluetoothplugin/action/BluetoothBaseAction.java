/*
 * Shared base for the Bluetooth plugin actions, which stores the plugin platform and builds every
 * JSON result they send. Each result goes through ResultUtil.createJsonResult as a code, a message
 * and optional extra data. Subclasses call invokeParameterFailureResult for bad input.
 * throwableConsumer turns any RxJava error into a failure result delivered through onResult.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 基础的业务类,放置所有action所需要的基础功能
 *
 */

public abstract class BluetoothBaseAction<Arguments, ContainerContext> extends UpPluginAction {

    public static final String PERMISSION_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String PERMISSION_CONNECT = "android.permission.BLUETOOTH_CONNECT";

    /**
     * Stores the platform through setPluginPlatform, so subclasses need only pass it to super.
     */
    public BluetoothBaseAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        return ResultUtil.createJsonResult("000000", "\u6267\u884c\u6210\u529f", data);
    }

    @Override
    protected JSONObject createFailureResult(String errorCode, String errorInfo) {
        return ResultUtil.createJsonResult(errorCode, errorInfo, null);
    }

    protected <ExtraData> JSONObject createFailureResult(String errorCode, String errorInfo,
                                                         ExtraData extraData) {
        return ResultUtil.createJsonResult(errorCode, errorInfo, extraData);
    }

    /**
     * Sends failure code "000001" with the request JSON embedded in the message; a null param
     * embeds an empty string.
     */
    protected void invokeParameterFailureResult(JSONObject param) {
        onResult(createFailureResult("000001",
                String.format("\u53c2\u6570\u65e0\u6548(%s)", param == null ? "" : param.toString())));
    }

    /**
     * Returns a new consumer on each call, so each subscription reports its error to this action's
     * onResult exactly once.
     */
    protected <ExtraData> Consumer<Throwable> throwableConsumer() {
        return  new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.logger().warn("throwableConsumer: " + throwable.getMessage(), throwable);
                final JSONObject result;
                // For an UpException, its extra code and extra info become the failure code and
                // message; any other throwable maps to "999999".
                if (throwable instanceof UpException) {
                    final UpException e = (UpException) throwable;
                    final String errorCode = e.getExtraCode();
                    final String errorInfo = e.getExtraInfo();
                    result = createFailureResult(errorCode, errorInfo);
                } else {
                    result = createFailureResult("999999", "\u672a\u77e5\u9519\u8bef");
                }
                onResult(result);
            }
        };
    }
}
