package com.galdarix.uhome.uplus.foundation;

/**
 * 用户领域取当前时间的方式; 令牌剩余时间按它计算.
 */
public interface UpUserDomainTimeDelegate {

    /**
     * @return 当前时间, 毫秒
     */
    long currentTimeMillis();
}
