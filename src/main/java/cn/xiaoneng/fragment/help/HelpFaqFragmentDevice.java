/*
 * Shows up to 20 FAQ questions of one group in a grid, and opens a dialog with the answer when an
 * item is tapped. Loading takes two steps: initData first makes sure an access token exists,
 * fetching one with the productfaq action when the cached one is missing or an hour old, and only
 * then runs the inherited initData, which requests the list with that token and the group id. The
 * token and its fetch time are instance fields, so later loads of the same instance reuse them.
 * needRefreshData returns true, so the list is fetched again whenever the fragment becomes
 * visible.
 */
package cn.xiaoneng.fragment.help;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.adapter.FaqAdapter;
import cn.xiaoneng.bean.faq.FaqBean;
import cn.xiaoneng.bean.faq.FaqInfoBean;
import cn.xiaoneng.bean.faq.FaqResultBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.GetRequest;
import cn.xiaoneng.net.NetUtil;
import cn.xiaoneng.uiutils.HaierDeviceUtil;
import cn.xiaoneng.utils.XNLOG;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpFaqFragmentDevice extends BaseNetStatusFragment {
    private GridView mGv;
    private String mFaqGroupId;
    private String mFaqToken;
    /**
     * Wall-clock time in milliseconds of the last successful token fetch; 0 until the first one.
     */
    private long mTokenLastRefreshTimeMillis;

    @Override
    protected void initCustomData(Bundle bundle) {
        // Group id under the argument key FaqId; sent as groupId in the list request.
        mFaqGroupId = bundle.getString("FaqId");
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is resolved by resource name and inflated without a parent, because the
        // StatusLayout adds it.
        View view = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_help_faq_fragment_layout"), null);
        mGv = (GridView) view.findViewById(R.id.gv_faq);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid cell's FaqBean already holds the title and first answer, so tapping
                // opens the dialog with no further request.
                FaqAdapter adapter = (FaqAdapter) parent.getAdapter();
                FaqBean faq = adapter.getItem(position);
                showDetail(faq.getTitle(), faq.getContent());
            }
        });
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Replaces the base initData. The loading view covers the token fetch, and the base
        // request only starts from onTokenReady.
        mStatusLayout.showLoad();
        getFaqToken();
    }

    @Override
    protected boolean needRefreshData() {
        return true;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(mContext).get("haier_faq_url_list");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> params = new HashMap<>();
        // The token set by getFaqToken. With pageNo 1 and pageSize 20, at most the first 20
        // questions are requested.
        params.put("access_token", mFaqToken);
        params.put("groupId", mFaqGroupId);
        params.put("solutionType", "1");
        params.put("orderType", "4");
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        return params;
    }

    @Override
    protected void onResponseFailed() {

    }

    @Override
    protected void onResponseEmpty(String jsonString) {

    }

    @Override
    protected void onResponseData(String jsonString) {
        try {
            FaqResultBean faqResult = new Gson().fromJson(jsonString, FaqResultBean.class);
            List<FaqBean> list = new ArrayList<>();

            // Each question keeps only its first answer; a question whose ListAnswer is empty
            // throws here and falls into the catch below.
            for (int i = 0; i < faqResult.questionList.size(); i++) {
                FaqBean faqBean = new FaqBean(faqResult.questionList.get(i).Question,
                        faqResult.questionList.get(i).ListAnswer.get(0).Answer);
                list.add(faqBean);
            }

            // The grid is filled only after every question converts, so a bad entry leaves it
            // without this adapter.
            mGv.setAdapter(new FaqAdapter(list));

        } catch (Exception e) {
            e.printStackTrace();
            getActivity();
            // Any failure in parsing or conversion replaces the data view, which the base has
            // already shown, with the empty view.
            mStatusLayout.showEmpty();
        }
    }

    /**
     * 获取Token
     */
    private void getFaqToken() {
        // A token younger than an hour is reused. Otherwise a productfaq request fetches a new
        // one. onTokenReady runs only after a token parses, so a failed token request shows the
        // failure view instead, and an empty or unparsable token response the empty view.
        if (checkFaqToken()) {
            onTokenReady();
        } else {
            NetUtil.requestGetHttp(new GetRequest() {
                @Override
                protected String getUrl() {
                    return NetUtil.getUrlMap(mContext).get("haier_url_extra");
                }

                @Override
                protected Map<String, String> getParamsMap() {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("action", "productfaq");
                    return paramsMap;
                }

                @Override
                protected void onResponseFailed() {
                    mStatusLayout.showFail();
                }

                @Override
                protected void onResponseEmpty(String jsonString) {
                    mStatusLayout.showEmpty();
                }

                @Override
                protected void onResponseData(String jsonString) {
                    try {
                        // the response carries the access token, so it is not logged
                        XNLOG.i("PhoneUsage", "SecondLevelInfo received");
                        FaqInfoBean faqInfo = new Gson().fromJson(jsonString, FaqInfoBean.class);
                        mFaqToken = faqInfo.access_token;
                        // Recording the fetch time here is what lets checkFaqToken reuse this
                        // token for the next hour.
                        mTokenLastRefreshTimeMillis = System.currentTimeMillis();
                        onTokenReady();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        mStatusLayout.showEmpty();
                    }
                }
            });
        }
    }

    /**
     * 检查Token是否有效：token是否存在：token是否在有效期内(1小时)
     * @return 是否有效
     */
    private boolean checkFaqToken() {
        // The limit is 60L * 60 * 1000 = 3,600,000 ms. A token fetched at time t is reused up to t
        // + 3,599,999 and fetched again from t + 3,600,000; Math.abs also counts a clock moved
        // back by less than an hour as still valid.
        return mFaqToken != null
                && (Math.abs(System.currentTimeMillis() - mTokenLastRefreshTimeMillis)
                < 60L * 60 * 1000);
    }

    private void onTokenReady() {
        // Calls the base initData directly, because this class's own initData would start the
        // token check again.
        super.initData();
    }

    private void showDetail(String faqTitle, String faqContent) {
        try {
            // Any exception while building or showing the dialog is printed and swallowed, so the
            // tap then has no visible effect.
            final Dialog faqDetailDialog = new Dialog(getActivity(), R.style.XNDialogTranslucentNoTitle);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    faqDetailDialog.dismiss();
                }
            };
            // Views are looked up only after setContentView, because findViewById searches the
            // dialog's content.
            faqDetailDialog.setContentView(HaierDeviceUtil.getContentRes(mContext, "res_faq_dialog_layout"));
            // The dialog closes on an outside touch, the back key, or the close icon's listener.
            faqDetailDialog.setCanceledOnTouchOutside(true);
            faqDetailDialog.setCancelable(true);
            ImageView ivShut = (ImageView) faqDetailDialog.findViewById(R.id.iv_shut);
            TextView tvTItle = (TextView) faqDetailDialog.findViewById(R.id.tv_faq_detail_title);
            TextView tvContent = (TextView) faqDetailDialog.findViewById(R.id.tv_faq_detail_content);
            tvTItle.setText(faqTitle);
            tvContent.setText(faqContent);
            ivShut.setOnClickListener(listener);
            faqDetailDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
