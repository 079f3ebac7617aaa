/*
 * Holds the outcome of one HTTP exchange: a code, a message, a uSDKError and a parsed value, all
 * set by parseResponse or setError. Subclasses decide how a 200 body becomes T by overriding parse
 * or parseResponseBody. Any other status is kept as it is, with no value.
 */
package com.galdarix.library.sumhttp.plugin;

import com.galdarix.library.common.logger.uSDKLogger;
import okhttp3.ResponseBody;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.io.IOException;

public abstract class Response <T> {

    /**
     * Internal codes follow the HTTP success status: CODE_LOOP 10000, CODE_TIMEOUT 10001,
     * CODE_ERROR 10002 and CODE_ERROR_LOOP 10003.
     */
    public static final int CODE_OK      = 200      ;
    public static final int CODE_LOOP    = 10000    ;
    public static final int CODE_TIMEOUT = CODE_LOOP + 1 ;
    public static final int CODE_ERROR   = CODE_TIMEOUT + 1 ;

    public static final int CODE_ERROR_LOOP = CODE_ERROR + 1 ;

    private int code ;
    private String message ;
    private uSDKError error;

    protected T obj ;

    /**
     * Leaves error and obj unchanged, so values from an earlier parse stay in place.
     */
    public void setError(int code, String message) {
        this.code = code;
        this.message = message ;
    }

    public void setCompleted(T obj) {
        this.code = CODE_OK ;
        this.obj = obj ;
        this.message = "completed" ;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public uSDKError getError() {
        return error;
    }

    public T getData(){
        return this.obj ;
    }

    public abstract T parse(String body) throws HttpParseException ;

    public T parseResponse(okhttp3.Response resp){
        code = resp.code() ;
        message = resp.message() ;
        // An error object is built from the HTTP status for every response, including 200.
        error = uSDKError.newError(code, message);

        if (CODE_OK == code) {
            try {
                // A HttpParseException turns the result into CODE_ERROR, which RetryTask ends on
                // at once; the exception's own code goes only into the uSDKError. A stream
                // IOException becomes CODE_LOOP, which RetryTask retries.
                this.obj = parseResponseBody(resp.body());
                return this.obj;
            } catch (HttpParseException e) {
                // 数据解析异常
                code = CODE_ERROR;
                message = e.getMessage();
                error = uSDKError.newError(e.getCode(), e.getMessage());
            } catch (IOException e) {
                // 数据流异常
                code = CODE_LOOP;
                message = e.getMessage();
                error = uSDKError.newError(code, e.getMessage());
            }
        }

        // Non-200 statuses and both failure paths reach here and return null. A 200 with no body
        // also yields null, through the return above.
        return null ;
    }

    protected T parseResponseBody(ResponseBody body)
            throws HttpParseException, IOException {
        if (null != body) {
            // string() reads the whole body into memory in one go.
            String nsBodyAsString = body.string();
            uSDKLogger.d("body:" + nsBodyAsString);
            return parse(nsBodyAsString);
        }

        return null;
    }
}
