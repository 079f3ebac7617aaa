/*
 * Adapts the Alipay SDK's PayTask to the plugin API's PayTask. It intercepts H5 pay URLs through
 * the wrapped SDK task and turns the SDK's result into the plugin's H5PayResultModel before
 * passing it to the caller's callback.
 */
package com.galdarix.uhome.uplus.pluginimpl.alipay;

import com.galdarix.uhome.uplus.pluginapi.alipay.H5PayCallback;
import com.galdarix.uhome.uplus.pluginapi.alipay.PayTask;

public class AlipayPayTask implements PayTask {


    private com.alipay.sdk.app.PayTask task;

    public com.alipay.sdk.app.PayTask getTask() {
        return task;
    }

    public void setTask(com.alipay.sdk.app.PayTask task) {
        this.task = task;
    }

    @Override
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback h5PayCallback){

        if(task != null) {
            // The SDK result is copied field by field into a new plugin-side model. If the SDK
            // passes null, the callback still fires, with an empty model. A null callback just
            // drops the result.
            return task.payInterceptorWithUrl(url, isShowPayLoading, result -> {
                com.galdarix.uhome.uplus.pluginapi.alipay.entity.H5PayResultModel h5PayResultModel = new com.galdarix.uhome.uplus.pluginapi.alipay.entity.H5PayResultModel();
                if (result != null) {
                    h5PayResultModel.setResultCode(result.getResultCode());
                    h5PayResultModel.setReturnUrl(result.getReturnUrl());
                }

                if(h5PayCallback != null){
                    h5PayCallback.onPayResult(h5PayResultModel);
                }
            });
        }
        // Without a wrapped SDK task, no URL is intercepted.
        return false;
    }
}
