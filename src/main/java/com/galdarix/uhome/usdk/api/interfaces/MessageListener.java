/*
 * Receives message text after the lower layer has unpacked it.
 */
package com.galdarix.uhome.usdk.api.interfaces;

public interface MessageListener {


    /**
     * 提供底层消息拆包后的数据
     * @param msg
     */
    void onMessage(String msg);
}
