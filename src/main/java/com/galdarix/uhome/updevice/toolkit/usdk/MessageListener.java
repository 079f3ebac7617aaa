/*
 * Callbacks keyed by topic string, one for business messages and one for session exceptions.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

public interface MessageListener {

    void onBusinessMessage(String topic);

    void onSessionException(String topic);
}
