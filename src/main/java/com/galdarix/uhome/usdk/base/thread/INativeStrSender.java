/*
 * Sends a JSON string response and returns an integer status code.
 */
package com.galdarix.uhome.usdk.base.thread;

public interface INativeStrSender {

    int sendResp(String jsonstr);

}
