/*
 * Event interceptor group whose loadInto adds nothing, so it registers no interceptor classes in
 * the list.
 */
package com.galdarix.uhome.uplus.hainer.interceptor.event

import com.galdarix.uhome.uplus.hainer.interceptor.InterceptorGroup
import com.galdarix.uhome.uplus.hainer.interceptor.UniqueClassList

/**
 * 事件拦截器组实现
 */
class EventInterceptorGroupImpl : InterceptorGroup() {

    override fun loadInto(interceptor: UniqueClassList) {

    }
}
