/*
 * Wraps a monitor player created by the USDKPlayerPlugin and reports every outcome to one listener
 * as an integer code through createCompleteListener. createIotVideoPlayer must run first: it
 * stores the listener, asks the plugin for a player bound to a device and view, and on success
 * keeps the player and attaches a status listener. Until that succeeds, the control methods do
 * nothing, because they all go through the nullable player. Codes 5000/5001 come from creation,
 * 6000/6001 from definition changes, and 7000–7010 from playback status and errors. destoryPlayer
 * clears the listener, so any later callback is delivered to nobody.
 */
package com.galdarix.uhome.upvideoviewplugin.service.impl

import android.view.View

import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.USDKPlayerPlugin
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.MonitorPlayerStatus
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.VideoDefinition
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.ICallback
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.IMonitorPlayerListener
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces.MonitorPlayer
import com.galdarix.uhome.upvideoviewplugin.service.IotVideoPlayer
import com.galdarix.uhome.upvideoviewplugin.service.UpVideoViewPluginLog

class IotVideoPlayerImpl : IotVideoPlayer{
    /**
     * Shared by every asynchronous callback below. It is set in createIotVideoPlayer and cleared
     * in destoryPlayer, and each report uses a safe call, so reports made while it is null are
     * silently dropped.
     */
    var mCallback : IotVideoPlayer.IotVideoPlayerListener? = null
    /**
     * 监控播放器实例
     */
    private var mVideoPlayer: MonitorPlayer? = null
    /**
     * Any value other than SD or HD falls back to SD. The result arrives asynchronously: 6001 on
     * success, or 6000 with the SDK error on failure. If no player exists yet, nothing is called
     * and no code is reported.
     */
    override fun setDefinition(value: IotVideoPlayer.IotVideoPlayerDefinition) {
        val definition = when (value) {
            IotVideoPlayer.IotVideoPlayerDefinition.SD -> VideoDefinition.SD
            IotVideoPlayer.IotVideoPlayerDefinition.HD -> VideoDefinition.HD
            else -> VideoDefinition.SD
        }
        mVideoPlayer?.changeDefinition(definition, object : ICallback<Void> {
            override fun onSuccess(result: Void?) {
                mCallback?.createCompleteListener(6001,null)
            }

            override fun onFailure(error: uSDKError?) {
                mCallback?.createCompleteListener(6000,error)
            }
        })
    }

    override fun createIotVideoPlayer(deviceId: String, videoView: View, callback: IotVideoPlayer.IotVideoPlayerListener) {
        UpVideoViewPluginLog.logger().info("createIotVideoPlayer: $deviceId")
        // The listener is stored before the plugin lookup so that the missing-plugin branch can
        // also report 5000.
        mCallback = callback
        @Suppress("DEPRECATION")
        val playerPlugin = UplusPluginManager.getInstance().getPlugin(USDKPlayerPlugin::class.java)
        if (playerPlugin != null) {
            playerPlugin.createPlayer(deviceId, videoView, object : ICallback<MonitorPlayer> {
                override fun onSuccess(monitorPlayer: MonitorPlayer) {
                    UpVideoViewPluginLog.logger().info("createIotVideoPlayer onSuccess $deviceId")
                    // The player is stored before 5001 is reported, so a listener that reacts by
                    // calling startPlayer already reaches it. addPlayerListener also reads this
                    // field, so it must come after the assignment.
                    mVideoPlayer = monitorPlayer
                    mCallback?.createCompleteListener(5001,null)
                    addPlayerListener()
                }
                override fun onFailure(error: uSDKError) {
                    UpVideoViewPluginLog.logger().info("createIotVideoPlayer onFailure $deviceId")
                    // Clearing the field on failure turns later control calls into no-ops instead
                    // of acting on an earlier player.
                    mVideoPlayer = null
                    mCallback?.createCompleteListener(5000,error)
                }
            })
        } else {
            // A missing plugin reports the same 5000 as an SDK failure, but with a null error.
            UpVideoViewPluginLog.logger().info("playerPlugin is null $deviceId")
            mVideoPlayer = null
            mCallback?.createCompleteListener(5000,null)
        }
    }

    override fun setMute(muted: Boolean) {
        mVideoPlayer?.mute(muted)
    }



    /**
     * 添加播放器状态监听
     */
    private fun addPlayerListener() {
        //添加监听处理事件
        mVideoPlayer?.addPlayerListener(object : IMonitorPlayerListener{
            // Progress, time and speed callbacks are accepted but ignored; only status and error
            // are forwarded.
            override fun onPlayFileFinished(position: Long) {
            }

            override fun onTime(time: Long) {
            }

            override fun updateSpeed(speed: Int) {
            }

            override fun onPlayerStatusUpdate(status: MonitorPlayerStatus?) {
                if (status != null) {
                    // Each known status gets its own code, for example STATE_PLAY gives 7006 and
                    // STATE_SEEKING gives 7009. Any status not listed gives 7010, and a null
                    // status reports nothing.
                    var what:Int = when(status) {
                        MonitorPlayerStatus.STATE_IDLE -> 7001
                        MonitorPlayerStatus.STATE_INITIALIZED -> 7002
                        MonitorPlayerStatus.STATE_PREPARING -> 7003
                        MonitorPlayerStatus.STATE_READY -> 7004
                        MonitorPlayerStatus.STATE_LOADING -> 7005
                        MonitorPlayerStatus.STATE_PLAY -> 7006
                        MonitorPlayerStatus.STATE_PAUSE -> 7007
                        MonitorPlayerStatus.STATE_STOP -> 7008
                        MonitorPlayerStatus.STATE_SEEKING -> 7009
                        else -> 7010
                    }
                    mCallback?.createCompleteListener(what,null)
                }
            }

            // Playback errors share the single code 7000; callers tell them apart by the attached
            // uSDKError.
            override fun onReceiveError(error: uSDKError?) {
                mCallback?.createCompleteListener(7000,error)
            }



        })
    }

    override fun stopPlayer() {
        mVideoPlayer?.stop()
    }

    override fun startPlayer(){
        mVideoPlayer?.play()
    }

    /**
     * After this the listener is gone, so no further status, error or definition codes are
     * delivered.
     */
    override fun destoryPlayer() {
        mVideoPlayer?.destroyPlayer()
        mCallback = null
    }

}
