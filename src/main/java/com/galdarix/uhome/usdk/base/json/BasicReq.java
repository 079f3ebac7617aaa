/*
 * Builds an outgoing request whose JSON is a one-key object mapping its protocol() name to its
 * serializable fields, of which sn is the only one here. The sn comes from RequestHandler when the
 * object is built. prepare stores the callback and posts this Runnable on the Handler, so run()
 * acts as the timeout. setResponse and timeout race on the respEd flag, and only the first of them
 * calls onResp. init must run before getContent returns any JSON.
 */
package com.galdarix.uhome.usdk.base.json;

import android.os.Handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.api.IRequestTrueResp;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uSDK传递给设备的json消息基类， 同一时刻尽量避免大量对象存在，未被处理完成的BasicReq会一直存在，增大内存压力 不要添加无谓的成员变量
 */
public abstract class BasicReq extends OutGoing implements Runnable {

    // 供序列化的字段
    @JSONField(name = "sn")
    private int sn;

    /**
     * Cached output of buildJson, filled in by init; it stays null until then.
     */
    @JSONField(serialize = false)
    private String mContent;

    // 运行过程中的局部变量
    @JSONField(serialize = false)
    private Handler handler;
    @JSONField(serialize = false)
    private Class<?> mReqClass;
    @JSONField(serialize = false)
    private IRequestResp respCallback;
    @JSONField(serialize = false)
    private BasicResp response;
    /**
     * Whichever of timeout or setResponse sets this first delivers onResp; compareAndSet makes the
     * other skip that step.
     */
    @JSONField(serialize = false)
    private AtomicBoolean respEd = new AtomicBoolean(false);

    /**
     * Payload class that ProtocolProcessor.parseParameterizedType reads, through this request, to
     * type the reply; while it is null such replies parse to nothing.
     */
    @JSONField(serialize = false)
    private Class<?> mParameterizedType;



    protected BasicReq() {
        // Each request takes its sequence number as it is built, so a reply can be matched back to
        // it by sn.
        sn = RequestHandler.getInstance().getEventNumber();
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void handle() {
        RequestHandler.getInstance().handle(this);
    }

    public void triggerTimeout() {
        // Removes the pending delayed run before reporting the timeout at once, so the Handler
        // does not fire timeout a second time; respEd would also block a second onResp.
        cancel();
        timeout();
    }

    @Override
    public void run() {
        timeout();
    }

    /**
     * 发送超时
     */
    private void timeout() {
        // Before prepare there is no callback, so a timeout does nothing.
        if (respCallback == null) return;

        if (respEd.compareAndSet(false, true)) {

            // Uses mReqClass, which prepare sets; request classes with no registered pair fall
            // back to BasicResp.
            Class<BasicResp> respClass = ProtocolProcessor.getResponseClass(mReqClass);

            uSDKLogger.e("sendRequest [%d] timeout ", getSn());
            try {
                // The callback gets an instance of the expected response class whose errNo holds
                // the ERR_USDK_TIMEOUT id; if creating it fails, the failure is only logged.
                BasicResp resp = ProtocolProcessor.createResponseByErrorConst(respClass, ErrorConst.ERR_USDK_TIMEOUT);
                respCallback.onResp(resp);
            } catch (Exception ex) {
                uSDKLogger.e("timeout error<%s>!!! protocol req: %s -resp: %s", ex.getMessage(), mReqClass, respClass);
            }

            // Only plain IRequestResp callbacks have their request removed from RequestHandler
            // here; an IRequestTrueResp request stays held, and setResponse can still pass a later
            // reply to onTrueResp.
            if (!(respCallback instanceof IRequestTrueResp)) {
                RequestHandler.getInstance().removeRequest(getSn());
            }

        }
    }

    public void setResponse(BasicResp resp) {
        if (respCallback == null) {
            return;
        }
        // The reply is stored even when the timeout has already won the flag, because the
        // onTrueResp branch below still reads it.
        response = resp;

        if (respEd.compareAndSet(false, true)) {
            // Stops the pending timeout run before the reply is delivered.
            cancel();
            Class<BasicResp> respClass = ProtocolProcessor.getResponseClass(getClass());

            uSDKLogger.d("sendRequest [%d] ok,return [%s]", getSn(), response);

            try {
                // A null reply, or one whose class differs from the registered response class, is
                // replaced by a new response carrying the timeout error. For example, a plain
                // BasicResp arriving for a ModuleStartReq reaches onResp as a ModuleStartResp with
                // errNo set to ERR_USDK_TIMEOUT.
                if (response != null && respClass.equals(response.getClass())) {
                    respCallback.onResp(response);
                } else {
                    BasicResp resp2 = ProtocolProcessor.createResponseByErrorConst(respClass, ErrorConst.ERR_USDK_TIMEOUT);
                    respCallback.onResp(resp2);
                }
            } catch (Exception ex) {
                uSDKLogger.e("response error<%s>!!! protocol req: %s -resp: %s", ex.getMessage(), mReqClass, respClass);
            }
        }

        // Runs on every call, whether or not respEd was already set, so an IRequestTrueResp
        // callback can get onTrueResp even after onResp has reported a timeout.
        if (respCallback instanceof IRequestTrueResp) {

            Class<BasicResp> respClass = ProtocolProcessor.getResponseClass(getClass());

            uSDKLogger.d("sendRequest [%d] ok, true return [%s]", getSn(), response);

            try {
                IRequestTrueResp trueResp = (IRequestTrueResp) respCallback;
                if (response != null && respClass == response.getClass()) {
                    trueResp.onTrueResp(response);
                }
            } catch (Exception ex) {
                uSDKLogger.e("onTrueResp error<%s>!!! protocol req: %s -resp: %s", ex.getMessage(), mReqClass, respClass);
            }
        }
    }

    public String getContent() {
        return mContent;
    }

    /**
     * 初始化json，务必在发送前调用。
     */
    public void init() {
        // getContent returns null until this runs, and fields changed after init are not reflected
        // in the cached text.
        mContent = buildJson();
    }

    /**
     * 发送请求前对该请求进行准备
     */
    public void prepare(Handler h, long delay, IRequestResp callback) {
        respCallback = callback;
        handler = h;
        mReqClass = getClass();
        // The delay is the timeout: unless cancel removes this post, run() reports a timeout after
        // delay milliseconds; h must not be null.
        handler.postDelayed(this, delay);
    }

    IRequestResp getRespCallback() {
        return respCallback;
    }


    /**
     * 取消该请求,主要用于超时控制
     */
    public void cancel() {
        // Before prepare there is no Handler, so cancel does nothing.
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    protected abstract String protocol();

    @Override
    public final String buildJson() {

        // The single entry yields text of the form {"<protocol>":{"sn":12}}; fields marked
        // serialize = false, such as the Handler and the callback, are left out of it.
        Map<String, OutGoing> map = new HashMap<>(1);
        map.put(protocol(), this);
        return JSON.toJSONString(map);
    }

    public Class<?> getParameterizedType() {
        return mParameterizedType;
    }

    public void setParameterizedType(Class<?> mParameterizedType) {
        this.mParameterizedType = mParameterizedType;
    }

    @Override
    public String toString() {
        return "BasicReq{" +
                "sn=" + sn +
                '}';
    }
}
