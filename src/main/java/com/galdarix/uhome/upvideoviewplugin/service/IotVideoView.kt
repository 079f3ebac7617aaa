/*
 * Lets a video plugin expose the view it created, a base layout built from a context, and a
 * getPlugin entry that takes a player listener.
 */
package com.galdarix.uhome.upvideoviewplugin.service

import android.content.Context
import android.view.View

interface IotVideoView {

    /**
     * 插件创建好的view。
     */
    fun getVideoView(): View?

    fun getPlugin(mBaseContext: Context, callback: IotVideoPlayer.IotVideoPlayerListener, frameLayout: View)

    /**
     * 获取布局
     */
    fun getBaseLayout(mBaseContext: Context): View?
}
