/*
 * Hosts a Flutter screen on an engine created by MultiEnginesManager.engines, passing the launch
 * url and parameters to Dart's main as entrypoint arguments. FlutterActivity's onCreate calls
 * provideFlutterEngine, which builds the engine and the "multiple-flutters" channel. attach then
 * wires that channel for page navigation and closing through VirtualDomain, plus an event channel
 * and a method channel that together decide whether Dart handles the system back press. onDestroy
 * runs detach, which destroys the engine and removes the handlers of all three channels.
 */
package com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.galdarix.uhome.vdn.VirtualDomain

import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.Serializable

open class MultiEnginesContainer : FlutterActivity() {
    /**
     * Set in initUpCustomFlutterEngine and destroyed in detach; attach dereferences it with !!, so
     * it must be created first.
     */
    private var engine: FlutterEngine? = null
    private var channel: MethodChannel? = null
    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Dart entrypoint arguments, laid out as the url followed by alternating key and value
     * strings.
     */
    private val params: ArrayList<String> = ArrayList()

    private val eventChannelName = "com.galdarix.uhome.uplus.back.eventChannelName"
    private var systemBackChannel: MethodChannel? = null
    private val methodChannelName = "com.galdarix.uhome.uplus.back.methodChannelName"

    private val actionAllowSystemBack = "allowSystemBack"
    private val actionDisAllowSystemBack = "disallowSystemBack"

