/*
 * Native-only bridge for resource connections: connect returns a string, subscribe returns an int,
 * and unsubscribe and disconnect take the profile handle.
 */
package com.galdarix.uhome.control.cloud.service;

import com.galdarix.uhome.usdk.base.service.BaseNative;

public class ResourceNative extends BaseNative {

    public native String connect(String host, String userid, int userIdToken,String requrementHeader, String userDataJson);

    public native int subscribeResource(long profileHandle, String resource, int resourceToken);

    public native void unsubscribeResource(long profileHandle, String resource);

    public native void disconnect(long profileHandle);
}
