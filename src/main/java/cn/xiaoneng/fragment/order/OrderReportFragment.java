/*
 * Shows a web page inside the fragment. The base network fragment posts an action, the access
 * token and a JSON redirect block to a configured address, and the page URL found in the response
 * is loaded into a WebView. initCustomData must run before getParamsMap, because the user id and
 * token it reads from the usage bundle feed the request parameters. Failed and empty responses
 * leave the page blank, and both showLoadAtFirst and needRefreshData return false to the base
 * class.
 */
package cn.xiaoneng.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.google.gson.Gson;
import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单
 */
public class OrderReportFragment extends BaseNetStatusFragment {
    private FrameLayout mFlOrderReport;
    private WebView mWvReport;

    private String mUserId;
    private String mAccessToken;

    @Override
    protected void initCustomData(Bundle usageBundle) {
        mUserId = usageBundle.getString("UserId");
        mAccessToken = usageBundle.getString("AccessToken");
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_order_reposrt_fragment_layout"), null);
        mFlOrderReport = (FrameLayout) v.findViewById(R.id.fl_order_report);

        // The WebView is built in code and added to the inflated FrameLayout with MATCH_PARENT in
        // both directions, so it fills the container.
        mWvReport = new WebView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWvReport.setLayoutParams(layoutParams);
        mWvReport.getSettings().setJavaScriptEnabled(true);
        mWvReport.getSettings().setSavePassword(false);
        mFlOrderReport.addView(mWvReport);

        return v;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean showLoadAtFirst() {
        return false;
    }

    @Override
    protected boolean needRefreshData() {
        return false;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(mContext).get("haier_url_extra");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "freepage");
        paramsMap.put("access_token", mAccessToken);
        // redirectinfo is itself a JSON string, so the request carries a nested JSON object
        // serialized as text inside one form parameter.
        paramsMap.put("redirectinfo", createRedirectInfo());
        return paramsMap;
    }

    @Override
    protected void onResponseFailed() {

    }

    @Override
    protected void onResponseEmpty(String jsonString) {

    }

    @Override
    protected void onResponseData(String jsonString) {
        updateData(jsonString);
    }

    /**
     * 拼接用户信息
     */
    private String createRedirectInfo() {
        // Each entry becomes one key of a flat JSON object that Gson writes out, with the user id
        // taken from the usage bundle and redirect_uri taken from the configured address map.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("target", "0d3e477c75f5da4cac599543e22b78aa16f46123fc726a2d");
        infoMap.put("redirect_uri", NetUtil.getUrlMap(mContext).get("haier_report_url_redirect"));
        infoMap.put("user_id", mUserId);
        infoMap.put("client_ip", "127.0.0.1");
        infoMap.put("client_agent", "Mobile/FireFox");
        return new Gson().toJson(infoMap);
    }

    /**
     * 解析数据，更新UI
     */
    private void updateData(String jsonString) {
        try {
            // The response nests "data" twice. For {"data":{"data":"U"}}, optString returns the
            // inner object as text, which is parsed again, and U is loaded. If the outer "data" is
            // absent, optString gives an empty string, new JSONObject throws, and the catch below
            // only prints the trace.
            JSONObject jObj = new JSONObject(jsonString);
            JSONObject jObjData = new JSONObject(jObj.optString("data"));
            String url = jObjData.optString("data");
            if (url != null) {
                mWvReport.loadUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
