/*
 * Concrete BindTask whose hooks all do nothing. Because startBind never calls its callback, a bind
 * that gets past the checks never reports success or failure.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class DefaultBindTask extends BindTask {

    protected DefaultBindTask(BaseBindInfo bindInfo) {
        super(bindInfo);
    }

    @Override
    protected void onBindError(uSDKError errorInfo) {

    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
    }

    @Override
    protected void onDeviceBound() {

    }

    @Override
    protected void onBindStart() {

    }

}
