/*
 * Requests enter through receiveFromJs, which drops every message whose type is not a request,
 * then walk the request interceptor chain; if no interceptor stops them, dispatch hands them to
 * the named plugin on the UI thread. Both the plugin's callback and an interceptor's interrupt end
 * in respond, which sends a response carrying the request's id through sendEngine. sendEvent runs
 * events through the event chain before sending them. The released flag, set once by release,
 * silences respond and sendEvent from then on but does not stop work already under way.
 */
package com.galdarix.uhome.uplus.hainer.core

import android.content.Context
import com.galdarix.uhome.uplus.hainer.ContainerPluginInterface
import com.galdarix.uhome.uplus.hainer.browse.CallBackFunction
import com.galdarix.uhome.uplus.hainer.browse.DefaultHandler
import com.galdarix.uhome.uplus.hainer.business.HainerExceptionReporter
import com.galdarix.uhome.uplus.hainer.interceptor.Interceptor
import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorCallback
import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorGroup
import com.galdarix.uhome.uplus.hainer.interceptor.MainLooper
import com.galdarix.uhome.uplus.hainer.interceptor.event.EventInterceptorGroupImpl
import com.galdarix.uhome.uplus.hainer.interceptor.request.RequestInterceptorGroupImpl
import com.galdarix.uhome.uplus.hainer.message.EventMessage
import com.galdarix.uhome.uplus.hainer.message.Message
import com.galdarix.uhome.uplus.hainer.message.MessageType
import com.galdarix.uhome.uplus.hainer.message.RequestMessage
import com.galdarix.uhome.uplus.hainer.message.ResponseMessage
import com.galdarix.uhome.uplus.hainer.utils.HainerLog
import org.json.JSONObject

/**
 * Carries the bridge messages of one container: a request from the page passes the request
 * interceptors, then goes to the plugin registered under its name, whose answer returns as a
 * response with the request's id; events pass the event interceptors and go to the page.
 */
class MessageCenter(
    private val context: Context,
    private val sendEngine: SendEngine,
    private val plugins: ContainerPluginInterface
) : ReceiveEngine {

    /** Reports this container's exceptions, with its page url and bridge state. */
    val reporter = HainerExceptionReporter()

    /**
     * Built once per MessageCenter in the constructor; a chain runs its interceptors in the order
     * the group lists their classes.
     */
    private val requestInterceptors = createInterceptors(RequestInterceptorGroupImpl())
    private val eventInterceptors = createInterceptors(EventInterceptorGroupImpl())

    /**
     * Volatile so that a release() on one thread is seen by respond and sendEvent running on
     * another, such as the UI thread that dispatch posts to.
     */
    @Volatile
    private var released = false

    /**
     * Each entry is taken as a Class, created through its no-argument constructor and given the
     * context. An entry that fails to cast, construct or init is logged and left out, so the chain
     * just gets shorter.
     */
    private fun createInterceptors(group: InterceptorGroup): List<Interceptor> {
        return group.interceptorGroup.mapNotNull {
            try {
                @Suppress("UNCHECKED_CAST")
                ((it as Class<out Interceptor>).newInstance()).apply { init(context) }
            } catch (e: Exception) {
                HainerLog.logger().error("interceptor $it init error", e)
                null
            }
        }
    }

    override fun receiveFromJs(message: String) {
        // Input that is not a JSON object makes this constructor throw, and that exception leaves
        // receiveFromJs.
        val type = JSONObject(message).optString(Message.TYPE_STR)
        if (MessageType.REQUEST != type) {
            HainerLog.logger().warn("MessageCenter ignores message of type {}", type)
            return
        }
        // A request that toObject can't build is dropped, and the page gets no response.
        val request = RequestMessage.toObject(message) ?: return
        intercept(requestInterceptors, 0, request, object : InterceptorCallback {
            override fun onContinue(message: Message) {
                dispatch(message as RequestMessage)
            }

            override fun onInterrupt(message: Message, exception: Throwable?) {
                // An interceptor answered the request itself: its data is the answer.
                respond(message.messageId, message.data, exception?.message)
            }
        })
    }

    /**
     * Runs chain[index] with a callback whose onContinue recurses with index + 1 and whose
     * onInterrupt goes straight to the final callback. For a chain of two, indexes 0 and 1 each
     * continue, and index 2 reaches the end and calls callback.onContinue. An empty chain
     * continues at once. The message passed on is whatever the last interceptor handed over.
     */
    private fun intercept(chain: List<Interceptor>, index: Int, message: Message, callback: InterceptorCallback) {
        if (index >= chain.size) {
            callback.onContinue(message)
            return
        }
        chain[index].process(message, object : InterceptorCallback {
            override fun onContinue(message: Message) {
                intercept(chain, index + 1, message, callback)
            }

            override fun onInterrupt(message: Message, exception: Throwable?) {
                callback.onInterrupt(message, exception)
            }
        })
    }

    private fun dispatch(request: RequestMessage) {
        // A missing name looks up the empty string, and a name no plugin claims gets a
        // DefaultHandler.
        val name = request.requestName ?: ""
        val handler = plugins.findPluginHandlerByName(name) ?: DefaultHandler()
        val callback = object : CallBackFunction {
            override fun onCallBack(data: String?) {
                respond(request.messageId, data, null)
            }
        }
        // Only exceptions the handler throws before returning are caught here. Each is logged,
        // reported and answered with its toString as the response's exception.
        MainLooper.runOnUiThread(Runnable {
            try {
                handler.handler(name, request.data, callback)
            } catch (e: Exception) {
                HainerLog.logger().error("plugin $name error", e)
                reporter.reportNativeException(name, e)
                respond(request.messageId, null, e.toString())
            }
        })
    }

    /**
     * Skipped once released, so requests still running then get no answer.
     */
    private fun respond(messageId: String?, data: String?, exception: String?) {
        if (released) {
            return
        }
        val response = ResponseMessage()
        response.messageId = messageId
        response.data = data
        response.exception = exception
        sendEngine.sendToJS(response.toJson())
    }

    /**
     * No message id is set on the event. An interceptor that interrupts it only gets it logged.
     */
    fun sendEvent(eventName: String, data: String?) {
        val event = EventMessage()
        event.eventName = eventName
        event.data = data
        intercept(eventInterceptors, 0, event, object : InterceptorCallback {
            override fun onContinue(message: Message) {
                if (!released) {
                    sendEngine.sendToJS(message.toJson())
                }
            }

            override fun onInterrupt(message: Message, exception: Throwable?) {
                HainerLog.logger().info("event {} stopped by an interceptor", eventName)
            }
        })
    }

    /**
     * One-way: nothing here clears the flag again.
     */
    fun release() {
        released = true
    }
}
