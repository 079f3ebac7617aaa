package com.galdarix.uhome.uplus.step;

/**
 * Supplies login state, user id and environment to the step module. StepOptInjection installs an
 * implementation.
 */
public interface UpStepProxy {
    /**
     * 是否登录
     * @return true,已登录；false,未登录
     */
    boolean isLogin();

    /**
     * 获取用户id
     * @return userId, String
     */
    String getUserId();

    /**
     * 是否正式环境
     * @return  true,是；false,否
     */
    boolean isProduce();
}
