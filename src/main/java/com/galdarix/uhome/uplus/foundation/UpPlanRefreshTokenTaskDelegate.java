package com.galdarix.uhome.uplus.foundation;

/**
 * 计划刷新令牌任务的委托: 用户领域按令牌有效期安排下一次自动刷新.
 */
public interface UpPlanRefreshTokenTaskDelegate {
}
