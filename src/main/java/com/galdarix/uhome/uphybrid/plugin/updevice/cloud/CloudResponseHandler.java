/*
 * Turns the library's text callbacks into JSON callbacks: both onSuccess and onFailure funnel into
 * one private method, which parses the body only when the status is 200 and passes the JSONObject,
 * or null, to the overridable handleResponse. For failures, the Throwable then goes to
 * handleException. The entry points are final, so subclasses customise only handleResponse and
 * handleException, and they get header lookup helpers.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.cloud;

import com.galdarix.uhome.uphybrid.util.LOG;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class CloudResponseHandler extends TextHttpResponseHandler {

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        handleResponse(statusCode, headers, responseBody, error);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseBody) {
        handleResponse(statusCode, headers, responseBody, null);
    }
    
    /**
     * Any non-200 status or any unparsable body reaches the subclass as a null JSONObject. An
     * error, if present, is reported only after handleResponse returns.
     */
    private void handleResponse(int statusCode, Header[] headers, String responseBody, Throwable error) {
        JSONObject jsonObject = null;
        if(HttpStatus.SC_OK == statusCode) {
            try {
                jsonObject = new JSONObject(responseBody);
            } catch (Exception e) {
                LOG.logger().error("Cannot convert entity to JsonObject.", e);
            }            
        }
        handleResponse(statusCode, headers, jsonObject);
        if(null != error) {
            handleException(error);
        }
    }
    
    public void handleResponse(int statusCode, Header[] headers, JSONObject response) {
    }

    protected String getFirstHeaderValue(Header[] headers, String name) {
        return getFirstHeaderValue(headers, name, null);
    }

    /**
     * Name matching is exact and case-sensitive, and the first match wins. Null headers or no
     * match return defaultValue.
     */
    protected String getFirstHeaderValue(Header[] headers, String name, String defaultValue) {
        String headerValue = defaultValue;
        if(null != headers) {
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                if (header.getName().equals(name)) {
                    headerValue = header.getValue();
                    break;
                }
            }
        }
        return headerValue;
    }
    
    public void handleException(Throwable error) {
        LOG.logger().error(error.getMessage(), error);
    }
}
