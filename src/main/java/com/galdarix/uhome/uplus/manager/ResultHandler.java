package com.galdarix.uhome.uplus.manager;

import com.galdarix.uhome.uplus.data.UplusResult;

/**
 * 请求结果回调，与business包的ResultHandler相同
 */
public interface ResultHandler<E extends UplusResult> extends com.galdarix.uhome.uplus.business.ResultHandler<E> {
}
