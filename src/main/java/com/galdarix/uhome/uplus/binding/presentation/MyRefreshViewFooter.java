package com.galdarix.uhome.uplus.binding.presentation;

import android.content.Context;

import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewFooter;

/**
 * The load-more row of the bind pages' lists: the same centred progress as the other lists.
 */
public class MyRefreshViewFooter extends RefreshViewFooter {

    public MyRefreshViewFooter(Context context) {
        super(context);
    }
}
