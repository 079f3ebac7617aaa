/*
 * A singleton that starts the UbicAI speech SDK and one TTS player, then plays or stops spoken
 * text. initAISdk picks a host, fills a config template with the user token and app identity, and
 * initialises the SDK. After success, or if the SDK is already up, initPlayer creates the player,
 * sets StreamTtsPlayer as its audio output and attaches a callback. Each of those steps is skipped
 * once it has succeeded and retried if it failed. The callback records the player state and
 * reports start and stop to the most recently passed AIStatusListener, which playOrStopTTS uses to
 * toggle playback.
 */
package com.galdarix.uhome.uplus.binding.util

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.galdarix.uhome.upbase.util.AppUtils
import com.galdarix.uhome.uplus.binding.Environment
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection
import com.calvidex.ai.ISpeechAudioPlayer
import com.calvidex.ai.ITtsPlayer
import com.calvidex.ai.ITtsPlayerCallback
import com.calvidex.ai.UbicAI

class AIManager private constructor() {

    companion object {

        /**
         * Held by the Inner object, so JVM class initialisation creates exactly one AIManager.
         */
        @JvmStatic
        val instance = Inner.instance

        /**
         * Each host string carries port and path and becomes the first argument of the config
         * template.
         */
        const val HOST_YAN_SHOU = "aitest.example:11000/access/"

        const val HOST_SHENG_CHAN = "ai.example:11000/access/"

        const val HOST_SHENG_CHAN_GRAY = "ai.example:11000/yanzheng/"
    }

    private object Inner {
        val instance = AIManager()
    }

    private var mPlayer: ITtsPlayer? = null

    @Volatile
    private var mCurrentTtsState = 0

    /**
     * Replaced by each initAISdk and playOrStopTTS call, so only the latest listener hears events.
     */
    private var mAIStatusListener: AIStatusListener? = null

    /**
     * Set true only on success, so a failed step is retried on the next initPlayer.
     */
    private var isSetOutputFilterSuccess = false

    private var isAttachSuccess = false

    interface AIStatusListener {
        fun onPlayStart()

        fun onPlayStop()

        fun onSDKInitSuccess()
    }

    fun initAISdk(context: Context, listener: AIStatusListener) {
        mAIStatusListener = listener
        Log.logger().debug("BindingDevice AIManager initAISdk start")
        // Skips config but still runs the player chain, so a new listener can still receive
        // onSDKInitSuccess.
        if (UbicAI.initOk() == 0) { // 已经初始化过
            Log.logger().debug("BindingDevice AIManager initAISdk already initOk")
            initPlayer()
            return
        }

        // EV_YS selects HOST_YAN_SHOU; otherwise the persisted grayLevelTestSwitch chooses between
        // HOST_SHENG_CHAN_GRAY and HOST_SHENG_CHAN.
        val host = if (Environment.getServerEnv(context)== Environment.ServerEnv.EV_YS) {
            HOST_YAN_SHOU
        }else {
            val deviceWifiPersistence =
                DeviceBindPersistence.WifiPersistence.getInstance()
            if (deviceWifiPersistence.grayLevelTestSwitch) {
                HOST_SHENG_CHAN_GRAY
            } else {
                HOST_SHENG_CHAN
            }
        }

        val env = context.getString(R.string.ai_init_config)
        val domain = UpUserDomainInjection.provideUserDomain()
        val token = domain?.authData?.uHomeToken ?: ""
        // Arguments fill the template positionally: host, token, client id, "u.sdk123", app id,
        // app key, version name, "false". Their order must match the template's placeholders. The
        // token is empty when there is no user domain or auth data.
        val s = String.format(
            env, host, token, AppUtils.getClientId(),
            "u.sdk123", AppUtils.getAppId(), AppUtils.getAppKey(),
            AppUtils.getVersionName(), "false"
        )
        Log.logger().debug("BindingDevice AIManager initAISdk config ready")
        val result = UbicAI.init(s, context)
        // A failed init is only logged, so the listener never gets onSDKInitSuccess.
        if (result == 0) {
            Log.logger().debug("BindingDevice AIManager initAISdk success")
            initPlayer()
        } else {
            Log.logger().debug("BindingDevice AIManager initAISdk failed: ${UbicAI.errInfo(result)}")
        }
    }

    private fun initPlayer() {
        Log.logger().debug("BindingDevice AIManager initPlayer")
        // Each step gates the next: no player means no output filter, and a failed filter means no
        // callback attach.
        if (createTtsPlayer()) {
            if (mPlayer == null) {
                Log.logger().debug("BindingDevice AIManager setOutputFilter failed: mPlayer == null")
                return
            }
            if (setOutputFilter()) {
                attachTtsPlayerCallback()
            }
        }
    }

    private fun createTtsPlayer(): Boolean {
        Log.logger().debug("BindingDevice AIManager createTtsPlayer start")
        if (mPlayer != null) {
            Log.logger().debug("BindingDevice AIManager createTtsPlayer already created")
            return true
        }
        mPlayer = UbicAI.createTtsPlayer(null)
        return if (mPlayer == null) {
            Log.logger().debug("BindingDevice AIManager createTtsPlayer fail: mPlayer == null")
            false
        } else {
            Log.logger().debug("BindingDevice AIManager createTtsPlayer success")
            true
        }
    }

