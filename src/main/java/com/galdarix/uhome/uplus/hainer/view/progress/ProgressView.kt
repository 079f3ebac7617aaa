package com.galdarix.uhome.uplus.hainer.view.progress

import android.view.View

/**
 * responsibility: {进度条视图接口定义}
 * 1、提供状态查询
 * 2、提供查看和更新进度条的具体进度
 */

interface ProgressView {
    // 开始进度
    fun progressStart()
    // 更新进度
    fun progress(progress:Int)
    //进度结束
    fun progressEnd()

    fun isIndeterminate():Boolean

    /**
     * Compared with View.VISIBLE before the dispatcher starts or ends progress.
     */
    fun getVisibility():Int

    fun getView():View
}
