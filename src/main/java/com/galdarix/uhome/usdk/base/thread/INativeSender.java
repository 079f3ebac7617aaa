/*
 * Sends a request to native code; MessageCommunication treats 0 as success.
 */
package com.galdarix.uhome.usdk.base.thread;

import com.galdarix.uhome.usdk.base.json.BasicReq;

public interface INativeSender {

    int sendReq(BasicReq req);

}
