/*
 * Shows the FAQ questions of one group as a paged carousel, with the current page's title in a
 * text view above a scroll view. Loading matches the device variant: a cached access token younger
 * than an hour is reused, otherwise one is fetched with the productfaq action, and only then does
 * the inherited initData request the list. needRefreshData returns false, so after one successful
 * load the list is not fetched again. A parse failure of either response finishes the hosting
 * activity instead of showing the empty view.
 */
package cn.xiaoneng.fragment.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.xiaoneng.adapter.FaqAdapterLaundry;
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

public class HelpFaqFragmentLaundry extends BaseNetStatusFragment {
    private ScrollView mSv;
    private ViewPager mVp;
    private TextView mTv;
    private FrameLayout mFlPager;

    private String mFaqGroupId;
    private String mFaqToken;
    /**
     * Wall-clock time in milliseconds of the last token fetch; 0 until the first one.
     */
    private long mTokenLastRefreshTimeMillis;

    @Override
    protected void initCustomData(Bundle bundle) {
        // Group id under the argument key FaqId, sent as groupId.
        mFaqGroupId = bundle.getString("FaqId");
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_help_faq_fragment_layout"), null);
        mFlPager = (FrameLayout) view.findViewById(R.id.fl_pager);
        // Touches on the surrounding frame are passed to the ViewPager, so swipes beside the pages
        // also turn them. Returning false leaves the event unconsumed by the frame. mVp is
        // assigned below, before any touch can arrive.
        mFlPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVp.onTouchEvent(event);
                return false;
            }
        });
        mVp = (ViewPager) view.findViewById(R.id.vp);
        // Keeps up to 10 pages on each side alive. The negative margin makes neighbouring pages
        // overlap by 20 pixels.
        mVp.setOffscreenPageLimit(10);
        mVp.setPageMargin(-20);
        mSv = (ScrollView) view.findViewById(R.id.sv);
        mTv = (TextView) view.findViewById(R.id.tv);
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Replaces the base initData: shows loading, then goes through the token check before the
        // base request runs.
        mStatusLayout.showLoad();
        getFaqToken();
    }

    @Override
    protected boolean needRefreshData() {
        // False means the first successful response clears mNeedRefreshData, so becoming visible
        // again does not reload.
        return false;
    }

    @Override
    protected String getUrl() {
        return NetUtil.getUrlMap(mContext).get("haier_faq_url_list");
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> params = new HashMap<>();
        // The token from getFaqToken; pageNo 1 and pageSize 20 limit the request to the first 20
        // questions.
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

            // Only the first answer of each question is used; an empty ListAnswer throws and
            // reaches the catch below.
            for (int i = 0; i < faqResult.questionList.size(); i++) {
                FaqBean faqBean = new FaqBean(faqResult.questionList.get(i).Question,
                        faqResult.questionList.get(i).ListAnswer.get(0).Answer);
                list.add(faqBean);
            }
            mVp.setAdapter(new FaqAdapterLaundry(list));
            // Jumps without animation to index 4,000,000 (2000 * 2000). ViewPager clamps the index
            // to the adapter's count, so the landing page depends on how FaqAdapterLaundry counts
            // positions.
            mVp.setCurrentItem(2000 * 2000, false);
            mVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // While a page is dragged, the scroll view returns to the top and the title
                    // follows the position being scrolled.
                    mSv.scrollTo(0, 0);
                    mTv.setText(mVp.getAdapter().getPageTitle(position));
                }

                @Override
                public void onPageSelected(int position) {
                    mTv.setText(mVp.getAdapter().getPageTitle(position));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the device variant, a failed conversion closes the hosting activity, if the
            // fragment is still attached to one.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 获取Token
     */
    private void getFaqToken() {
        // Reuses a token younger than an hour. onTokenReady runs only after a token response
        // parses; a failed token request shows the failure view, an empty one the empty view.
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
                        // Stored so checkFaqToken can reuse this token for the next hour.
                        mTokenLastRefreshTimeMillis = System.currentTimeMillis();
                        onTokenReady();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // A token response that does not parse also closes the hosting activity,
                        // and the list request never starts.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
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
        // 60L * 60 * 1000 = 3,600,000 ms. For example, a token fetched 59 minutes ago is reused,
        // and one fetched 61 minutes ago is replaced.
        return mFaqToken != null
                && (Math.abs(System.currentTimeMillis() - mTokenLastRefreshTimeMillis)
                < 60L * 60 * 1000);
    }

    private void onTokenReady() {
        // Calls the base initData directly, because this class's initData would start the token
        // check again.
        super.initData();
    }
}