    /**
     * Set by Dart through systemBackChannel; when true and a listener is attached, onBackPressed
     * sends an event instead of leaving the page.
     */
    private var disAllowSystemBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate because FlutterActivity obtains the engine from
        // provideFlutterEngine there, and attach needs engine and channel already set.
        attach()
    }

    override fun onDestroy() {
        super.onDestroy()
        detach()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return initUpCustomFlutterEngine(context, null, null)
    }

    fun initUpCustomFlutterEngine(context: Context, initData: HashMap<String, String>?, initUrl: String?): FlutterEngine? {
        MultiEnginesLog.logger().info("MultiEnginesVdn init custom flutterEngine with url={},data={}", initUrl, initData)
        // Runs before MultiEnginesManager.engines is read at the end of this method.
        MultiEnginesManager.initMultiEngines(context)
        // 检查参数
        val map = intent.getSerializableExtra("params") as? HashMap<String, String>
        val url = if (initUrl.isNullOrEmpty()) intent.getStringExtra("url") else initUrl
        MultiEnginesLog.logger().info("MultiEnginesVdn params fetch in activity url={},map={}", url, map)
        // A null or empty url still takes its slot as "", so the url keeps the first position.
        params.add(if (url.isNullOrEmpty()) "" else url!!)
        val actualMap = map ?: HashMap()
        // HashMap iteration order is unspecified, so pairs may come in any order, but each key is
        // followed directly by its value; null or empty values become "".
        actualMap.keys.forEach {
            params.add(if (it.isEmpty()) "" else it)
            val value = actualMap[it]
            params.add(if (value.isNullOrEmpty()) "" else value!!)
        }
        MultiEnginesLog.logger().info("MultiEnginesVdn provide engine with params={}", params)

        if (initData != null) {
            MultiEnginesLog.logger().info("MultiEnginesVdn provide engine with setData={}", initData)
            initData.keys.forEach {
                params.add(if (it.isEmpty()) "" else it)
                val value = initData[it]
                params.add(if (value.isNullOrEmpty()) "" else value!!)
            }
            MultiEnginesLog.logger().info("MultiEnginesVdn provide engine with params with setData params={}", params)
        }

        // Dart's main is run from the app bundle path found by the Flutter loader, with params as
        // its arguments.
        val pathBundle = FlutterInjector.instance().flutterLoader().findAppBundlePath()
        val dartEntrypoint = DartExecutor.DartEntrypoint(pathBundle, "main")
        val options = FlutterEngineGroup.Options(this)
        options.setDartEntrypoint(dartEntrypoint)
        options.setDartEntrypointArgs(params)
        engine = MultiEnginesManager.engines.createAndRunEngine(options)
        val messenger = engine!!.dartExecutor.binaryMessenger
        // Carries goToPage and close calls from Dart; its handler is set in attach.
        channel = MethodChannel(messenger, "multiple-flutters")
        return engine
    }

    private fun attach() {
        MultiEnginesLog.logger().info("MultiEnginesVdn attach start.")
        channel!!.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            val method = call.method
            if (method == "goToPage") {
                try {
                    // A wrong argument shape or a missing url throws here, and the outer catch
                    // answers with error "000001".
                    val map = call.arguments as HashMap<String, Any?>
                    val url = map["url"] as String
                    val params = map["params"] as HashMap<String, Any?>?
                    MultiEnginesLog.logger().info("MultiEnginesVdn container goToPage with params={}, data={}", params, map)
                    val uri = Uri.parse(url).buildUpon()
                    if (params != null) {
                        // Errors while appending parameters are only logged; navigation continues
                        // with the parameters appended so far.
                        try {
                            params?.forEach { (t, u) ->
                                if (u == null) return@forEach
                                uri.appendQueryParameter(t, u.toString())
                            }
                        } catch (e: Exception) {
                            MultiEnginesLog.logger().error("MultiEnginesVdn container params parse error={}", e)
                        }
                    }
                    val page = uri.build().toString()
                    MultiEnginesLog.logger().info("MultiEnginesVdn container goToPage with url={}", page)
                    VirtualDomain.getInstance().goToPageForResult(page) { bundle ->
                        MultiEnginesLog.logger().info("MultiEnginesVdn container with page result={}", bundle)
                        // Each bundle value is copied into a map, with null values replaced by "".
                        val keys = bundle.keySet()
                        val dataMap = mutableMapOf<String, Any>()
                        keys.forEach {
                            dataMap[it] = bundle.get(it) ?: ""
                        }
                        MultiEnginesLog.logger().info("MultiEnginesVdn container success data={}", dataMap)
                        // If the codec cannot send a value's type, success throws and Dart gets
                        // error "000002" instead.
                        try {
                            result.success(dataMap)
                        } catch (e: Exception) {
                            result.error("000002", "页面回传结果错误不支持的数据类型", e.toString())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error("000001", "参数错误", e.toString())
                }
            } else if (method == "close") {
                try {
                    MultiEnginesLog.logger().info("MultiEnginesVdn container close with params={}.", call.arguments)
                    // With no arguments this just goes back; a map becomes the result bundle,
                    // where values that are not Serializable are stored as null. Dart is answered
                    // right after the navigation call.
                    if (call.arguments == null) {
                        VirtualDomain.getInstance().goBack()
                    } else {
                        val map = call.arguments as Map<String, Any?>
                        val bundle = Bundle()
                        map.forEach { (t, u) -> bundle.putSerializable(t, u as? Serializable) }
                        MultiEnginesLog.logger().info("MultiEnginesVdn container goBackWithResult bundle with bundle={}.", bundle)
                        VirtualDomain.getInstance().goBackWithResult(bundle)
                    }
                    result.success(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error("000001", "参数错误", e.toString())
                }
            } else {
                result.notImplemented()
            }
        }

        // Dart listens on this stream to hear about intercepted back presses; the sink is kept
        // only while someone listens.
        val streamHandler: EventChannel.StreamHandler = object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                MultiEnginesLog.logger().info("MultiEnginesVdn container back stream onListen.")
                this@MultiEnginesContainer.eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                MultiEnginesLog.logger().info("MultiEnginesVdn container back stream onCancel.")
                eventSink = null
            }
        }

        eventChannel = EventChannel(engine!!.dartExecutor.binaryMessenger, eventChannelName)
        eventChannel!!.setStreamHandler(streamHandler)

        systemBackChannel = MethodChannel(engine!!.dartExecutor.binaryMessenger, methodChannelName)
        // Dart switches back interception on or off here; any other method gets notImplemented.
        systemBackChannel!!.setMethodCallHandler { methodCall, result ->
            when (methodCall.method) {
                actionAllowSystemBack -> {
                    MultiEnginesLog.logger().info("MultiEnginesVdn container allow system back.")
                    disAllowSystemBack = false
                    result.success(null)
                }
                actionDisAllowSystemBack -> {
                    MultiEnginesLog.logger().info("MultiEnginesVdn container disallow system back.")
                    disAllowSystemBack = true
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    private fun detach() {
        MultiEnginesLog.logger().info("MultiEnginesVdn detach start.")
        // Each field is null-checked, so detach only touches what attach and engine creation
        // actually set.
        if (engine != null) {
            engine!!.destroy()
        }
        if (channel != null) {
            channel!!.setMethodCallHandler(null)
        }
        if (eventSink != null) {
            eventSink = null
        }
        if (eventChannel != null) {
            eventChannel!!.setStreamHandler(null)
        }
        if (systemBackChannel != null) {
            systemBackChannel!!.setMethodCallHandler(null)
        }
    }

    /**
     * With no Dart listener the default back always runs, even if disAllowSystemBack is true. With
     * a listener and interception on, Dart gets "intercept success" and the page stays open.
     */
    override fun onBackPressed() {
        if (eventSink == null) {
            super.onBackPressed()
            return
        }
        MultiEnginesLog.logger().info("MultiEnginesVdn detach back success notify.")
        if (disAllowSystemBack) {
            eventSink!!.success("intercept success")
        } else {
            super.onBackPressed()
        }
    }
}
