/*
 * Finds logic engines among the devices held by an UpDeviceCenter and wraps engine preparation as
 * an RxJava result stream. A device counts as an engine only when it implements LogicEngineApi,
 * and then its getLogicEngine() value is used. There are two lookup routes. The plain route
 * filters the center's whole device list by id. The quick route asks the center for one device
 * under a fixed protocol key. getLogicEngine and getLogicEngineQuickly build on these lookups, run
 * the engine's prepare(), and turn each OperationResult into an UpDevicePluginResult.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceFilter;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UpLogicEngineHelper {

    /**
     * 根据设备ID获取逻辑引擎
     *
     * @param deviceId 逻辑引擎ID
     * @return LogicEngine
     */
    public static LogicEngine getEngineById(UpDeviceCenter center, final String deviceId) {
        // Uses the filtered full-list lookup, so the id is matched with no protocol check. Null
        // comes back when no device matches or when the match does not implement LogicEngineApi.
        UpDevice upDevice = getDeviceWithoutProtocol(center, deviceId);
        if (upDevice instanceof LogicEngineApi) {
            return ((LogicEngineApi) upDevice).getLogicEngine();
        }
        return null;
    }

    /**
     * 获取逻辑引擎列表
     *
     * @return 逻辑引擎列表
     */
    public static List<LogicEngine> getEngineList(UpDeviceCenter center) {
        List<LogicEngine> engines = new ArrayList<>();
        List<UpDevice> devices = center.getDeviceList();
        // 查找所有逻辑引擎类型设备
        for (UpDevice upDevice : devices) {
            // Skips devices that are not LogicEngineApi and engine devices whose getLogicEngine()
            // returns null, so the list may be empty but never holds null.
            if (upDevice instanceof LogicEngineApi) {
                LogicEngine engine = ((LogicEngineApi) upDevice).getLogicEngine();
                if (engine != null) {
                    engines.add(engine);
                }
            }
        }

        return engines;
    }

    /**
     * 按 haier-usdk 协议直接查找设备，获取其逻辑引擎
     */
    public static LogicEngine getEngineByIdQuickly(UpDeviceCenter center, String deviceId) {
        // Unlike getEngineById, there is no list scan, only one getDevice call under a fixed
        // protocol key, so the result depends on the device being registered under that key.
        UpDevice upDevice = getDeviceWithoutProtocolQuickly(center, deviceId);
        if (upDevice instanceof LogicEngineApi) {
            return ((LogicEngineApi) upDevice).getLogicEngine();
        }
        return null;
    }

    public static UpDevice getDeviceWithoutProtocolQuickly(UpDeviceCenter center, String deviceId) {
        return center.getDevice("haier-usdk", deviceId);
    }

    /**
     * 获取设备
     *
     * @return 设备
     */
    public static UpDevice getDeviceWithoutProtocol(UpDeviceCenter center, final String deviceId) {
        List<UpDevice> devices = center.getDeviceList(new UpDeviceFilter() {
            @Override
            public boolean accept(final UpDevice device) {
                // Null entries are rejected before deviceId() is called, and the id comparison
                // goes through UpDeviceHelper.equals.
                return device != null && UpDeviceHelper.equals(deviceId, device.deviceId());
            }
        });

        if (devices != null) {
            // Returns the first non-null match, so if several devices share the id the later ones
            // are ignored. A null list or no match falls through to null.
            for (UpDevice upDevice : devices) {
                if (upDevice != null) {
                    return upDevice;
                }
            }
        }

        return null;
    }

    /**
     * 处理逻辑引擎
     *
     * @param engineId 逻辑引擎的设备id。
     * @return 处理结果
     */
    public static Observable<UpDevicePluginResult<LogicEngine>> getLogicEngine(UpDeviceCenter center, String engineId) {
        final LogicEngine engine = UpLogicEngineHelper.getEngineById(center, engineId);
        if (engine == null) {
            // A missing engine becomes a failure result emitted at once rather than an error, so
            // subscribers get one onNext in both branches. For example, engineId "e1" gives a
            // message ending in engineId='e1'.
            return Observable.just(ResultUtil.createFailureResult("逻辑引擎不存在, engineId='" + engineId + "'"));
        } else {
            // prepare() has to report before the engine is handed out, and each OperationResult it
            // emits maps to exactly one plugin result.
            return engine.prepare()
                    .map(new Function<OperationResult, UpDevicePluginResult<LogicEngine>>() {
                        @Override
                        public UpDevicePluginResult<LogicEngine> apply(OperationResult result) throws Exception {
                            if (result.isSuccessful()) {
                                return ResultUtil.createSuccessResult(engine);
                            } else {
                                // On failure the error code goes through ResultUtil.parseError and
                                // the extra info is kept as the message. The data is null, so
                                // callers get no engine.
                                return ResultUtil.createResult(
                                        ResultUtil.parseError(result.getErrorCode()),
                                        result.getExtraInfo(),
                                        null);
                            }
                        }
                    });
        }
    }

    /**
     * 处理逻辑引擎，按 haier-usdk 协议直接查找设备
     */
    public static Observable<UpDevicePluginResult<LogicEngine>> getLogicEngineQuickly(UpDeviceCenter center, String engineId) {
        // Same flow as getLogicEngine, except that the engine comes from the quick lookup.
        final LogicEngine engine = getEngineByIdQuickly(center, engineId);
        if (engine == null) {
            return Observable.just(ResultUtil.createFailureResult("逻辑引擎不存在, engineId='" + engineId + "'"));
        } else {
            return engine.prepare()
                    .map(new Function<OperationResult, UpDevicePluginResult<LogicEngine>>() {
                        @Override
                        public UpDevicePluginResult<LogicEngine> apply(OperationResult result) throws Exception {
                            if (result.isSuccessful()) {
                                return ResultUtil.createSuccessResult(engine);
                            } else {
                                return ResultUtil.createResult(
                                        ResultUtil.parseError(result.getErrorCode()),
                                        result.getExtraInfo(),
                                        null);
                            }
                        }
                    });
        }
    }

}
