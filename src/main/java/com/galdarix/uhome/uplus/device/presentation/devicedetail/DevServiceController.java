/*
 * Shows three service sections for a device (recommendations, after-sale help and knowledge
 * articles), each a grid filled from a server result and hidden while its list is empty. The
 * constructor binds the views, shows any lists already held, then starts the fetch in
 * initServerData; onNext swaps in the new lists and refreshAdapter rebuilds all three adapters and
 * section visibilities. Each section keeps a full list plus a "show" list that its grid and click
 * handler index into, and the after-sale and knowledge arrows flip that show list between the
 * first three items and everything. A fetch still running when the view detaches is disposed and
 * restarted on the next attach.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.domain.UplusDevServiceResult;
import com.galdarix.uhome.uplus.device.domain.data.source.DeviceServiceRepository;
import com.galdarix.uhome.uplus.device.domain.model.DevServiceData;
import com.galdarix.uhome.uplus.device.domain.model.RecommendData;
import com.galdarix.uhome.uplus.device.domain.model.RecommendResult;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevServiceController implements View.OnClickListener {

    private static final String TAG = DevServiceController.class.getSimpleName();

    private View mView;
    private View recommendLayout;
    private View aftersaleLayout;
    private View knowledgeLayout;
    private NoScrollGridView recommendGridView;
    private NoScrollGridView afterSaleGridView;
    private NoScrollGridView knowledgeGridView;
    private ImageView recommendArrow;
    private ImageView afterSaleArrow;
    private ImageView knowledgeArrow;

    private String deviceId;
    private Context mContext;

    private AfterKnowledgeAdapter mAfterSaleAdapter;
    private AfterKnowledgeAdapter mKnowledgeAdapter;
    private RecommendAdapter mRecommendAdapter;

    /**
     * Full lists as last received. They start empty, so the sections stay hidden until data
     * arrives. The after-sale list object is kept and refilled in place, while the other two are
     * replaced by new list objects on each result.
     */
    private List<DevServiceData> mAfterSaleDatas = new ArrayList<>();
    private List<DevServiceData> mKnowledgeDatas = new ArrayList<>();
    private List<RecommendData> mRecommendDatas = new ArrayList<>();

    /**
     * What the grids currently display and what item clicks index into. Each is either the same
     * object as its full list or a three-item subList view of it.
     */
    private List<DevServiceData> mShowAfterSaleDatas;
    private List<DevServiceData> mShowKnowledgeDatas;
    private List<RecommendData> mShowRecomendDatas;

    /**
     * Target of the recommend arrow; stays empty until a result supplies its more-URL.
     */
    private String mRecommendUrl = "";

    /**
     * Set in onSubscribe and cleared on error, completion or detach, so a non-null value means a
     * fetch is in flight.
     */
    private Disposable mServiceDisposable;
    /**
     * Set only when a detach cut off a running fetch, so the next attach reloads once and a
     * finished load is not repeated.
     */
    private boolean mRequestCancelled;


    public DevServiceController(Context context, String deviceId, View view) {
        mContext = context;
        this.deviceId = deviceId;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reloads with the current deviceId field, which onActivityResult may have changed
                // since construction.
                if (mRequestCancelled) {
                    mRequestCancelled = false;
                    initServerData(mContext, DevServiceController.this.deviceId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mServiceDisposable != null && !mServiceDisposable.isDisposed()) {
                    mServiceDisposable.dispose();
                    mServiceDisposable = null;
                    mRequestCancelled = true;
                }
            }
        });
        // initView must run first, because initServerData calls refreshAdapter, which uses the
        // layouts and grids found there.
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
        // The lists are still empty here, so both arrows start invisible; onNext sets them again
        // once data arrives.
        setArrowVisibleByData(mAfterSaleDatas, afterSaleArrow);
        setArrowVisibleByData(mKnowledgeDatas, knowledgeArrow);
        mShowAfterSaleDatas = mAfterSaleDatas;
        mShowKnowledgeDatas = mKnowledgeDatas;
        mShowRecomendDatas = mRecommendDatas;

        refreshAdapter();


        recommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the show list, which is the list the adapter was given, so the position
                // matches the tapped cell. An isLogin of 1 opens the page as a logged-in view; any
                // other value does not.
                RecommendData data = mShowRecomendDatas.get(position);
                WebParam webParam = new WebParam(data.isShare(), data.getIsLogin() == 1 ? true : false);
                WebViewLauncher.getInstance().launchWebView(mContext, data.getLinkAddr(), webParam);
            }
        });

        knowledgeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevServiceData data = mShowKnowledgeDatas.get(position);
                // Knowledge links always open without sharing and with login, whatever the item's
                // own fields say.
                WebParam webParam = new WebParam(false, true);
                WebViewLauncher.getInstance().launchWebView(mContext, data.getLinkAddr(), webParam);
            }
        });

        afterSaleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevServiceData data = mShowAfterSaleDatas.get(position);
                int itemId = data.getId();
                Intent intent = new Intent();
                // The item id, not its position, picks the destination: 1 opens the EMC entry
                // screen, 2 the message center with the link address passed as MessageType, 3 a
                // logged-in web view, and 4 the EMC entry with entryPoint=OldforNew passed as a
                // map extra. Any other id does nothing. Setting the package limits intent
                // resolution to that one app.
                switch (itemId) {
                    case 1:
                        intent.setAction("com.galdarix.uhome.uplus.emc.EMCEntryActivity");
                        intent.setPackage("com.galdarix.uhome.uplus");
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        intent.setAction("com.galdarix.uhome.uplus.messagecenter.presentation.messagecenter.MessageCenterActivity");
                        intent.putExtra("MessageType", data.getLinkAddr());
                        intent.setPackage("com.galdarix.uhome.uplus");
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        String linkUrl = mShowAfterSaleDatas.get(position).getLinkAddr();
                        WebParam webParam = new WebParam(mShowAfterSaleDatas.get(position).isShare(), true);
                        WebViewLauncher.getInstance().launchWebView(mContext, linkUrl, webParam);
                        break;
                    case 4:
                        intent.setAction("com.galdarix.uhome.uplus.emc.EMCEntryActivity");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("entryPoint", "OldforNew");
                        intent.putExtra("emc_url_params", params);
                        intent.setAction("com.galdarix.uhome.uplus.emc.EMCEntryActivity");
                        intent.setPackage("com.galdarix.uhome.uplus");
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Section visibility follows the full lists, while the adapters get the show lists. New
     * adapters are created on every call, so a replaced show-list reference is picked up. The
     * recommend arrow appears from three items up: with 3 items it is visible, with 2 it is
     * invisible.
     */
    private void refreshAdapter() {
        if(mAfterSaleDatas.size() == 0){
            aftersaleLayout.setVisibility(View.GONE);
        }else{
            aftersaleLayout.setVisibility(View.VISIBLE);
        }

        if(mKnowledgeDatas.size() == 0){
            knowledgeLayout.setVisibility(View.GONE);
        }else{
            knowledgeLayout.setVisibility(View.VISIBLE);
        }

        if(mRecommendDatas.size() == 0){
            recommendLayout.setVisibility(View.GONE);
        }else{
            recommendLayout.setVisibility(View.VISIBLE);
        }

        if(mRecommendDatas.size() > 2){
            recommendArrow.setVisibility(View.VISIBLE);
        }else{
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
     * Points every show list back at its full list, undoing any collapse to three items.
     */
    private void initDataFromCache() {
        mShowAfterSaleDatas = mAfterSaleDatas;
        mShowKnowledgeDatas = mKnowledgeDatas;
        mShowRecomendDatas = mRecommendDatas;
    }

    /**获取设备服务列表数据*/
    private void initServerData(Context context, String deviceId) {
        // Shows lists held from an earlier load right away, so a reload after re-attach does not
        // blank the sections while waiting.
        initDataFromCache();
        refreshAdapter();
        // The current user is fetched and the repository is queried on the io scheduler. Results
        // are delivered on the main thread because onNext touches views.
        UserInjection.provideGetCurrentUser()
                .executeUseCase()
                .subscribeOn(Schedulers.io())
                .flatMap((user) -> DeviceServiceRepository.getInstance().getDeviceServices(user.getId(), deviceId, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UplusDevServiceResult>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mServiceDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull UplusDevServiceResult uplusDevServiceResult) {
                        // Each result replaces all three sections and resets every show list to
                        // its full list, so a collapsed section comes back expanded.
                        RecommendResult recommendResult = uplusDevServiceResult.getRecommend();
                        mRecommendUrl = recommendResult.getMoreUrl();
                        mRecommendDatas = recommendResult.getPersonalRecommends();
                        mShowRecomendDatas = mRecommendDatas;

                        // The after-sale list object survives across loads; only its contents
                        // change.
                        mAfterSaleDatas.clear();
                        mAfterSaleDatas.addAll(uplusDevServiceResult.getService());
                        mShowAfterSaleDatas = mAfterSaleDatas;
                        setArrowVisibleByData(mAfterSaleDatas, afterSaleArrow);

                        mKnowledgeDatas = uplusDevServiceResult.getKnowledge();
                        mShowKnowledgeDatas = mKnowledgeDatas;
                        setArrowVisibleByData(mKnowledgeDatas, knowledgeArrow);

                        refreshAdapter();
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // Clearing the disposable here and in onComplete stops the detach listener
                        // from flagging a finished request for reload. After an error, the
                        // previously shown data stays on screen.
                        mServiceDisposable = null;
                        Log.logger().error("DevServiceController", e.toString());
                    }

                    @Override
                    public void onComplete() {
                        mServiceDisposable = null;
                    }
                });
    }


    /**
     * A list of three or fewer fits without collapsing, so its arrow is hidden; INVISIBLE keeps
     * the arrow's space in the layout. With 4 items the arrow shows.
     */
    private void setArrowVisibleByData(List<DevServiceData> datas, ImageView arrow) {
        if (datas.size() <= 3) {
            arrow.setVisibility(View.INVISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.after_sale_arrow) {
            //售后指南与帮助
            if (mShowAfterSaleDatas.size() > 3) {
                mShowAfterSaleDatas = mAfterSaleDatas.subList(0, 3);
                afterSaleArrow.setImageResource(R.drawable.btn_arrow_down);
            } else {
                mShowAfterSaleDatas = mAfterSaleDatas;
                afterSaleArrow.setImageResource(R.drawable.btn_arrow_up);
            }
            refreshAdapter();

        } else if (viewId == R.id.knowledge_arrow) {
            if (mShowKnowledgeDatas.size() > 3) {
                mShowKnowledgeDatas = mKnowledgeDatas.subList(0, 3);
                knowledgeArrow.setImageResource(R.drawable.btn_arrow_down);
            } else {
                mShowKnowledgeDatas = mKnowledgeDatas;
                knowledgeArrow.setImageResource(R.drawable.btn_arrow_up);
            }
            refreshAdapter();
        } else if (viewId == R.id.recommend_arrow) {
            // Unlike the other two arrows, this one does not toggle: it opens the recommendations
            // more-URL in a web view with neither sharing nor login.
            WebParam param = new WebParam(false, false);
            WebViewLauncher.getInstance().launchWebView(mContext, mRecommendUrl, param);
        }
    }

    /* APP回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK carrying a non-empty deviceId extra changes the id. Nothing is fetched
        // here; the new id is used by the next reload after a re-attach.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (!TextUtils.isEmpty(data.getStringExtra("deviceId"))) {
                    deviceId = data.getStringExtra("deviceId");
                }
                break;
            default:

                break;
        }
    }
}
