package com.galdarix.uhome.uplus.pluginapi.alipay;

/**
 * Pay task.
 */
public interface PayTask {

    /**
     * Interceptor payment by url.
     *
     * @param url           The payment url.
     * @param syncReturn    True sync return the result; otherwise call callback return the result.
     * @param payCallback   The pay callback.
     * @return              Result, true means intercepted; otherwise no interception.
     */
    boolean payInterceptorWithUrl(String url, boolean syncReturn, H5PayCallback payCallback);
}
