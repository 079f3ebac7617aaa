/*
 * Singleton registry of outgoing requests awaiting responses, keyed by sn, plus the counter that
 * issues sequence numbers. ResponseHandler looks requests up here when a response arrives.
 * clearCache wakes every thread waiting on a pending request, then empties the registry and
 * restarts numbering.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicReq;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestHandler {

    private ConcurrentHashMap<Integer, BasicReq> mReqMap = new ConcurrentHashMap<>();
    private AtomicInteger snQueue = new AtomicInteger(0);

    private RequestHandler() {

    }

    static final class RequestHandlerHolder {
        public static final RequestHandler instance = new RequestHandler();
    }

    public static RequestHandler getInstance() {
        return RequestHandlerHolder.instance;
    }

    public void handle(BasicReq req) {
        // init() runs before getSn() is read as the map key. If a request with the same sn is
        // already stored, put replaces it.
        req.init();
        mReqMap.put(req.getSn(), req);
    }

    /**
     * 取出应答sn对应的请求
     * 同一个sn只有第一次取出有效，其他直接忽略
     * 目前默认从map中拿出request就视为有效
     *
     * @param sn sn
     * @return BasicReq
     */
    public BasicReq removeRequest(int sn) {
        BasicReq req = mReqMap.remove(sn);
        if (req == null) {
            uSDKLogger.i("request <" + sn + "> already handled,so give up this request");
            return null;
        }
        return req;
    }

    /**
     * Unlike removeRequest, this leaves the entry in place, so later responses with the same sn
     * still find the request.
     */
    public BasicReq getRequest(int sn) {
        BasicReq req = mReqMap.get(sn);
        if (req == null) {
            uSDKLogger.i("request <" + sn + "> already handled,so give up this request");
            return null;
        }
        return req;
    }

    public void clearCache() {
        for (BasicReq req : mReqMap.values()) {
            // notifyAll must be called while holding the request's monitor. Threads waiting on it
            // wake up without any response set here.
            synchronized (req) {
                req.notifyAll();
            }
        }
        mReqMap.clear();
        snQueue.set(0);
    }

    /**
     * The counter runs 1..Integer.MAX_VALUE and then starts again. At MAX_VALUE it is set to 0, so
     * incrementAndGet returns 1 instead of overflowing to a negative number.
     */
    public int getEventNumber() {
        if (snQueue.get() == Integer.MAX_VALUE) {
            snQueue.set(0);
        }
        return snQueue.incrementAndGet();
    }
}
