/*
 * Shared presenter base that receives a view of type T and an Android Context.
 */
package com.galdarix.uhome.uplus.community.contract;

import android.content.Context;

public interface BasePresenter<T> {
    void setView(T view);

    void setContext(Context context);
}
