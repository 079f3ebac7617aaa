/*
 * Fragment base that wraps the subclass content in a StatusLayout and runs one GET request, whose
 * outcome switches that layout between its loading, failure, empty and data states. Subclasses
 * supply the content view through the two-argument initView, plus the URL, the parameters and
 * three response hooks. initData builds a GetRequest that delegates to those hooks, updating the
 * layout before each one. The three-argument initView inherited from BaseFragment is final and
 * returns null, because this onCreateView never calls it.
 */
package cn.xiaoneng.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.xiaoneng.net.GetRequest;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;
import cn.xiaoneng.uiview.StatusLayout;

import com.xiaoneng.xnchatui.R;

import java.util.Map;

public abstract class BaseNetStatusFragment extends BaseFragment implements HaierDeviceUtil.ContentName {
    protected StatusLayout mStatusLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = inflater.getContext();
        initCustomData(getArguments());
        // The wrapper layout is inflated without attaching to container, because the framework
        // adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_pro_base, container, false);
        mStatusLayout = (StatusLayout) rootView.findViewById(R.id.sl);
        // The subclass view becomes the data child of the StatusLayout, so showLoad, showFail and
        // showEmpty can hide it.
        mStatusLayout.addData(initView(inflater, savedInstanceState));
        return rootView;
    }

    /**
     * Subclasses may return false to keep the current content visible while a request is running,
     * instead of the loading view.
     */
    protected boolean showLoadAtFirst() {
        return true;
    }

    @Override
    protected final View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Builds the content view placed inside the StatusLayout; called during onCreateView, after
     * initCustomData.
     */
    protected abstract View initView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Read only after a successful response; returning false stops later visibility changes from
     * loading again.
     */
    protected abstract boolean needRefreshData();

    protected abstract String getUrl();

    protected abstract Map<String, String> getParamsMap();

    protected abstract void onResponseFailed();

    protected abstract void onResponseEmpty(String jsonString);

    protected abstract void onResponseData(String jsonString);

    @Override
    protected void initData() {
        if (showLoadAtFirst()) {
            mStatusLayout.showLoad();
        }else {
            mStatusLayout.showData();
        }

        NetUtil.requestGetHttp(new GetRequest() {
            @Override
            protected String getUrl() {
                return BaseNetStatusFragment.this.getUrl();
            }

            @Override
            protected Map<String, String> getParamsMap() {
                return BaseNetStatusFragment.this.getParamsMap();
            }

            @Override
            protected void onResponseFailed() {
                // Failure and empty responses leave mNeedRefreshData unchanged, so the next time
                // the fragment becomes visible the request is tried again.
                mStatusLayout.showFail();
                BaseNetStatusFragment.this.onResponseFailed();
            }

            @Override
            protected void onResponseEmpty(String jsonString) {
                mStatusLayout.showEmpty();
                BaseNetStatusFragment.this.onResponseEmpty(jsonString);
            }

            @Override
            protected void onResponseData(String jsonString) {
                // Only a successful response can clear the flag. Example: if needRefreshData
                // returns false, one good response makes later setUserVisibleHint(true) calls skip
                // initData.
                mNeedRefreshData = needRefreshData();
                mStatusLayout.showData();
                BaseNetStatusFragment.this.onResponseData(jsonString);
            }
        });
    }
}
