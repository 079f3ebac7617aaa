// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served): a page's call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * Answers the page's call: data as the page sent it, the answer through function.
     */
    void handler(String data, CallBackFunction function);
}
