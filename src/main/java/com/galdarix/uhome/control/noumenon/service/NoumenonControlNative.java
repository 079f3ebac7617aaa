package com.galdarix.uhome.control.noumenon.service;

import com.galdarix.uhome.usdk.base.service.BaseNative;

/**
 * Native binding of the noumenon control core. NativeService hands each request's JSON to
 * callbackString on the caller's thread; answers come back through the inherited callbacks to
 * the package receiver NativeService sets.
 */
public class NoumenonControlNative extends BaseNative {

    @Override
    public native void callbackString(String json);
}
