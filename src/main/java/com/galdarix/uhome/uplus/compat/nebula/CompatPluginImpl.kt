/*
 * Bridges the container's plugin calls to Nebula H5SimplePlugin modules. At construction, each
 * class named in moduleNames is loaded by reflection, initialized and asked which actions it
 * accepts, and every action is mapped to its module. The handler method runs on the UI thread. It
 * turns the call name and JSON text into an H5Event aimed at a shared H5PageImpl, then passes the
 * event to the mapped module with an H5BridgeContextImpl that routes replies to the container's
 * CallBackFunction. release unmaps single actions, and activityResult forwards activity results to
 * Nebula's result manager.
 */
package com.galdarix.uhome.uplus.compat.nebula

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.galdarix.uhome.uplus.hainer.ContainerPluginManager
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView
import com.galdarix.uhome.uplus.hainer.browse.CallBackFunction
import com.galdarix.uhome.uplus.hainer.browse.WebView
import com.galdarix.uhome.uplus.hainer.business.compat.CompatPlugin
import com.galdarix.uhome.uplus.hainer.interceptor.MainLooper
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import org.json.JSONObject

class CompatPluginImpl(webView: WebView, messageSender: ContainerPluginManager.MessageSender) :
    CompatPlugin(webView, messageSender) {

    /**
     * Maps each action name to the module that declared it. When two modules declare the same
     * action, the one loaded later replaces the earlier entry.
     */
    private var pluginModules: MutableMap<String, H5SimplePlugin> = HashMap()

    /**
     * One page object is shared as the target of every event this class builds; its webView and
     * messageSender are set in init before any event is created.
     */
    private val h5page = H5PageImpl()
    /**
     * Loaded in this order, which matters when two modules declare the same action; a name whose
     * class is absent or fails to build is skipped and reported.
     */
    private val moduleNames = arrayListOf<String>(
        "com.galdarix.uhome.nebula.authorize.umshare.UmengShareModule",     //友盟分享登录
        "com.galdarix.uhome.nebula.permission.UpPermissionModule",//权限模块
        "com.galdarix.uhome.nebula.network.UpNetworkModule",//网络模块
        "com.galdarix.uhome.nebula.phone.network.UpNetChangModule",//网络变化
        "com.galdarix.uhome.nebula.phone.phoneinfo.UpPhoneInfoModule",//手机信息模块
        "com.galdarix.uhome.nebula.log.UpH5PageLogModule",//日志模块
        "com.galdarix.uhome.nebula.trace.PageTraceModule",
        "com.galdarix.uhome.nebula.trace.UpAnalyticsModule",
        "com.galdarix.uhome.nebula.trace.UpTraceModule",
        "com.galdarix.uhome.nebula.vdn.UpVdnModule",
        "com.galdarix.uhome.nebula.bluetooth.UpBlueToothModule",
        "com.galdarix.uhome.nebula.base.UpBaseModule",
        "com.galdarix.uhome.nebula.message.UpCommonSubscribeModule",
        "com.galdarix.uhome.nebula.speech.recognition.UpSpeechRecognitionModule",
        "com.galdarix.uhome.nebula.storage.UpStorageModule",//简单本地持久化
        "com.galdarix.uhome.nebula.album.UpAlbumModule",
        "com.galdarix.uhome.nebula.app.UpAppInfoModule",//app信息模块

        "com.galdarix.uhome.nebula.authorize.alipay.UpAliPayModule",//阿里登录
        "com.galdarix.uhome.nebula.authorize.third.UpThirdModule",//第三方登录模块
        "com.galdarix.uhome.nebula.authorize.webchat.UpWechatModule",//微信登录

        "com.galdarix.uhome.nebula.device.UpDeviceModule",
        "com.galdarix.uhome.nebula.device.logic.engine.UpNebulaLogicEngineModule",//逻辑引擎
        "com.galdarix.uhome.nebula.location.UpLocationModule", //位置服务
        "com.galdarix.uhome.nebula.phone.clipboard.UpClipBoardModule",//剪切板
        "com.galdarix.uhome.nebula.recorder.audio.UpAudioRecorderModule",//录音
        "com.galdarix.uhome.nebula.resource.UpResourceModule",

        "com.galdarix.uhome.nebula.special.business.container.MainTabBarModule", //容器
        "com.galdarix.uhome.nebula.special.business.live.UpLiveModule", //web直播
        "com.galdarix.uhome.nebula.step.UpStepModule",
        "com.galdarix.uhome.nebula.user.UpUserModule" //用户登陆模块
    )

    init {
        try {
            h5page.webView = webView
            h5page.messageSender = messageSender
            for (module in moduleNames) {
                try {
                    // Each module needs a public no-argument constructor; a missing class, missing
                    // constructor or failed cast throws into the per-module catch, so the
                    // remaining modules still load.
                    val obj = Class.forName(module).getConstructor().newInstance() as H5SimplePlugin
                    //初始化模块
                    obj.onInitialize(null)
                    //准备接受插件的H5事件.
                    val eventFilter = H5EventFilter()
                    // onPrepare fills eventFilter with the actions this module accepts; they are
                    // read right after to fill pluginModules.
                    obj.onPrepare(eventFilter)
                    // Only the subscribe module is told the page has started, and this happens
                    // before its actions are registered.
                    if(module.contains("UpCommonSubscribeModule")){
                        notifyCommonSubscribeModuleH5PageStart(obj)
                    }
                    HainerLog.logger()?.info("NebulaModuleManager init module=$module")
                    //将接受的H5事件信息存放到pluingModules
                    for (action in eventFilter.actionIterator()) {
                        // Registers every action the filter yielded; a module that declared no
                        // actions is initialized but never reachable through handler.
                        pluginModules!!.put(action, obj)
                    }
                } catch (e: Exception) {
                    // A failing module is reported through the container's reporter and logged,
                    // and the loop goes on to the next name.
                    e.printStackTrace();
                    //上报异常
                    (webView as BridgeWebView).containerManager.messageCenter.reporter.reportNativeException(
                        module,
                        e
                    )
                    HainerLog.logger()?.error("NebulaModuleManager init module=$module exception", e)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh list from the current map keys on every read, so it reflects actions removed
     * by release.
     */
    override val pluginNames: List<String> get() = pluginModules.keys.toList()

    override fun handler(pluginName: String, data: String?, function: CallBackFunction) {
    //放到主线程运行.
        MainLooper.runOnUiThread {
            // The whole dispatch runs inside the UI-thread block, so handler returns to its caller
            // before the module has seen the event.
            try {
                //根据插件名称获取插件对象
                val module = pluginModules[pluginName]
                HainerLog.logger()
                    ?.info("NebulaModuleManager handler pluginName=$pluginName,param=$data,module=${module?.javaClass?.name}")
                //创建H5event对象
                val event = createH5event(pluginName, data)
                //创建桥接通道
                val bridgeCtx = H5BridgeContextImpl(
                    webView.getWebContext() as Activity,
                    function
                )
                //将event事件传送到插件
                if (module != null && !module!!.interceptEvent(event, bridgeCtx)) {
                    // handleEvent runs only when interceptEvent returns false; a module that
                    // intercepts the event is expected to reply through bridgeCtx itself.
                    module!!.handleEvent(event, bridgeCtx)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HainerLog.logger()?.error("NebulaModuleManager handler =${pluginName} exception", e)
                //上报异常
                (webView as BridgeWebView).containerManager.messageCenter.reporter.reportNativeException(
                    pluginName,
                    e
                )

                // Builds the failure reply, for example pluginName "getLocation" with message
                // "timeout" gives retInfo "getLocation 执行失败：timeout" and retCode "000001". Bad
                // JSON in data also ends up here, since parsing happens inside the try.
                val result = JSONObject()
                result.put("retCode", "000001")
                result.put("retInfo", "$pluginName 执行失败：${e.message}")
                function.onCallBack(result.toString())
            }
        }
    }

    /**
     * The superclass release runs first. Then only this one action is unmapped, after onRelease is
     * called on its module; other actions mapped to the same module stay registered.
     */
    override fun release(pluginName: String) {
        super.release(pluginName)
        try {
            //根据插件名称来释放插件
            if (pluginModules.containsKey(pluginName)) {
                HainerLog.logger()?.error("CompatPluginImpl NebulaModuleManager $pluginName release")
                pluginModules[pluginName]?.onRelease()
                pluginModules.remove(pluginName)
            }
        } catch (e: Exception) {
            e.printStackTrace();
            //上报异常
            (webView as BridgeWebView).containerManager.messageCenter.reporter.reportNativeException(
                pluginName,
                e
            )
            HainerLog.logger()?.error("NebulaModuleManager release", e)
        }
    }

    /**
     * Results go to Nebula's singleton H5ActivityResultManager rather than to any one module, and
     * the superclass handler runs before that.
     */
    override fun activityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.activityResult(context, requestCode, resultCode, data)
        //将onActivityResult发送给插件.
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data)
    }

    /**
     * 创建表示H5event的Event对象
     */
    private fun createH5event(action: String, param: String?): H5Event {
        var obj: com.alibaba.fastjson.JSONObject
        // A null or empty param becomes an empty JSON object, so modules always get a non-null
        // param; non-empty text is parsed with fastjson and throws if it is not a JSON object.
        if (TextUtils.isEmpty(param)) {
            obj = com.alibaba.fastjson.JSONObject()
        } else {
            obj = com.alibaba.fastjson.JSONObject.parseObject(param)
        }
        // Every event targets the shared h5page, so modules that look up their page see the same
        // object on every call.
        val event =
            H5Event.Builder().action(action).param(obj).target(h5page as H5CoreNode).build()
        return event
    }

    /**
     * 构造H5页启动事件启动公共消息订阅
     */
    private fun notifyCommonSubscribeModuleH5PageStart(module: H5SimplePlugin) {
        // The context has no callback, so any bridge result the module sends for this start event
        // is discarded.
        val bridgeCtx = H5BridgeContextImpl(
            webView.getWebContext() as Activity,
            null
        )
        //将event事件传送到插件
        module.interceptEvent(createH5event("h5PageStarted", null), bridgeCtx)
    }
}
