package com.galdarix.uhome.uplus.base;

/**
 * 模块内部使用的用例基类
 *
 * @param <Q> 请求参数类型
 * @param <P> 结果类型
 */
public abstract class RxInternalUseCase<Q, P> extends RxUseCase<Q, P> {
}