    private fun setOutputFilter(): Boolean {
        Log.logger().debug("BindingDevice AIManager setOutputFilter start")
        if (isSetOutputFilterSuccess) {
            Log.logger().debug("BindingDevice AIManager setOutputFilter already success")
            return true
        }

        // A fresh StreamTtsPlayer is passed on each attempt until one succeeds.
        val result = mPlayer!!.setAudioPlayer(StreamTtsPlayer() as ISpeechAudioPlayer)
        return if (result != 0) {
            Log.logger().debug("BindingDevice AIManager setOutputFilter failed: ${UbicAI.errInfo(result)}")
            isSetOutputFilterSuccess = false
            false
        } else {
            isSetOutputFilterSuccess = true
            Log.logger().debug("BindingDevice AIManager setOutputFilter success")
            true
        }
    }

    private fun attachTtsPlayerCallback() {
        Log.logger().debug("BindingDevice AIManager attachTtsPlayerCallback start")
        if (mPlayer == null) {
            Log.logger().debug("BindingDevice AIManager attachTtsPlayerCallback failed: mPlayer == null")
            return
        }
        if (isAttachSuccess) {
            Log.logger().debug("BindingDevice AIManager attachTtsPlayerCallback already success")
            // Repeat initialisation still reports success to the newly registered listener.
            mAIStatusListener?.onSDKInitSuccess()
            return
        }

        val result: Int = mPlayer!!.attach(mCallback)

        if (result != 0) {
            Log.logger().debug("BindingDevice AIManager attachTtsPlayerCallback failed: ${UbicAI.errInfo(result)}")
            isAttachSuccess = false
        } else {
            isAttachSuccess = true
            Log.logger().debug("BindingDevice AIManager attachTtsPlayerCallback success")
            mAIStatusListener?.onSDKInitSuccess()
        }
    }

    private val mCallback = object : ITtsPlayerCallback() {

        // Indexed by status code, so 3 is "PLAY" and 5 is "ERROR"; the log line indexes it
        // directly with status.
        private val statusArray = arrayOf("INIT", "IDLE", "TTS", "PLAY", "PAUSE", "ERROR", "STOP")

        override fun onEvent(status: Int, para: Int) {
            Log.logger().debug("BindingDevice AIManager TtsPlayerCallback onEvent status = ${statusArray[status]}")
            mCurrentTtsState = status
            // Only PLAY reports a start; every other status, including PAUSE and IDLE, reports a
            // stop.
            if (status == 3) {
                mAIStatusListener?.onPlayStart()
            } else {
                mAIStatusListener?.onPlayStop()
            }
        }

        override fun onError(errorCode: Int, msg: String) {
            Log.logger().debug("BindingDevice AIManager TtsPlayerCallback onError code = $errorCode, msg = $msg")
            // Marks the state as ERROR (5), so the next playOrStopTTS plays rather than stops.
            mCurrentTtsState = 5
            mAIStatusListener?.onPlayStop()
        }

        override fun onResult(errorCode: Int, msg: String) {
            Log.logger().debug("BindingDevice AIManager TtsPlayerCallback onResult code = $errorCode, result = $msg")
        }
    }

    fun playOrStopTTS(content: String, listener: AIStatusListener) {
        mAIStatusListener = listener
        Log.logger().debug("BindingDevice AIManager playOrStopTTS content = $content")
        // Before initialisation this returns silently, but the listener has already been replaced.
        if (UbicAI.initOk() != 0) {
            Log.logger().debug("BindingDevice AIManager playOrStopTTS fail: not initOk")
            return
        }
        // Toggle: playing stops; any other state, including ERROR or PAUSE, starts the new text.
        if (mCurrentTtsState == 3) {
            stopTTS()
        } else {
            playTTS(content)
        }
    }

    private fun playTTS(content: String) {
        Log.logger().debug("BindingDevice AIManager playTTS content = $content")
        if (mPlayer == null) {
            Log.logger().debug("BindingDevice AIManager playTTS failed: mPlayer == null")
            return
        }
        // Stops any current utterance first, then starts the player with provider props and plays.
        // Any failure is logged and aborts, and the listener learns outcomes only through the
        // callback.
        mPlayer!!.stop()
        val props = JSONObject()
        props.put("provider", "baidu")
        var result: Int = mPlayer!!.start(props.toString())
        if (result != 0) {
            Log.logger().debug("BindingDevice AIManager playTTS start failed: ${UbicAI.errInfo(result)}")
            return
        }
        result = mPlayer!!.play(content, 0)
        if (result != 0) {
            Log.logger().debug("BindingDevice AIManager playTTS play failed: ${UbicAI.errInfo(result)}")
            return
        }
        Log.logger().debug("BindingDevice AIManager playTTS success")
    }

    fun stopTTS() {
        Log.logger().debug("BindingDevice AIManager stopTTS start")
        // Public and usable on its own; the recorded state changes only when the callback reports
        // it.
        if (UbicAI.initOk() != 0) {
            Log.logger().debug("BindingDevice AIManager stopTTS fail: not initOk")
            return
        }

        if (mPlayer == null) {
            Log.logger().debug("BindingDevice AIManager stopTTS failed: mPlayer == null")
            return
        }
        val result: Int = mPlayer!!.stop()
        if (result != 0) {
            Log.logger().debug("BindingDevice AIManager stopTTS failed: ${UbicAI.errInfo(result)}")
            return
        }
        Log.logger().debug("BindingDevice AIManager stopTTS success")
    }

}
