/*
 * Shows a row of device tabs built from one JSON reply and, for the selected tab, a list of up to
 * 20 FAQ questions; tapping a question opens a detail screen. The fragment's own request returns
 * the group list and an access token, and updateData turns the list into tabs, stores the token
 * and loads the first tab. getFaqList sends the stored token with a group id in a second request,
 * and mSelectedFaqId holds the latest requested group so replies for a tab the user has left are
 * ignored. mTvEmpty stands in for the list, showing a loading or empty message, until a question
 * list parses.
 */
package cn.xiaoneng.fragment.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.adapter.FaqAdapterPhone;
import cn.xiaoneng.bean.faq.FaqBean;
import cn.xiaoneng.bean.faq.FaqGrandBean;
import cn.xiaoneng.bean.faq.FaqResultBean;
import cn.xiaoneng.fragment.base.BaseNetStatusFragment;
import cn.xiaoneng.net.GetRequest;
import cn.xiaoneng.net.NetUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpFaqFragmentPhoneNew extends BaseNetStatusFragment {
    private LinearLayout mLl;
    private ListView mLvFaq;
    private TextView mTvEmpty;
    private String mAccessToken;
    private Bundle mFaqBundle;
    /**
     * Each list callback compares its own faqId with this field, so a slow reply for an earlier
     * tab cannot replace the list of the tab now selected.
     */
    private String mSelectedFaqId;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        mFaqBundle = getArguments();
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_faq_phone_new, null);
        mLl = (LinearLayout) contentView.findViewById(R.id.ll_device_modal);
        mLvFaq = (ListView) contentView.findViewById(R.id.lv_faq);
        mTvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
        // The list starts hidden behind the message view; the two are swapped only when a question
        // list parses successfully.
        mLvFaq.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
        return contentView;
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
        String url = NetUtil.getUrlMap(mContext).get("haier_url_extra");
        return url;
    }

    @Override
    protected Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<>();
        // This is the only parameter of the first request; the token and group ids in its reply
        // feed every later list request.
        map.put("action", "productfaq");
        return map;
    }

    @Override
    protected void onResponseFailed() {

    }

    @Override
    protected void onResponseEmpty(String data) {

    }

    @Override
    protected void onResponseData(String data) {
        updateData(data);
    }

    private void updateData(String data) {
        try {
            FaqGrandBean faqGrandBean = new Gson().fromJson(data, FaqGrandBean.class);
            // Must be set before getFaqList runs, because every list request sends it as
            // access_token.
            mAccessToken = faqGrandBean.access_token;
            List<FaqGrandBean.FaqId> faqIdList = faqGrandBean.faqIdList;
            // One listener is shared by all tabs and the tag of the clicked view carries its group
            // id; tapping the tab that is already selected does nothing, so it never triggers a
            // duplicate request.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        String faqId = (String) v.getTag();
                        for (int i = 0; i < mLl.getChildCount(); i++) {
                            View child = mLl.getChildAt(i);
                            // Exactly one child ends up selected: tapping the third of four tabs
                            // sets selected to true only on index 2 and false on the other three.
                            child.setSelected(child == v);
                        }
                        getFaqList(faqId);
                    }
                }
            };
            for (int i = 0; i < faqIdList.size(); i++) {
                TextView textView = (TextView) View.inflate(mContext, R.layout.item_faq_device_phone, null);
                textView.setTag(faqIdList.get(i).faqId);
                textView.setText(faqIdList.get(i).faqProductName);
                textView.setOnClickListener(listener);
                mLl.addView(textView);
            }
            // With an empty group list no tab is selected and no list request is made, so the
            // message view keeps its initial text.
            if (!faqIdList.isEmpty()) {
                mLl.getChildAt(0).setSelected(true);
                getFaqList(faqIdList.get(0).faqId);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void getFaqList(String faqId) {
        // Recorded before the request is sent so that its callbacks can tell whether they still
        // belong to the selected tab.
        mSelectedFaqId = faqId;
        // Only the text changes; if the previous tab's list is visible it stays on screen until
        // this request's reply arrives.
        mTvEmpty.setText(mContext.getResources().getString(R.string.str_faq_loading));
        NetUtil.requestGetHttp(new GetRequest() {
            @Override
            protected String getUrl() {
                String url = NetUtil.getUrlMap(mContext).get("haier_faq_url_list");
                return url;
            }

            @Override
            protected Map<String, String> getParamsMap() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", mAccessToken);
                params.put("groupId", faqId);
                params.put("solutionType", "1");
                params.put("orderType", "4");
                // Only the first page of 20 questions is requested; no further pages are fetched.
                params.put("pageNo", "1");
                params.put("pageSize", "20");
                return params;
            }

            @Override
            protected void onResponseFailed() {
                if (TextUtils.equals(faqId, mSelectedFaqId)) {
                    showFaqEmpty();
                }
            }

            @Override
            protected void onResponseEmpty(String data) {
                if (TextUtils.equals(faqId, mSelectedFaqId)) {
                    showFaqEmpty();
                }
            }

            @Override
            protected void onResponseData(String data) {
                if (!TextUtils.equals(faqId, mSelectedFaqId)) {
                    return;
                }
                try {
                    final FaqResultBean faqResultBean = new Gson().fromJson(data, FaqResultBean.class);
                    List<FaqBean> resultDatas = new ArrayList<>();
                    // Each question keeps only the first entry of ListAnswer; a question with no
                    // answers throws, and the catch below turns the whole tab into the empty
                    // message.
                    for (int i = 0; i < faqResultBean.questionList.size(); i++) {
                        FaqBean faqBean = new FaqBean(faqResultBean.questionList.get(i).Question,
                                faqResultBean.questionList.get(i).ListAnswer.get(0).Answer);
                        resultDatas.add(faqBean);
                    }
                    // Held in a final local so the item listener can look up the tapped row by
                    // position.
                    final FaqAdapterPhone adapter = new FaqAdapterPhone(resultDatas);
                    mLvFaq.setAdapter(adapter);
                    mLvFaq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            FaqBean faqBean = adapter.getItem(position);
                            enterFaqDetail(faqBean);
                        }
                    });
                    mLvFaq.setVisibility(View.VISIBLE);
                    mTvEmpty.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity();
                    mTvEmpty.setText(mContext.getResources().getString(R.string.str_faq_empty));
                    mLvFaq.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shared fallback for failed and empty replies: the list is hidden and the empty message
     * shown.
     */
    private void showFaqEmpty() {
        mTvEmpty.setText(mContext.getResources().getString(R.string.str_faq_empty));
        mLvFaq.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    private void enterFaqDetail(FaqBean faqBean) {
        // The detail screen is picked by the ContentType extra, and the title and content travel
        // in a nested Bundle under the key Bundle.
        Intent intent = new Intent(mContext, DeviceFrameActivity.class);
        intent.putExtra("ContentType", "FaqDetail");
        Bundle bundle = new Bundle();
        bundle.putString("FaqTitle", faqBean.getTitle());
        bundle.putString("FaqContent", faqBean.getContent());
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
    }
}
