/*
 * Fans out the one-time all-blocking-plugins-finished event to registered listeners. Listeners
 * added after the event fired get it replayed on registration.
 */
package com.galdarix.uhome.upshadow.integration.manager

import java.util.concurrent.CopyOnWriteArrayList

class ShadowInitListenerProxy : ShadowInitListener {

    private var isAllBlockPluginInitFinishCalled  = false

    private var initListenerList = CopyOnWriteArrayList<ShadowInitListener>()

    fun setRealListener(listener: ShadowInitListener?) {
        if (listener == null) {
            return
        }

        initListenerList.add(listener)

        // 如果已经事件已经回调，自动补发给最新添加的回调对象
        if (isAllBlockPluginInitFinishCalled){
            callBackShadowInitListener()
        }
    }

    override fun onAllBlockPluginInitFinish() {
        // 不管现在是否有业务注册，先将事件是否执行标识置为true
        isAllBlockPluginInitFinishCalled = true
        // 再去通知所有注册的业务
        callBackShadowInitListener()
    }

    /**
     * Each listener is removed right after it is notified, so it hears the event once. The
     * copy-on-write list allows removal during iteration. An exception stops the loop and leaves
     * the later listeners registered.
     */
    private fun callBackShadowInitListener(){
        try {
            for (listener in initListenerList) {
                listener.onAllBlockPluginInitFinish()
                initListenerList.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
