/*
 * Callback for being told that all blocking plugins have finished initializing.
 */
package com.galdarix.uhome.upshadow.integration.manager

interface ShadowInitListener {


    // 通知shadow出现全程依赖插件初始化完成
    fun onAllBlockPluginInitFinish()


}
