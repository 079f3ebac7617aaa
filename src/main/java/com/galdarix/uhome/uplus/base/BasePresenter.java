/*
 * Base presenter contract of MVP, with start as its only entry point.
 */
package com.galdarix.uhome.uplus.base;

/**
 * MVP中Presenter的基础接口
 */
public interface BasePresenter {

    void start();
}
