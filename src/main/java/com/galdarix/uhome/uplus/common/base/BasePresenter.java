package com.galdarix.uhome.uplus.common.base;

import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.common.mvp.IView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Presenter of a security module page. BaseActivity attaches the page after loadPresenter and
 * detaches it in onDestroy; callbacks that arrive later check isViewAttached first.
 */
public abstract class BasePresenter<V extends IView> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public V getIView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * The page's models by name.
     */
    public abstract HashMap<String, IModel> getModelMap();

    public abstract HashMap<String, IModel> loadModelMap(IModel... models);
}
