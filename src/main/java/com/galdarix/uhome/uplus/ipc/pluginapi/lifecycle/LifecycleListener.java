/*
 * Listener with one callback for background moves and one for foreground moves.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.lifecycle;

/**
 * com.galdarix.uhome.uplus.ipc.pluginapi.lifecycle
 * 提供实现uplifecycle监听接口的方法
 **/
public interface LifecycleListener {

    void notifyBackground();

    void notifyForeground();
}
