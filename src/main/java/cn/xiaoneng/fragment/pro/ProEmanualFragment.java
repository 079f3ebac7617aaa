/*
 * Shows a product's electronic manual. The shared base posts the product parameters to the
 * configured manual address, and updateData loads the address held in the response's result into a
 * WebView. needRefreshData returns true.
 */
package cn.xiaoneng.fragment.pro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.xiaoneng.bean.baseusage.EmanualResultBean;
import cn.xiaoneng.net.NetUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

/**
 * ProEmanualFragment，电子说明书
 */
public class ProEmanualFragment extends ProBaseFragment {
    private WebView mWebView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pro_emanual, null);
        mWebView = (WebView) v.findViewById(R.id.wv);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // A wide viewport combined with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        return v;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean needRefreshData() {
        return true;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(getActivity().getApplicationContext()).get("haier_usage_url_emanual");
    }

    @Override
    protected void updateData(String jsonString) {
        // Gson maps the response onto EmanualResultBean, and getResult is passed straight to
        // loadUrl as the address.
        EmanualResultBean emanualResultBean = new Gson().fromJson(jsonString, EmanualResultBean.class);
        mWebView.loadUrl(emanualResultBean.getResult());
    }
}
