/*
 * Declares one asynchronous request that takes a domain, timeout and trace and delivers a
 * NetworkQualityInfo through an ICallback.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ICallback;

public interface CommandRequester {

    void sendRequest4(String domain, int timeout, Trace trace, ICallback<NetworkQualityInfo> back);

}
