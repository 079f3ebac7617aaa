/*
 * Presenters extending this receive their view and Android context through it.
 */
package com.galdarix.uhome.uplus.business.familycircle.contract;

import android.content.Context;

/**
 * 功能:BasePresenter 的基类
 */
public interface BasePresenter<T> {

    void setView(T view);
    void setContext(Context context);
}
