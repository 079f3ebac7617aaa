/*
 * Registers the classes of three request interceptors, in this order, into the given
 * UniqueClassList; classes are added, not instances.
 */
package com.galdarix.uhome.uplus.hainer.interceptor.request

import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorGroup
import com.galdarix.uhome.uplus.hainer.interceptor.UniqueClassList

/**
 *  通用请求拦截器组实现
 */
class RequestInterceptorGroupImpl : InterceptorGroup() {

    override fun loadInto(interceptor: UniqueClassList) {
        interceptor.add(ShowTitleInterceptor::class.java)
        interceptor.add(ProcessBackInterceptor::class.java)
        interceptor.add(GetStartupParamsInterceptor::class.java)
    }
}
