/*
 * Singleton that matches a response to its pending request by sn, attaches the response, and wakes
 * the threads waiting on that request.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class ResponseHandler {

    private ResponseHandler() {

    }

    static final class ResponseHandlerHolder {
        public static final ResponseHandler instance = new ResponseHandler();
    }

    public static ResponseHandler getInstance() {
        return ResponseHandlerHolder.instance;
    }

    public void handle(BasicResp resp) {
        BasicReq request;
        // respClearSn() decides whether this response ends the request. When it returns false the
        // request stays registered for further responses; when it returns true the request is
        // removed, and later responses with the same sn find nothing.
        if (!resp.respClearSn()) {
            request = RequestHandler.getInstance().getRequest(resp.getSn());
        } else {
            request = RequestHandler.getInstance().removeRequest(resp.getSn());
        }

        if (request != null) {
            // The response is attached before notifyAll, so a thread it wakes can already read it.
            request.setResponse(resp);
            synchronized (request) {
                request.notifyAll();
            }
        }
    }
}
