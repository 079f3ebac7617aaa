/*
 * Handles cleanOperateSerialQueueForLogicEngine. It calls the engine's cleanSerialQueue on
 * RxJava's computation scheduler and reports success on the Android main thread. The other actions
 * use the plugin manager's schedulers instead.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * @Class describe -- 插件对接：远程逻辑引擎接口-参数：cleanOperateSerialQueueForLogicEngine
 */
public class CleanOperateSerialQueueAction extends AbsLogicEnginePluginAction {
    public static final String ACTION = "cleanOperateSerialQueueForLogicEngine";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.logicengine.action.CleanOperateSerialQueueAction";

    public CleanOperateSerialQueueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    void execute(LogicEngine engine, JSONObject argumentJson) throws Exception {
        LEPluginLogger.logger().info("action:{}, start", ACTION);
        Observable.create((ObservableEmitter<JSONObject> emitter) -> {
            // If cleanSerialQueue throws, Observable.create routes the error to onError, so
            // throwableConsumer reports 999999 and the success below is never emitted.
            engine.cleanSerialQueue();
            // The success result carries the message string as its extra.
            emitter.onNext(createSuccessResult("清除待下发缓存命令成功"));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onResult(result), throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
