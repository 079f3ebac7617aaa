/*
 * Sits between a bind step and the user's callback. Progress and network-switch notices pass
 * straight through, while success and failure are forwarded and then the step is reset. A failure
 * first goes through the step's translateError. The step is held only weakly, so once it has been
 * collected, errors go out untranslated and no reset happens. After clearCallback, later results
 * still trigger the reset but reach no user callback.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.lang.ref.WeakReference;

/***
 *包装callback，以便在调用用户的回调之前，做一些必要的事情
 */
class BindCallbackWrapper implements IBindCallback {

    private IBindCallback<uSDKDeviceHolder> callback;

    private WeakReference<BindStep> taskRef;

    @Override
    public void onSuccess(Object object) {
        deliverSuccess((uSDKDeviceHolder)object);
    }

    BindCallbackWrapper(BindStep task, IBindCallback<uSDKDeviceHolder> cb) {
        taskRef = new WeakReference<>(task);
        this.callback = cb;
    }

    @Override
    public void switchNetworkNotify() {
        if (callback != null) callback.switchNetworkNotify();
    }

    @Override
    public void notifyProgress(BindProgress progress, String devId, String uplusId) {
        if (callback != null) callback.notifyProgress (progress, devId, uplusId);
    }

    public void deliverSuccess(uSDKDeviceHolder deviceHolder) {
        if (callback != null) callback.onSuccess(deviceHolder);
        notifyTaskDone();
    }

    @Override
    public void onFailure(uSDKError error) {
        BindStep task = taskRef.get();
        if (task != null) error = task.translateError(error);
        if (callback != null) callback.onFailure(error);
        notifyTaskDone();
    }

    public void clearCallback() {
        if (callback != null) callback = null;
    }

    private void notifyTaskDone() {
        BindStep task = taskRef.get();
        if (task != null) task.reset();
    }
}
