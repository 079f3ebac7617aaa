/*
 * Creates a speech-recognition recorder once microphone access is granted. execute requests the
 * permission off the main thread and handles the answer on the main thread. On a grant,
 * createAsrRecordLogic builds the recorder from the "config" string, stores it in AiManager,
 * applies the input filter and attaches this action's callback; only then does it register that
 * callback and report success. A failure after creation clears the stored recorder and reports an
 * SDK-style error. UpAsrRecorderCallback turns recorder notifications into event maps for
 * AiManager.onAsrDataChanged.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upaiplugin.model.UpPluginResult;
import com.calvidex.ai.IAsrRecorder;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.UbicAI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpCreateAsrRecorderAction extends UpAiPluginAction {
    private static final String TAG = UpCreateAsrRecorderAction.class.getSimpleName();
    public static final String ACTION = "createAsrRecorderForAi";
    /**
     * Pending permission request from the latest execute, kept so a repeated call can cancel it.
     */
    private Disposable permissionDisposable;
    /**
     * One callback instance per action, reused by every execute.
     */
    private UpAsrRecorderCallback upAsrRecorderCallback = new UpAsrRecorderCallback();

    public UpCreateAsrRecorderAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject params, Activity activity) {
        super.execute(actionName, params,activity);
        String config = JsonUtil.optString(params, "config");

        // Cancelling the earlier request means only the newest call's permission answer can create
        // a recorder and report a result.
        if (this.permissionDisposable != null && !this.permissionDisposable.isDisposed()) {
            this.permissionDisposable.dispose();
        }
        this.permissionDisposable = AiManager.getInstance().requestRecordAudioPermission(activity)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        result  -> {
                            Log.logger().info(TAG + "  request permission result is " + result);
                            if (result){
                                createAsrRecordLogic( config);
                            }else {
                                // A denial yields the fixed code "200004" rather than a code
                                // mapped through UpPluginResult.
                                invokeSdkFailResult("200004","无麦克风访问权限");
                            }
                        } ,error -> {
                            // An error in the permission stream, as opposed to a denial, gives a
                            // generic failure.
                            Log.logger().error(TAG + "  request permission error", error);
                            invokeFailResult("执行失败");
                        });
    }

    private void createAsrRecordLogic( String config){
        IAsrRecorder iAsrRecorder = AiManager.getInstance().createAsrRecorder(config);
        // The recorder is stored before the null check, so a failed creation also replaces any
        // previously stored recorder with null.
        AiManager.getInstance().setRecorder(iAsrRecorder);
        if (iAsrRecorder == null){
            Log.logger().error(TAG + "  fail to createAsrRecorder, iAsrRecorder is null");
            invokeFailResult("创建语音识别对象失败");
            return;
        }
        // Order matters: input filter, then attach, then storing the callback. A nonzero code at
        // either step clears the recorder and is mapped by UpPluginResult; UbicAI.errInfo is used
        // only for the log.
        int errorCode = AiManager.getInstance().setInputFilter();
        if (errorCode != 0){
            AiManager.getInstance().setRecorder(null);
            Log.logger().error(TAG + "  fail to set audio source filter, errorCode=" + errorCode + " , error info=" + UbicAI.errInfo(errorCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(errorCode),UpPluginResult.geStdErrInfo(errorCode));
            return;
        }
        int attachCode = AiManager.getInstance().attachAsrRecorder(upAsrRecorderCallback);
        if (attachCode != 0){
            AiManager.getInstance().setRecorder(null);
            Log.logger().error(TAG + "  fail to attachAsrRecorder, attachCode=" + attachCode + ", error info=" + UbicAI.errInfo(attachCode));
            invokeSdkFailResult(UpPluginResult.geStdErrCode(attachCode),UpPluginResult.geStdErrInfo(attachCode));
            return;
        }
        // The callback is registered with AiManager only after attach returned 0.
        AiManager.getInstance().setRecorderCallback(upAsrRecorderCallback);
        onResult(createSuccessResult(null));
    }

    //自定义RecorderCallback
    public class UpAsrRecorderCallback extends IAsrRecorderCallback{

        @Override
        public void onError(int error, String errInfos) {
            // Each callback method returns early unless AiManager reports the recorder attached,
            // so SDK notifications outside that window are dropped.
            if(!AiManager.getInstance().isAsrAttached()){
                return;
            }
            Map errorMap = new HashMap<>();
            // Keys per event: onAsrError carries errorCode and errMsg, onAsrEvent status and
            // param, onAsrVolume volume, onAsrResult errorCode and msg. Numbers are autoboxed to
            // Integer or Double.
            errorMap.put("event", "onAsrError");
            errorMap.put("errorCode", error);
            errorMap.put("errMsg", errInfos);
            AiManager.getInstance().onAsrDataChanged(errorMap);
        }

        @Override
        public void onEvent(int eventType, int arg) {
            if(!AiManager.getInstance().isAsrAttached()){
                return;
            }
            Map map = new HashMap<>();
            map.put("event", "onAsrEvent");
            map.put("status", eventType);
            map.put("param", arg);
            AiManager.getInstance().onAsrDataChanged(map);
        }

        @Override
        public void onVolume(double volume) {
            if(!AiManager.getInstance().isAsrAttached()){
                return;
            }
            Map map = new HashMap<>();
            map.put("event", "onAsrVolume");
            map.put("volume", volume);
            AiManager.getInstance().onAsrDataChanged(map);
        }

        @Override
        public void onResult(int errorCode, String msg) {
            if(!AiManager.getInstance().isAsrAttached()){
                return;
            }
            Map resultMap = new HashMap<>();
            resultMap.put("event", "onAsrResult");
            resultMap.put("errorCode", errorCode);
            resultMap.put("msg", msg);
            AiManager.getInstance().onAsrDataChanged(resultMap);
        }

    }


    @Override
    public String getAction() {
        return ACTION;
    }


}
