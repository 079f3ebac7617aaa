package com.galdarix.uhome.uplus.business.cloud;

import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;

/**
 * 结果回调
 * 
 */
public interface HCCallback<T extends HDBaseResult> {
    /**
     * 获得结果
     * 
     * @param data
     *            结果，如果不为空，并且hdError为空，说明请求结果是成功的，该参数可以直接使用
     * @param hdError
     *            错误信息，如果不为空，说明请求结果失败，错误信息可以参考该参数
     * 
     */
    public void onResult(final T data, final HDError hdError);
}
