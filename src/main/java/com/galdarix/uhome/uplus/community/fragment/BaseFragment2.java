package com.galdarix.uhome.uplus.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Base of the newer community tab fragments: a {@link BaseFragment} that also keeps the activity it
 * is attached to (for dialogs, toasts and string look-ups) and lets a page set up its views in
 * initViews.
 */
public abstract class BaseFragment2 extends BaseFragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
    }
}
