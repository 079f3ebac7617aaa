package com.galdarix.uhome.uplus.base;

/**
 * MVP中View的基础接口
 *
 * @param <T> 对应的Presenter
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
