package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * @param <R> 结果类型
 */
public interface ResultCallback<R> extends SearchErrorCodes, ICallback<R> {

}
