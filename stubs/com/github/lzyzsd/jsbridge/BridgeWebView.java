// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served): a WebView whose pages
// call the app's handlers by name through window.WebViewJavascriptBridge.callHandler(name, data, callback).
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String NATIVE = "BridgeWebViewNative";

    /**
     * Defines window.WebViewJavascriptBridge on each page: callHandler keeps the page's callback
     * under an id and hands name, data and id to the app; the app's answer comes back to
     * _answer(id, data).
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + "window." + NATIVE + ".call(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_answer:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}}};})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final BridgeClient client = new BridgeClient();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Receiver(), NATIVE);
        super.setWebViewClient(client);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public BridgeClient getClient() {
        return client;
    }

    /**
     * The page's calls arrive on a binder thread; the handler runs on the main thread.
     */
    private class Receiver {
        @JavascriptInterface
        public void call(final String name, final String data, final String callbackId) {
            post(() -> {
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, answer -> {
                        if (callbackId != null && !callbackId.isEmpty()) {
                            loadUrl("javascript:window.WebViewJavascriptBridge._answer('" + callbackId + "',"
                                    + JSONObject.quote(answer == null ? "" : answer) + ");");
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets up the bridge when a page has loaded and hands every event on to the page's own
     * client (setAnotherImpl).
     */
    public class BridgeClient extends WebViewClient {
        private WebViewClient anotherImpl;

        public void setAnotherImpl(WebViewClient anotherImpl) {
            this.anotherImpl = anotherImpl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return anotherImpl != null && anotherImpl.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (anotherImpl != null) {
                anotherImpl.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.loadUrl(BRIDGE_JS);
            if (anotherImpl != null) {
                anotherImpl.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (anotherImpl != null) {
                anotherImpl.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
