package com.galdarix.uhome.uplus.nebula.ui.provider;

import android.content.Context;

import com.galdarix.uhome.uplus.nebula.ui.widget.UpSystemWebLoadingView;

/**
 * Loading视图获取
 */
public interface UpSystemWebLoadingViewProvider {

    /**
     * 获取Loading View
     *
     * @param context 上下文环境
     */
    UpSystemWebLoadingView getLoadingView(Context context);
}
