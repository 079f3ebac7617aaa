/*
 * Abstract fragment base that splits view setup into four subclass hooks and loads data only once
 * the fragment is both attached to its activity and visible to the user. onCreateView calls
 * initCustomData with the arguments and then initView, and onViewCreated calls initListener.
 * initData runs from onActivityCreated or from setUserVisibleHint, whichever finds both conditions
 * true. mNeedRefreshData lets a subclass stop later loads.
 */
package cn.xiaoneng.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

public abstract class BaseFragment extends Fragment implements HaierDeviceUtil.ContentName {
    protected Context mContext;

    /**
     * Set in onActivityCreated, so a visibility hint that arrives earlier does not trigger
     * initData; the load then happens in onActivityCreated.
     */
    protected boolean mViewHasAttached = false;
    /**
     * Starts true so the first visible, attached moment loads data; a subclass clears it to stop
     * reloads on later visibility changes.
     */
    protected boolean mNeedRefreshData = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = inflater.getContext();
        initCustomData(getArguments());
        View rootView = initView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the application context if onCreateView did not run or set it.
        if (mContext == null) {
            mContext = getActivity().getApplicationContext();
        }
        mViewHasAttached = true;
        if (getUserVisibleHint() && mViewHasAttached && mNeedRefreshData) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lets a fragment that becomes visible again after attachment reload, as long as
        // mNeedRefreshData is still true.
        if (isVisibleToUser && mViewHasAttached && mNeedRefreshData) {
            initData();
        }
    }

    protected abstract void initCustomData(Bundle bundle);

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();
}
