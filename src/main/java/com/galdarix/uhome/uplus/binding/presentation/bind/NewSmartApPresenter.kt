/*
 * Shows a three-step smart-AP binding and hands off to NewSoftApPresenter once soft-AP mode is
 * chosen. The constructor fills stepList and registers this presenter as a discovery listener.
 * startBind shows step 1 and starts the countdown. If the cache already holds a soft-AP device
 * named productInfo.wifiName, it switches at once. Otherwise it posts a 90 000 ms delayed message.
 * Every message on mHandler runs goToSoftAp, so both paths end in the switch: the timeout and an
 * ADD discovery of a matching soft-AP device. goToSoftAp unregisters the listener, clears the
 * steps, drops pending messages and starts the new presenter on the same view.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import android.os.Handler
import android.os.Message

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverType
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer
import com.galdarix.uhome.uplus.binding.domain.discovery.OnDiscoverListener
import com.galdarix.uhome.uplus.binding.util.Log

/**
 * 一代智能配网（新）.
 */
class NewSmartApPresenter(context: Context, view: BindContract.NewStepView) :
    NewStepPresenter(context, view), OnDiscoverListener {

    /**
     * The callback ignores the message contents, so any message sent here triggers the soft-AP
     * switch.
     */
    private val mHandler: Handler = MyHandler{
        goToSoftAp()
    }

    /**
     * Holds the NewSoftApPresenter created by goToSoftAp; it stays null until the switch.
     */
    private var presenter: BindPresenter? = null

    /**
     * The no-argument Handler() constructor binds to the looper of the thread that creates the
     * presenter, so goToSoftAp runs on that thread.
     */
    private class MyHandler constructor(val callback: () -> Unit) : Handler() {
        override fun handleMessage(msg: Message) {
            callback.invoke()
        }
    }

    init {
        // Steps 1 to 3 map to the soft-AP connect, config and bind stages; startBind executes only
        // the first of them.
        var info = BindStepInfo()
        info.stepId = 1
        info.text = context.getString(R.string.config_step_1)
        info.tips = context.getString(R.string.config_step_tips_1)
        info.bindStage = AnalyticBindStage.SOFTAP_CONNECT_AP
        stepList.add(info)

        info = BindStepInfo()
        info.stepId = 2
        info.text = context.getString(R.string.config_step_wifi_2)
        info.tips = context.getString(R.string.config_step_tips_2)
        info.bindStage = AnalyticBindStage.SOFTAP_CONFIG
        stepList.add(info)

        info = BindStepInfo()
        info.stepId = 3
        info.text = context.getString(R.string.config_step_3)
        info.tips = context.getString(R.string.config_step_tips_3)
        info.bindStage = AnalyticBindStage.SOFTAP_BIND
        stepList.add(info)

        // Stays registered until goToSoftAp or stopBind; startBind registers it again.
        Discoverer.addOnDiscoverListener(this)

    }

    override fun startBind() {
        super.startBind()
        Discoverer.addOnDiscoverListener(this)
        Log.logger().debug("BindingDevice start NewSmartAp binding")
        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_tips))
        // The countdown value is 120. It is separate from the 90 000 ms discovery timeout below.
        stepView.startCountdown(NEW_SMART_AP_COUNT_DOWN)
        // The guard matters because goToSoftAp empties stepList, so a later startBind would
        // otherwise index an empty list.
        if (stepList.size > 0) {
            stepExecute(stepList[0].stepId)
            handleStepAnimation(1, 1)
        }
        if (hasTargetDeviceInCache()) {
            goToSoftAp()
        } else {
            // If no soft-AP device turns up within 90 s, the delayed message fires and the flow
            // switches anyway.
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_DEFAULT, DISCOVER_DEVICE_TIMEOUT)
        }
    }

    /**
     * This override does not call the parent stopBind. It only unregisters the listener and
     * removes every pending handler message.
     */
    override fun stopBind() {
        Discoverer.removeOnDiscoverListener(this)
        //移除待处理消息
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The key is the class name, so all instances of this presenter report the same key.
     */
    override fun getListenerKey(): String {
        return this.javaClass.name
    }

    override fun onDiscoverChanged(type: DiscoverType?, discoveryId: String?) {
        // discoveryId is not used; the match is made by looking up productInfo.wifiName again.
        if (type !== DiscoverType.ADD) {
            return
        }
        productInfo.wifiName?.let {
            val discoverInfo = Discoverer.getDiscoverInfoByHotName(
                it
            )
            if (discoverInfo != null
                && discoverInfo.discoverChannel === DiscoverChannel.SOFT_AP
            ) {
                //发现softAp模式的目标设备 取消超时消息并立即切换为softAp绑定
                mHandler.removeMessages(HANDLER_WHAT_DEFAULT)
                // The switch goes through the handler rather than a direct call, so goToSoftAp
                // runs on the handler's looper.
                mHandler.sendEmptyMessage(HANDLER_WHAT_DEFAULT)
            }
        }

    }

    /**
     * 检测缓存中是否已有目标设备为softAp模式
     */
    private fun hasTargetDeviceInCache(): Boolean {
        // Stays false when wifiName is null, when no discovery matches, or when the match is on
        // another channel.
        var inCache = false
        productInfo.wifiName?.let {
            val discoverInfo = Discoverer.getDiscoverInfoByHotName(it)
            inCache = discoverInfo?.discoverChannel === DiscoverChannel.SOFT_AP
        }
        return inCache
    }

    /**
     * 跳转到softAp流程
     */
    private fun goToSoftAp() {
        Log.logger().debug("BindingDevice NewSmartAp go to SoftAp")
        Discoverer.removeOnDiscoverListener(this)
        stepList.clear()
        stopBind()
        // The new presenter reuses the same context and step view, so its steps are shown in place
        // of the cleared ones.
        presenter = NewSoftApPresenter(context, stepView)
        //启动下一场景
        presenter?.startBind()
    }

    companion object {
        /**
         * 90 × 1000 = 90 000 ms, the delay unit of sendEmptyMessageDelayed; the countdown value is
         * 60 × 2 = 120.
         */
        private const val DISCOVER_DEVICE_TIMEOUT = (90 * 1000).toLong()
        private const val NEW_SMART_AP_COUNT_DOWN = (60 * 2).toLong()
        private const val HANDLER_WHAT_DEFAULT = 0
    }
}
