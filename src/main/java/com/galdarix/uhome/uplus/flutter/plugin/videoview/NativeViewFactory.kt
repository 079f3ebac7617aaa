/*
 * Creates and pools IotPlayerView instances by viewId and routes Dart calls to them over one
 * channel. create checks viewName, viewIdentity and viewId, and returns a placeholder with a
 * numbered message when any is missing or unknown. A repeat request for a viewId gets the pooled
 * view back. onMethodCall finds the view by the viewId in the call arguments and lets it answer;
 * destroyviews drops that entry from the pool.
 */
package com.galdarix.uhome.uplus.flutter.plugin.videoview

import android.content.Context
import android.view.ViewGroup
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class NativeViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE), MethodCallHandler {
    /**
     * Pool keyed by viewId. Entries stay until a destroyviews call names them, so the same player
     * survives the platform view being recreated.
     */
    var platformViewMap: HashMap<String, PlatformView> = HashMap()
    /**
     * Shared by every IotPlayerView for its events, so Dart tells views apart by the params in
     * each event map.
     */
    val mViewChannel: MethodChannel = MethodChannel(messenger, factoryChannelID)

    init {
        //添加监听回调
        mViewChannel.setMethodCallHandler(this)
    }

    override fun create(context: Context?, id: Int, args: Any?): PlatformView {

        VideoviewLog.logger().info("[VideoviewPlugin-Android]# NativeViewFactory onMethodCall- override fun create arguments :" + args)


        val params: Map<*, *>? = args as Map<*, *>?
        val viewName = params?.get("viewName") as String?
        if (viewName == null) {
            // Codes: -1 no viewName, -2 unknown viewName, -3 no viewIdentity, -4 no viewId.
            return DefaultPlatformView(context, "未匹配到对应的视图(-1)")
        }


        // 此处请写所有自己定义的视图类型
        if (viewName.equals(NativeViewFactory.viewName)) {
            val viewIdentity = params?.get("viewIdentity") as String?
            val viewId = params?.get("viewId") as String?

            if (viewIdentity == null) {
                return DefaultPlatformView(context, "未匹配到对应的视图(-3)")
            }

            if (viewId == null) {
                return DefaultPlatformView(context, "未匹配到对应的视图(-4)")
            }



            // A pooled view keeps the args from its first creation; the args of this call are not
            // applied to it.
            var view = platformViewMap[viewId] as IotPlayerView?
            if (view == null) {

                view = IotPlayerView(context, messenger, args, mViewChannel)
                //模版流程,存入当前复用池
                platformViewMap[viewId] = view
                return view

            } else {

                //转入的view在复用池里面找到了，返回了view，可是当前可能还挂载着view，需要先移除掉再添加
                if (view.view.parent != null) {
                    // An Android view may have only one parent, so the view is detached from its
                    // old container before Flutter attaches it again. A parent that is not a
                    // ViewGroup is left as is.
                    val parentView = view.view.parent
                    var viewGroup: ViewGroup? = null
                    if (parentView is ViewGroup) {
                        viewGroup = parentView
                    }
                    viewGroup?.removeView(view.view)
                }
                return view
            }
        }

        return DefaultPlatformView(context, "未匹配到对应的视图(-2)")
    }

    private fun destroyPlatformView(viewId: String) {
        if (platformViewMap.containsKey(viewId)) {
            platformViewMap.remove(viewId)

        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        VideoviewLog.logger().info("[VideoviewPlugin-Android]# NativeViewFactory onMethodCall- callMethod :" + call.method + ",callArguments :" + call.arguments)


        // Example: {viewIdentity: "d1", viewId: "v1"} with method "stop" reaches the pooled view
        // v1, which replies success(null).
        val PlayerInfo: Any? = call.arguments

        // Map arguments without viewIdentity or viewId, or with an unknown viewId, get
        // success(null); so does any argument that is not a map.
        if (PlayerInfo is Map<*, *>) {
            // 此处viewId和viewIdentity都需要获取，根据需求请三思之。
            val viewIdentity = PlayerInfo.get("viewIdentity") as String?
            val viewId = PlayerInfo.get("viewId") as String?

            if (viewIdentity == null || viewId == null) {
                result.success(null)
                return
            }

            if (platformViewMap.containsKey(viewId)) {
                val playerViewController = platformViewMap[viewId] as IotPlayerView?
                if (playerViewController != null) {
                    playerViewController.onMethodCall(call, result)
                }
            } else {
                result.success(null)
            }
            // Runs after routing, so the view still answers this call before its pool entry is
            // removed. The player itself is not destroyed here.
            if (call.method == "destroyviews") {
                destroyPlatformView(viewId)
            }
        } else {
            result.success(null)
        }
    }

    companion object {
        /**
         * The channel name must match the Dart side; viewName is the only view type that create
         * builds.
         */
        const val factoryChannelID = "channel/NativeViewFactory"
        const val viewNameKey = "viewName"
        const val viewIdentityKey = "viewIdentity"
        const val viewIDKey = "viewId"
        const val DESTROY_PLATFORMVIEW_KEY = "destroyviews"
        const val viewName = "views/IotPlayerView"
    }
}
