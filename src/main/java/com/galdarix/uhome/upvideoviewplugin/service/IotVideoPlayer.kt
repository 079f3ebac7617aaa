/*
 * Sets out what a video plugin's player must offer: create a player for a device id and a view,
 * then start, stop, destroy or mute it, or change its definition. createIotVideoPlayer takes an
 * IotVideoPlayerListener, whose single method gets an integer code and optional data. The
 * companion codes are grouped in thousands: creation results from 5000, operation results from
 * 6000, player states from 7000, with success as base plus one.
 */
package com.galdarix.uhome.upvideoviewplugin.service

import android.view.View

interface IotVideoPlayer {

    //视频清晰度
    enum class IotVideoPlayerDefinition {
        //高清
        HD,
        //标清
        SD,
        //流畅
        FL,
        //超高清
        OA
    }

    /**
     * 播放器状态监听
     */
    interface IotVideoPlayerListener {
        /**
         * data is nullable, so implementations may call this with a code alone.
         */
        fun createCompleteListener(resultCode: Int, data: Any?)
    }

    /**
     * create players
     * @param deviceId 实例化播放器的id
     * @param videoView 传入播放器指定的view
     * @param callback 回调+监听回调
     */
    fun createIotVideoPlayer(deviceId: String, videoView: View, callback: IotVideoPlayerListener)
    /**
     * 启动播放器
     */
    fun startPlayer()
    /**
     * 停止播放器
     */
    fun stopPlayer()

    /**
     * 销毁播放器
     */
    fun destoryPlayer()

    /**
     * 是否开启静音模式
     * @param mute 是否静音
     */
    fun setMute(mute: Boolean)

    /**
     * 设定视频清晰度
     * @param value 视频清晰度
     */
    fun setDefinition(value: IotVideoPlayerDefinition)


    companion object {
        const val CREATE_PLAYER_RESULT_BASE: Int = 5000
        // 5001; this is the only creation result defined beside its base.
        const val CREATE_PLAYER_RESULT_SUCCESS: Int = CREATE_PLAYER_RESULT_BASE + 1

        const val PLAYER_OPERATION_RESULT_BASE: Int = 6000
        // 6001; no operation failure codes are defined here.
        const val PLAYER_OPERATION_RESULT_SUCCESS: Int = PLAYER_OPERATION_RESULT_BASE + 1


        const val PLAYER_LISTENER_RESULT_BASE: Int = 7000
        //初始状态
        const val PLAYER_LISTENER_RESULT_STATE_IDLE: Int = PLAYER_LISTENER_RESULT_BASE + 1
        //初始化
        const val PLAYER_LISTENER_RESULT_STATE_INITIALIZED: Int = PLAYER_LISTENER_RESULT_BASE + 2

        // 7003, between INITIALIZED (7002) and READY (7004).
        const val PLAYER_LISTENER_RESULT_STATE_PREPARING: Int = PLAYER_LISTENER_RESULT_BASE + 3

        const val PLAYER_LISTENER_RESULT_STATE_READY: Int = PLAYER_LISTENER_RESULT_BASE + 4
        //加载
        const val PLAYER_LISTENER_RESULT_STATE_LOADING: Int = PLAYER_LISTENER_RESULT_BASE + 5
        //播放
        const val PLAYER_LISTENER_RESULT_STATE_PLAY: Int = PLAYER_LISTENER_RESULT_BASE + 6
        //暂停
        const val PLAYER_LISTENER_RESULT_STATE_PAUSE: Int = PLAYER_LISTENER_RESULT_BASE + 7
        //停止
        const val PLAYER_LISTENER_RESULT_STATE_STOP: Int = PLAYER_LISTENER_RESULT_BASE + 8
        //拖动播放定位
        const val PLAYER_LISTENER_RESULT_STATE_SEEKING: Int = PLAYER_LISTENER_RESULT_BASE + 9

        // 7010, the highest player state code.
        const val PLAYER_LISTENER_RESULT_STATE_OTHER: Int = PLAYER_LISTENER_RESULT_BASE + 10
    }




}
