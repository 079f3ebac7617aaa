/*
 * Fills three panels for a device: recommendations, after-sale services and knowledge links, each
 * a grid with an arrow. The constructor binds views while the lists are still empty, then shows
 * the lists cached in DevServiceCache for the device id and asks DevServiceManager for fresh ones.
 * A successful reply replaces the lists, writes them back to the cache and rebuilds the adapters.
 * Each panel keeps a full list and a shown list; adapters and tap handlers index the shown list,
 * which the after-sale and knowledge arrows switch between the full list and its first three
 * items.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.database.DevServiceCache;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.data.DevServiceData;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.RecommendData;
import com.galdarix.uhome.uplus.data.RecommendResult;
import com.galdarix.uhome.uplus.data.UplusDevServiceResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.EMCEntryActivity;
import com.galdarix.uhome.uplus.ui.activity.MessageCenterActivity;
import com.galdarix.uhome.uplus.ui.adapter.AfterKnowledgeAdapter;
import com.galdarix.uhome.uplus.ui.adapter.RecommendAdapter;
import com.galdarix.uhome.uplus.ui.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevServiceController implements View.OnClickListener {

    private static final String TAG = DevServiceController.class.getSimpleName();
    private ImageView recommendArrow;

    private ImageView afterSaleArrow;

    private ImageView knowledgeArrow;

    /**
     * Full lists as loaded from the cache or the server; panel and arrow visibility are decided
     * from these, not from the shown lists.
     */
    private List<DevServiceData> mAfterSaleDatas = new ArrayList<DevServiceData>();

    private List<DevServiceData> mKnowledgeDatas = new ArrayList<DevServiceData>();

    private List<RecommendData> mRecommendDatas = new ArrayList<RecommendData>();

    /**
     * Lists read by the adapters and tap handlers: either the full list itself or a view of its
     * first three items, so tap positions match what is drawn.
     */
    private List<DevServiceData> mShowAfterSaleDatas;

    private List<DevServiceData> mShowKnowledgeDatas;

    private List<RecommendData> mShowRecomendDatas;

    private NoScrollGridView recommendGridView;

    private NoScrollGridView afterSaleGridView;

    private NoScrollGridView knowledgeGridView;

    private RecommendAdapter mRecommendAdapter;

    private AfterKnowledgeAdapter mAfterSaleAdapter;

    private AfterKnowledgeAdapter mKnowledgeAdapter;

    private View aftersaleLayout;

    private View knowledgeLayout;

    private View recommendLayout;

    private Context mContext;

    private String deviceId;

    private DevServiceCache mCache;

    /**
     * Target of the recommend arrow; loaded and stored together with the lists, and "" until
     * either source supplies one.
     */
    private String mRecommendUrl = "";

    private View mView;

    public DevServiceController(Context context, String deviceId, View view) {
        mContext = context;
        this.deviceId = deviceId;
        mCache = new DevServiceCache(context);
        // Views must be bound before initServerData, which draws the cached lists into them.
        initView(view);
        initServerData(context, deviceId);
    }

    private void initView(View view) {
        recommendLayout = view.findViewById(R.id.layout_recommend);
        aftersaleLayout = view.findViewById(R.id.layout_aftersale);
        knowledgeLayout = view.findViewById(R.id.layout_knowledge);
        recommendGridView = (NoScrollGridView) view.findViewById(R.id.grid_recommend);
        afterSaleGridView = (NoScrollGridView) view.findViewById(R.id.grid_aftersale);
        knowledgeGridView = (NoScrollGridView) view.findViewById(R.id.grid_knowledge);
        recommendArrow = (ImageView) view.findViewById(R.id.recommend_arrow);
        afterSaleArrow = (ImageView) view.findViewById(R.id.after_sale_arrow);
        knowledgeArrow = (ImageView) view.findViewById(R.id.knowledge_arrow);
        recommendArrow.setOnClickListener(this);
        afterSaleArrow.setOnClickListener(this);
        knowledgeArrow.setOnClickListener(this);
        // The lists are still empty here, so both arrows start hidden and refreshAdapter hides all
        // three panels until data arrives.
        setArrowVisibleByData(mAfterSaleDatas, afterSaleArrow);
        setArrowVisibleByData(mKnowledgeDatas, knowledgeArrow);
        mShowAfterSaleDatas = mAfterSaleDatas;
        mShowKnowledgeDatas = mKnowledgeDatas;
        mShowRecomendDatas = mRecommendDatas;
        refreshAdapter();
        recommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendData data = mShowRecomendDatas.get(position);
                // Any non-zero login flag is passed on as 1.
                int isLogin = data.getIsLogin() == 0 ? 0 : 1;
                openWebView(mContext,
                        data.getLinkAddr(),
                        isLogin,
                        data.isShare());
            }
        });

        knowledgeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevServiceData data = mShowKnowledgeDatas.get(position);
                openWebView(mContext, data.getLinkAddr(), 0, false);
            }
        });

        afterSaleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevServiceData data = mShowAfterSaleDatas.get(position);

                int itemId = data.getId();
                Intent intent = new Intent();
                // The after-sale item id picks the target. 4 opens the EMC entry with entryPoint
                // "OldforNew", and 1 opens it without parameters. 2 opens the message center with
                // the item's link as message type, and 3 opens its link as a web page of type 4.
                // Any other id does nothing.
                switch (itemId) {
                    case 4:
                        intent.setClass(mContext, EMCEntryActivity.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("entryPoint", "OldforNew");
                        intent.putExtra("emc_url_params", map);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(mContext, EMCEntryActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(mContext, MessageCenterActivity.class);
                        intent.putExtra("MessageType", data.getLinkAddr());
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        String linkUrl = mShowAfterSaleDatas.get(position).getLinkAddr();
                        openWebView(mContext,
                                linkUrl,
                                4,
                                mShowAfterSaleDatas.get(position).isShare());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds new adapters on every call instead of notifying the old ones, so any change to the
     * shown lists must be followed by a call here.
     */
    private void refreshAdapter() {
        // A panel is gone when its full list is empty and visible otherwise.
        if (mAfterSaleDatas.size() == 0) {
            aftersaleLayout.setVisibility(View.GONE);
        } else {
            aftersaleLayout.setVisibility(View.VISIBLE);
        }
        if (mKnowledgeDatas.size() == 0) {
            knowledgeLayout.setVisibility(View.GONE);
        } else {
            knowledgeLayout.setVisibility(View.VISIBLE);
        }
        if (mRecommendDatas.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
        }

        // The recommend arrow shows from three items up and opens the more page instead of
        // expanding: 2 items hide it, 3 show it.
        if (mRecommendDatas.size() > 2) {
            recommendArrow.setVisibility(View.VISIBLE);
        } else {
            recommendArrow.setVisibility(View.INVISIBLE);
        }
        mAfterSaleAdapter = new AfterKnowledgeAdapter(mContext, mShowAfterSaleDatas);
        afterSaleGridView.setAdapter(mAfterSaleAdapter);
        mKnowledgeAdapter = new AfterKnowledgeAdapter(mContext, mShowKnowledgeDatas);
        knowledgeGridView.setAdapter(mKnowledgeAdapter);
        mRecommendAdapter = new RecommendAdapter(mContext, mShowRecomendDatas);
        recommendGridView.setAdapter(mRecommendAdapter);
    }

    /**
     * Writes the in-memory lists and the more URL under the given id; used after a server reply
     * and when the device id changes.
     */
    private void refreshDBCache(String deviceId) {
        mCache.insertAfterSale(deviceId, mAfterSaleDatas);
        mCache.insertKnowledge(deviceId, mKnowledgeDatas);
        mCache.insertRecommend(deviceId, mRecommendDatas);
        mCache.insertRecommendMoreUrl(deviceId, mRecommendUrl);
    }

    /**
     * Replaces the full lists with the cached ones and resets every shown list to its full list,
     * which drops any collapsed state.
     */
    private void initDataFromCache() {
        mAfterSaleDatas = mCache.queryAfterSale(deviceId);
        mKnowledgeDatas = mCache.queryKnowledge(deviceId);
        mRecommendDatas = mCache.queryRecommend(deviceId);
        mRecommendUrl = mCache.queryRecommendMoreUrl(deviceId);
        mShowAfterSaleDatas = mAfterSaleDatas;
        mShowKnowledgeDatas = mKnowledgeDatas;
        mShowRecomendDatas = mRecommendDatas;
    }

    private void clearDBCache(String deviceId) {
        mCache.clearAfterSale(deviceId);
        mCache.clearKnowledge(deviceId);
        mCache.clearRecommend(deviceId);
        mCache.clearRecommendMoreUrl(deviceId);

    }

    private void initServerData(Context context, final String deviceId) {
        // Cached lists are drawn before the request, so the panels show something while it is
        // pending.
        initDataFromCache();
        setArrowVisibleByData(mAfterSaleDatas, afterSaleArrow);
        setArrowVisibleByData(mKnowledgeDatas, knowledgeArrow);
        refreshAdapter();
        DevServiceManager.getDevServiceList(context,
                deviceId,
                new ResultHandler<UplusDevServiceResult>() {

                    @Override
                    public void onSuccess(UplusDevServiceResult uplusDevServiceResult) {
                        RecommendResult recommendResult = uplusDevServiceResult.getRecommend();
                        // Recommendations and knowledge are replaced by the server's list objects,
                        // while the after-sale list is cleared and refilled in place.
                        mRecommendUrl = recommendResult.getMoreUrl();
                        mRecommendDatas = recommendResult.getPersonalRecommends();
                        mShowRecomendDatas = mRecommendDatas;

                        mAfterSaleDatas.clear();
                        mAfterSaleDatas.addAll(uplusDevServiceResult.getService());

                        // Resetting the shown list right after the refill also drops any
                        // three-item view of the old contents, so a collapsed panel reopens in
                        // full.
                        mShowAfterSaleDatas = mAfterSaleDatas;
                        setArrowVisibleByData(mAfterSaleDatas, afterSaleArrow);

                        mKnowledgeDatas = uplusDevServiceResult.getKnowledge();
                        mShowKnowledgeDatas = mKnowledgeDatas;
                        setArrowVisibleByData(mKnowledgeDatas, knowledgeArrow);

                        // Saved under the id captured when the request was made, before the
                        // adapters are rebuilt.
                        refreshDBCache(deviceId);
                        refreshAdapter();
                    }

                    @Override
                    public void onFailure(HDError error, UplusDevServiceResult result) {
                        // On failure the cached lists stay on screen unchanged.
                        Log.e(TAG, "getDevServiceList failure error=" + error);
                    }
                });
    }

    private void setArrowVisibleByData(List<DevServiceData> datas, ImageView view) {
        // The arrow is hidden for up to three items and shown from four: 3 items hide it, 4 show
        // it.
        if (datas.size() <= 3) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_arrow:
                //打开推荐页面中更多的h5
                openWebView(mContext, mRecommendUrl, 1, false);
                break;
            case R.id.after_sale_arrow:
                // If more than three items are shown, the panel collapses to the first three with
                // a down arrow; otherwise it shows the full list with an up arrow. With 5 items
                // the first tap shows 3 and the next shows 5. With 3 or fewer items a tap only
                // resets the shown list to the full list.
                if (mShowAfterSaleDatas.size() > 3) {
                    // subList is a view backed by the full list, so the full list must not change
                    // size while this view is in use.
                    mShowAfterSaleDatas = mAfterSaleDatas.subList(0, 3);
                    afterSaleArrow.setImageResource(R.drawable.btn_arrow_down);
                } else {
                    mShowAfterSaleDatas = mAfterSaleDatas;
                    afterSaleArrow.setImageResource(R.drawable.btn_arrow_up);
                }
                refreshAdapter();
                break;

            case R.id.knowledge_arrow:
                if (mShowKnowledgeDatas.size() > 3) {
                    mShowKnowledgeDatas = mKnowledgeDatas.subList(0, 3);
                    knowledgeArrow.setImageResource(R.drawable.btn_arrow_down);
                } else {
                    mShowKnowledgeDatas = mKnowledgeDatas;
                    knowledgeArrow.setImageResource(R.drawable.btn_arrow_up);
                }
                refreshAdapter();
                break;

            default:
                break;
        }
    }

    /**
     * Packs the URL, URL type and share flag into a WebParam and opens it through UIUtil.
     */
    private void openWebView(Context context, String urlStr, int urlType, boolean isShare) {
        WebParam webParam = new WebParam();
        webParam.setUrl(urlStr);
        webParam.setUrlType(urlType);
        webParam.setIsShowShare(isShare);
        UIUtil.openWebWindow(context, webParam, true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // When an edit returns a new device id, the cache under the old id is cleared and
                // the current in-memory lists are stored under the new one; nothing is fetched
                // again.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("deviceId"))) {
                    clearDBCache(this.deviceId);
                    this.deviceId = data.getStringExtra("deviceId");
                    refreshDBCache(this.deviceId);
                }
                break;
        }
    }

    private void hideSaleView(boolean isOwner) {
        if (isOwner) {
            aftersaleLayout.setVisibility(View.VISIBLE);
        } else {
            aftersaleLayout.setVisibility(View.GONE);
        }
    }
}
