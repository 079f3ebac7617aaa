/*
 * Subclasses register interceptor classes into a duplicate-checked list that is filled once, when
 * the group is constructed.
 */
package com.galdarix.uhome.uplus.hainer.interceptor

/**
 * @Description 拦截器分组，管理所有拦截子类
 *
 */
abstract class InterceptorGroup {

    var interceptorGroup: UniqueClassList = UniqueClassList("More than one interceptors use same key !")

    init {
        // This runs inside the base constructor, before subclass property initializers, so
        // loadInto cannot rely on the subclass's own fields.
        loadInto(interceptorGroup)
    }

    /**
     * 加载所有子类
     *
     * @param interceptor 当前拦截器组
     */
    abstract fun loadInto(interceptor: UniqueClassList)

}
