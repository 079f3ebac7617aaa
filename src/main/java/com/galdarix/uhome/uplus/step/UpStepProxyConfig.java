/*
 * Process-wide holder for the UpStepProxy implementation. getUpStepProxy returns null until
 * setUpStepProxy is called, and each later set replaces the previous proxy.
 */
package com.galdarix.uhome.uplus.step;

import java.util.concurrent.atomic.AtomicReference;

public class UpStepProxyConfig {

    private static final AtomicReference<UpStepProxy> UP_STEP_PROXY_ATOMIC_REFERENCE = new AtomicReference<>(null);

    /**
     * 获取UpStepProxy实现类
     * @return UpStepProxy 实现类
     */
    public static UpStepProxy getUpStepProxy() {
        return UP_STEP_PROXY_ATOMIC_REFERENCE.get();
    }

    /**
     * 设置UpStepProxy实现类
     * @param upStepProxy UpStepProxy的具体实现类
     */
    public static void setUpStepProxy(UpStepProxy upStepProxy) {
        UP_STEP_PROXY_ATOMIC_REFERENCE.set(upStepProxy);
    }
}
