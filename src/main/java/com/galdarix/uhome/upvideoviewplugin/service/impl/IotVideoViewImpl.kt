/*
 * Places the player SDK's base layout inside a host FrameLayout, first making sure the
 * "securitycamera" shadow plugin is downloaded and initialized. getPlugin is the entry point. If
 * the shadow plugin is absent it reports 5000. If the resource is already initialized, it attaches
 * the view at once. Otherwise it runs the download through an RxJava Observable started on the io
 * scheduler and handles the result on the main thread. addVideoView then gets the layout from
 * USDKPlayerPlugin, replaces the host's children, remembers the view for getVideoView and reports
 * 5001; every failure path reports 5000.
 */
package com.galdarix.uhome.upvideoviewplugin.service.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.galdarix.uhome.uplus.pluginapi.core.UplusPluginManager
import com.galdarix.uhome.uplus.pluginapi.shadow.ShadowPlugin
import com.galdarix.uhome.uplus.pluginapi.shadow.ShadowPluginProcessCallBack
import com.galdarix.uhome.uplus.pluginapi.shadow.entity.ShadowException
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.USDKPlayerPlugin
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.uSDKError
import com.galdarix.uhome.upvideoviewplugin.R
import com.galdarix.uhome.upvideoviewplugin.service.IotVideoPlayer
import com.galdarix.uhome.upvideoviewplugin.service.IotVideoView
import com.galdarix.uhome.upvideoviewplugin.service.UpVideoViewPluginLog

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class IotVideoViewImpl : IotVideoView {
    /**
     * Name passed to both isPluginInitFinish and downloadAndInitPlugin.
     */
    internal val SECURITYCAMERA = "securitycamera"
    /**
     * These two markers are compared by equality with the emitted string, and any other string is
     * treated as an error code from the download.
     */
    internal val success = "SUCCESS"
    internal val fail = "FAIL"
    /**
     * Set only after a successful attach in addVideoView, so it stays null before that and after a
     * non-FrameLayout host.
     */
    private var mVideoView : View? = null
    override fun getPlugin(mBaseContext: Context, callback: IotVideoPlayer.IotVideoPlayerListener, frameLayout: View) {
        val shadowPlugin: ShadowPlugin? = UplusPluginManager.getInstance().getPlugin(ShadowPlugin::class.java)
        if (shadowPlugin == null ) {
            UpVideoViewPluginLog.logger().info("IotVideoViewImpl getPlugin shadowPlugin  is null ")
            callback.createCompleteListener(5000,null)
            return
        }
        // When the resource is already initialized, the view is attached synchronously on the
        // caller's thread, with no Rx hop.
        if (shadowPlugin.isPluginInitFinish(SECURITYCAMERA)) {
            UpVideoViewPluginLog.logger().info("getBaseLayout 资源文件已经初始化 ")
            addVideoView(mBaseContext,frameLayout,callback)
        } else {//基数功未加载到本地
            // Turns the callback-based download into a stream that emits exactly one string and
            // then completes: the success marker, the exception's error code, or the fail marker
            // when the exception is null.
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                shadowPlugin.downloadAndInitPlugin(SECURITYCAMERA, object : ShadowPluginProcessCallBack {
                    override fun onProcessSuccess() {
                        UpVideoViewPluginLog.logger().info("getBaseLayout 资源文件返回成功 ")
                        emitter.onNext(success)
                        emitter.onComplete()
                    }

                    override fun onProcessFail(e: ShadowException?) {
                        UpVideoViewPluginLog.logger().info("getBaseLayout 资源文件返回失败 ")
                        if (e != null) {
                            emitter.onNext(e.getErrorCode())
                            emitter.onComplete()
                        } else {
                            emitter.onNext(fail)
                            emitter.onComplete()
                        }
                    }
                })
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // There are three outcomes. For example, an emitted error code "E12" becomes
                    // 5000 with uSDKError(5000, "E12"), the fail marker becomes 5000 with a null
                    // error, and success attaches the view.
                    if (it == success) {
                        UpVideoViewPluginLog.logger().info("getBaseLayout 资源文件返回成功 ")
                        addVideoView(mBaseContext,frameLayout,callback)
                    } else {
                        UpVideoViewPluginLog.logger().info("getBaseLayout 资源文件返回失败 ")
                        if (fail == it) {
                            callback.createCompleteListener(5000,null)
                        } else {
                            callback.createCompleteListener(5000,uSDKError(5000,it))
                        }
                    }


                }, Consumer {
                    UpVideoViewPluginLog.logger().info("getBaseLayout 资源文件返回错误: $it")
                    callback.createCompleteListener(5000,null)
                })
        }
    }

    /**
     * Reached either directly from getPlugin or from the main-thread subscriber, so the view work
     * below runs on the thread that made the call.
     */
    private fun addVideoView(baseContext: Context,frameLayout: View,callback: IotVideoPlayer.IotVideoPlayerListener) {
        @Suppress("DEPRECATION")
        val playerPlugin: USDKPlayerPlugin? = UplusPluginManager.getInstance().getPlugin(USDKPlayerPlugin::class.java)
        if (playerPlugin == null) {
            UpVideoViewPluginLog.logger().info("addVideoView playerPlugin == null")
            callback.createCompleteListener(5000,null)
            return
        }
        val view: View = playerPlugin.getBaseLayout(baseContext)
        UpVideoViewPluginLog.logger().info("getBaseLayout view :$view")
        // The layout is sized to fill the host in both dimensions.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        view.layoutParams = params
        // Only a FrameLayout host is accepted. Removing its children first means repeated calls
        // replace the video view instead of stacking views.
        if (frameLayout is FrameLayout) {
            frameLayout.removeAllViews()
            frameLayout.addView(view)
            mVideoView = view
            callback.createCompleteListener(5001,null)
        } else {
            UpVideoViewPluginLog.logger().info("getBaseLayout frameLayout is not FrameLayout")
            callback.createCompleteListener(5000,null)
        }
    }

    /**
     * Inflates this module's own iot_baselayout with no parent. It does not involve the player
     * plugin and is not stored in mVideoView.
     */
    override fun getBaseLayout(mBaseContext: Context): View? {
        UpVideoViewPluginLog.logger().info("IotVideoViewImpl getBaseLayout 方法开始")
        val view : View = LayoutInflater.from(mBaseContext).inflate(R.layout.iot_baselayout,null)
        return view
    }


    /**
     * Returns the view attached by addVideoView; before a successful attach it logs and returns
     * null.
     */
    override fun getVideoView(): View? {
        if (mVideoView == null) {
            UpVideoViewPluginLog.logger().info("IotVideoViewImpl getBaseLayout mVideoView为空")
        }
        return mVideoView
    }
}
