/*
 * Process-wide hub for configuration events, with two delivery paths. The BLE and direct-link
 * dispatch methods loop over registered ConfigListener objects, handing the loop to the inherited
 * dispatchToThread and dispatchToMainThread respectively. postProgress and postState instead send
 * their DTOs through the EventBus and never reach the listeners. Handlers reach the hub through
 * getInstance.
 */
package com.galdarix.uhome.config.notifier;

import com.galdarix.uhome.config.entity.ConfigProgressDTO;
import com.galdarix.uhome.config.entity.ConfigStateDTO;
import com.galdarix.uhome.usdk.base.handler.NotifierHandler;
import com.galdarix.uhome.usdk.base.thread.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置回调接口通知管理器
 *
 */
public class ConfigNotifier extends NotifierHandler {

    /**
     * CopyOnWriteArrayList makes each dispatch loop iterate over a snapshot. A listener added or
     * removed during a dispatch therefore causes no ConcurrentModificationException and does not
     * change the pass already running.
     */
    private List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private ConfigNotifier() {
    }

    /**
     * 获取配置通知管理器的实例
     *
     * @return 回调管理器
     */
    public static ConfigNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 注册消息监听器
     *
     * @param listener 监听器
     */
    public void addListener(ConfigListener listener) {
        // Null is dropped here but duplicates are not, so a listener added twice is called twice
        // per event and needs two removeListener calls.
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * 删除消息监听器
     *
     * @param listener 监听器
     */
    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * 分发BLE配置进度数据到监听器
     *
     * @param sn 消息ID
     * @param state 状态
     * @param error 错误码
     */
    public void dispatchBleProgress(int sn, int state, int error) {
        dispatchToThread(() -> {
            for (ConfigListener listener : listeners) {
                listener.onBleProgress(sn, state, error);
            }
        });
    }

    /**
     * 分发直连配置进度通知到监听器
     *
     * @param devId 设备ID
     * @param progress 配置进度
     * @param result 配置结果
     * @param errNo 错误码
     */
    public void dispatchDirectLinkProgress(String devId, int progress, int result, int errNo) {
        dispatchToMainThread(() -> {
            for (ConfigListener listener : listeners) {
                listener.onDirectLinkProgress(devId, progress, result, errNo);
            }
        });
    }

    public void postProgress(ConfigProgressDTO dto) {
        EventBus.getInstance().sendEvent(dto);
    }

    public void postState(ConfigStateDTO dto) {
        EventBus.getInstance().sendEvent(dto);
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, on the first
     * getInstance call, and JVM class initialization makes that creation happen once even across
     * threads.
     */
    private static class InstanceHolder {
        private static ConfigNotifier INSTANCE = new ConfigNotifier();
    }

}
