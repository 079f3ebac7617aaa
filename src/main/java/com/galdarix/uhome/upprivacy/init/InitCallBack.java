/*
 * Host callback that signals the SDK's background initialization after privacy consent has
 * finished.
 */
package com.galdarix.uhome.upprivacy.init;

/**
 * 用户同意隐私政策后，宿主完成SDK后台初始化时回调
 */
public interface InitCallBack {
    void initComplete();
}
