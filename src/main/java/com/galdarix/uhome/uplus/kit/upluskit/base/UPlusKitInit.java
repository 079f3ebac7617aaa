package com.galdarix.uhome.uplus.kit.upluskit.base;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;

/**
 * 一个组件的初始化器, 由 UPlusKitManager 调用.
 *
 * @param <P> 初始化参数
 */
public interface UPlusKitInit<P> {

    void init(Application application, UPlusKitEnvironment env, P param);
}
