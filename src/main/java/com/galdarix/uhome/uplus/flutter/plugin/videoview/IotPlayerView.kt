/*
 * Hosts one SDK video player inside a Flutter platform view and relays its events back to Dart.
 * The layout is built at construction. A "create" call loads the plugin into that layout, then
 * builds an IotVideoPlayerImpl for the viewIdentity device with this object as its listener, and a
 * 5001 code from the player starts playback. Listener results, tagged with the creation params, go
 * to Dart as "playerlistener" on the channel shared through NativeViewFactory.
 */
package com.galdarix.uhome.uplus.flutter.plugin.videoview

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError
import com.galdarix.uhome.upvideoviewplugin.service.IotVideoPlayer.IotVideoPlayerListener
import com.galdarix.uhome.upvideoviewplugin.service.UpVideoViewPluginLog
import com.galdarix.uhome.upvideoviewplugin.service.impl.IotVideoPlayerImpl
import com.galdarix.uhome.upvideoviewplugin.service.impl.IotVideoViewImpl
import com.galdarix.uhome.upvideoviewplugin.service.supportfile.IotDeviceInjection
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView

/*
 通过复用 PlatformView 实现的SDK播放器小窗口。
*/
class IotPlayerView(
    var context: Context?,
    private val messenger: BinaryMessenger,
    var params: Any?,
    var mChannel: MethodChannel?
) : PlatformView, IotVideoPlayerListener {
    var videoView: IotVideoViewImpl? = null
    var videoPlayer: IotVideoPlayerImpl? = null // 播放器实例
    var videoBaseView : View? = null

    /**
     * Built from viewIdentity at construction and used only by setDeviceWakeup; stays null if
     * params carry no viewIdentity.
     */
    var currentInjection: IotDeviceInjection? = null


    init {
        val paramMap: Map<*, *>? = params as Map<*, *>?
        (paramMap?.get("viewIdentity") as String?)?.let {
            currentInjection = IotDeviceInjection(it)
        }

        // Without a context no layout is made, leaving videoBaseView null, so getView shows a
        // placeholder and createPlayer does nothing.
        context?.apply{
            videoView  = IotVideoViewImpl()
            videoBaseView = videoView?.getBaseLayout(this)
            UpVideoViewPluginLog.initialize()
            VideoviewLog.logger().info("VideoviewPlugin-Android 初始化方法")
        }
    }

    override fun getView(): View {
        if (videoBaseView == null) {
            var textView = TextView(context)
            textView.text = "原生插件不支持！"
            return textView
        }
        VideoviewLog.logger().info("VideoviewPlugin-Android getView 不为空")
        return videoBaseView as View
    }

    override fun dispose() {
    }

    /**
     * Invoked by NativeViewFactory for the pooled view that matches the call's viewId. Each known
     * method answers success(null) at once, before any asynchronous player work finishes, so
     * outcomes arrive later through playerlistener.
     */
    fun onMethodCall(call: MethodCall, result: Result) {

        VideoviewLog.logger().info("[VideoviewPlugin-Android]# Matching IotPlayerView onMethodCall- callMethod :" + call.method + ", callArguments :" + call.arguments + "  / params:" + params + " / channel:" + mChannel)

        when(call.method) {
            CREATE_KEY -> {
                createPlayer()
                result.success(null)
            }

            STOP_KEY -> {
                stopPlayer()
                result.success(null)
            }

            MUTE_KEY -> {
                mute(true)
                result.success(null)
            }

            MUTE_OFF_KEY -> {
                mute(false)
                result.success(null)
            }

            DESTROY_PLAYER_KEY -> {
                destroyPlayer()
                result.success(null)
            }

            CAMEARPRIVATE_SET_KEY -> {
                setDeviceWakeup()
                result.success(null)
            }

            else -> {
                // Unknown methods reply with error code "-1". The error details hold the view's
                // params, code -1 and the unmatched method name.
                val resultMap: MutableMap<String, Any?> = HashMap()
                resultMap["params"] = params
                resultMap["code"] = -1
                resultMap["data"] = "未匹配到对应方法:" + call.method
                result.error("-1", "未匹配到对应方法:" + call.method, resultMap)
            }
        }
    }

    // 监听回调接口
    override fun createCompleteListener(resultCode: Int, data: Any?) {
        // Receives results from the player and from a failed plugin load. Code 5001 starts
        // playback. A uSDKError is flattened into extendedInfo, description and code under data.
        // The map is then sent to Dart when a channel is set.
        VideoviewLog.logger().info("VideoviewPlugin-Android createCompleteListener 开始调用")
        val resultMap: MutableMap<String, Any?> = HashMap()
        resultMap["params"] = params
        resultMap["code"] = resultCode

        if (resultCode == 5001) {
            startPlayer()
        }

        if (data is uSDKError) {
            val errorMap: MutableMap<String, Any?> = HashMap()
            errorMap["extendedInfo"] = data.extendedInfo
            errorMap["description"] = data.description
            errorMap["code"] = data.code
            resultMap["data"] = errorMap
        }
        mChannel?.invokeMethod("playerlistener", resultMap)
        VideoviewLog.logger().info("[VideoviewPlugin-Android]# createCompleteListener- resultCode: " + resultCode + " / data:" + data + " / params:" + params + " / data:" + mChannel)
    }

    /**
     * @method createPlayer
     * @description 创建流播放器
     * @params
     * @return
     */
    private fun createPlayer() {
        VideoviewLog.logger().info("VideoviewPlugin-Android createPlayer 开始调用")
        context?.apply {
            if (videoBaseView!= null) {
                // Loading is asynchronous: getPlugin reports through the anonymous listener below,
                // and only its 5001 leads to a player. Any other code is forwarded to
                // createCompleteListener so Dart hears the failure.
                videoView?.getPlugin(this, object : IotVideoPlayerListener {
                override fun createCompleteListener(resultCode: Int, data: Any?) {
                    VideoviewLog.logger().info("VideoviewPlugin-Android getPlugin 开始调用 int=" + resultCode)
                    if (resultCode == 5001) {
                        var iotView = videoView?.getVideoView()
                        if (iotView != null) {
                            // An earlier player is stopped and destroyed first, so only one
                            // instance drives the view when create is called again.
                            if (videoPlayer != null) {
                                stopPlayer()
                                destroyPlayer()
                            }

                            videoPlayer = IotVideoPlayerImpl()
                            // If params lack viewIdentity, createIotVideoPlayer is skipped while
                            // videoPlayer still holds the fresh instance.
                            val paramMap: Map<*, *>? = params as Map<*, *>?
                            (paramMap?.get("viewIdentity") as String?)?.let {
                                videoPlayer?.createIotVideoPlayer(
                                    it,
                                    iotView,
                                    this@IotPlayerView
                                )
                            }

                            VideoviewLog.logger().info("[VideoviewPlugin-Android]# createPlayer params:" + params + " / deviceId:" + paramMap?.get("viewIdentity") + " / videoPlayer:" + videoPlayer + " / data:" + mChannel)
                        }
                    } else {
                        VideoviewLog.logger().info("VideoviewPlugin-Android getPlugin 失败")
                        this@IotPlayerView.createCompleteListener(resultCode, data)
                                        }
                }
            }, videoBaseView!!)
        }
        }
    }

    /**
     * @method startPlayer
     * @description 开始播放
     * @params
     * @return
     */
    private fun startPlayer() {
        // Starts the current player if there is one. With none, it restarts the whole create
        // sequence, which ends back here on the next 5001.
        videoPlayer?.startPlayer()
        if (videoPlayer == null) {
            createPlayer()
        }
    }

    /**
     * @method stopPlayer
     * @description 停止播放
     * @params
     * @return
     */
    private fun stopPlayer() {
        videoPlayer?.stopPlayer()
    }

    /**
     * @method destroyPlayer
     * @description 销毁播放器实例
     * @params
     * @return
     */
    private fun destroyPlayer() {
        // Clearing the field lets a later create or start build a new player instead of reusing
        // the destroyed one.
        videoPlayer?.destoryPlayer()
        videoPlayer = null
    }

    private fun setDeviceWakeup() {

        // Turns camera private mode off for this device. The callback result is only logged, since
        // the Dart call was already answered with success.
        currentInjection?.setCameraPrivateMode(false) { value ->
                        VideoviewLog.logger().info("setDeviceWakeup - result: " + value)

        }
    }

    /**
     * @method mute
     * @description 静音
     * @params
     * @return
     */
    private fun mute(isMute: Boolean) {
        // Does nothing when no player exists, though the caller still gets success.
        videoPlayer?.setMute(isMute)
    }


    companion object {
        /**
         * Method names accepted from Dart, except LISTENER_KEY, which matches the name used for
         * events sent to Dart.
         */
        const val LISTENER_KEY = "playerlistener"
        const val CREATE_KEY = "create"
        const val STOP_KEY = "stop"
        const val MUTE_KEY = "mute"
        const val MUTE_OFF_KEY = "voice"
        const val DESTROY_PLAYER_KEY = "destroyplayer"
        const val CAMEARPRIVATE_SET_KEY = "setCameraPrivate"
    }
}
