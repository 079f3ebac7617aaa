/*
 * Shows the scenes of one family and lets the user switch families from a drop-down under the
 * title. onCreate may first open a one-time intro screen. It then reads a target scene id from the
 * intent extra or a virtual-domain page URL, builds the views, and starts loading the default
 * family and the family list asynchronously. Once a family id is known, loadSceneList fetches the
 * scenes, sorts them, shows them and scrolls to the target scene. Requests run on the io scheduler
 * and report back on the main thread; their subscriptions share one CompositeDisposable that
 * onDestroy disposes, and a shared counter keeps a single progress dialog open while any load is
 * pending.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.SetDefaultFamily;
import com.galdarix.uhome.uplus.phone.ui.widget.CustomPopupWindow;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.data.message.SceneMessageReceiver;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneList;
import com.galdarix.uhome.uplus.smartscene.presentation.list.adapter.FamilyAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.list.adapter.SceneListAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.store.SceneStoreUphybridActivity;
import com.galdarix.uhome.uplus.smartscene.util.PreferencesUtil;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;
import com.galdarix.uhome.uplus.smartscene.util.ScenePinyinComparator;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@VirtualDomainConfig(
        namePrefix = "/uplus/scene/",
        urlPrefix = "http://portal.example:7900/uplus/scene/",
        moduleFolder = "../smart-scene",
        refreshDnsTable = true
)
@Page(name = "scenelist.html", url = "scenelist.html")
public class SceneListActivity extends AppCompatActivity implements View
        .OnClickListener {

    /**
     * Extra key read by parseIntent for the scene that the list scrolls to.
     */
    private static final String INTENT_PARAM_SCENE_ID = "sceneID";

    private RelativeLayout layoutTitle;
    private TextView tvTitle;
    private View layoutRefresh;
    private View sceneStoreBtn;
    private View noDataView;
    private List<Family> familyList;
    private List<Scene> sceneList;
    private FamilyAdapter familyAdapter;
    private SceneListAdapter sceneListAdapter;
    private CustomPopupWindow titlePopWindow;
    private SceneMessageReceiver messageReceiver;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MProgressDialog loadingDialog;

    /**
     * Stays empty until a default family arrives or the user picks one; loadSceneList does nothing
     * while it is empty.
     */
    public String familyId = "";
    public String familyName = "";
    /**
     * May be null when the extra is absent; a scene id from a page URL replaces it once the scenes
     * load.
     */
    private String sceneID = "";

    /**
     * Number of loads that have shown the dialog and not yet dismissed it; each showLoadingDialog
     * adds one and each dismissLoadingDialog removes one.
     */
    private int loadingOperationSize = 0;
    /**
     * Holds a scene id from a page URL that arrived before any family was known; loadDefaultFamily
     * passes it to loadSceneList and then clears it.
     */
    private String pendingSceneId;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenelist);

        // Runs first so that on the very first launch the intro screen is started on top of this
        // one.
        isLoadFirst();

        // parseVdn may call loadSceneList here, but familyId is still empty at this point, so only
        // pendingSceneId is recorded before initView creates the views that loadSceneList touches.
        parseIntent();

        initView();

        initData();

    }

    /**
     * Also serves as the retry action of the network-error view, so it can run many times.
     */
    private void initData() {
        loadDefaultFamily();

        loadFamilyList();

        //超级规则改变广播接收器
        if (messageReceiver != null) {
            // Drops the receiver from an earlier run so that retries keep only one registered.
            unregisterReceiver(messageReceiver);
        }
        messageReceiver = new SceneMessageReceiver(this);
        IntentFilter filter = new IntentFilter("com.galdarix.uhome.uplus.message.SCENE_CHANGED");
        registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // The store button does nothing while offline; the store page receives the current
        // familyId as a query parameter.
        int id = v.getId();
        if (id == R.id.back_iocn) {
            finish();
        } else if (id == R.id.title_msg) {
            showTitlePopWindow();
        } else if (id == R.id.iv_network_error) {
            initData();
        } else if (id == R.id.iv_store) {
            if (SceneCommonUtil.isNetworkConnected(this)) {
                String url = "http://static.example/download/mall/sceneH5/index.html?familyId=" + familyId;
                Intent intent = new Intent(this, SceneStoreUphybridActivity.class);
                intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
                startActivity(intent);
            }
        }
    }

    private void initView() {
        // Creates familyList and familyAdapter, which loadFamilyList fills later.
        initPop();
        layoutTitle = (RelativeLayout) findViewById(R.id.title);
        tvTitle = (TextView) findViewById(R.id.title_msg);
        ImageView imgBack = (ImageView) findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(this);
        layoutRefresh = findViewById(R.id.iv_network_error);
        noDataView = findViewById(R.id.tv_no_data);
        sceneStoreBtn = findViewById(R.id.iv_store);
        sceneStoreBtn.setOnClickListener(this);
        layoutRefresh.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        // The adapter built here receives familyId while it is still empty, together with the
        // sceneID read from the intent.
        initRecycleView();

    }

    private void parseIntent() {
        this.sceneID = getIntent().getStringExtra(INTENT_PARAM_SCENE_ID);
        parseVdn(getIntent());
    }

    /**
     * Together with the two methods below, this sets one of three display states, leaving exactly
     * one of the refresh view, the no-data view and the list visible.
     */
    private void loadSceneListSuccess() {
        layoutRefresh.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadSceneListError() {
        layoutRefresh.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void loadSceneListNone() {
        layoutRefresh.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initPop() {
        familyList = new ArrayList<>();
        familyAdapter = new FamilyAdapter(this, familyList);
        if (titlePopWindow == null) {
            titlePopWindow = new CustomPopupWindow(this, R.layout.view_family_list_item, 300);

            View root = titlePopWindow.getContentView();
            ListView listView = (ListView) root.findViewById(R.id.list_family);

            final LinearLayout layoutPop = (LinearLayout) root.findViewById(R.id.layout_pop);
            layoutPop.setOnClickListener((arg0) -> titlePopWindow.dismiss());

            listView.setAdapter(familyAdapter);

            // Switching family clears the expanded scene, scrolls to the top and reloads scenes
            // for the new id. It then saves that id as the default on an io thread, where errors
            // are only printed.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                titlePopWindow.dismiss();
                familyId = familyAdapter.getItem(position).getFamilyId();
                familyName = familyAdapter.getItem(position).getFamilyName();
                tvTitle.setText(familyName);
                sceneListAdapter.setExpandedSceneId(null);
                moveToPosition(0);
                loadSceneList();
                Completable.fromAction(() -> refreshDefaultFamily())
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> { }, Throwable::printStackTrace);
            });
        }
    }

    private void initRecycleView() {
        sceneList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.smart_scene_recycle_view);
        // The callback reloads the scenes; notifyDataSetChanged runs at once, before the
        // asynchronous reload returns.
        sceneListAdapter = new SceneListAdapter(sceneList, this, familyId, sceneID,
                () -> {
                    loadSceneList();
                    sceneListAdapter.notifyDataSetChanged();
                });
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(sceneListAdapter);
        // A zero change duration makes changed items redraw without the change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
    }

    private void showTitlePopWindow() {
        if (titlePopWindow.isShowing()) {
            titlePopWindow.dismiss();
        } else {
            titlePopWindow.showAsDropDown(layoutTitle);
        }
    }

    @SuppressLint("CheckResult")
    private void loadDefaultFamily() {
        // When offline, this returns without changing the display state, so no error view appears
        // from here.
        if (!SceneCommonUtil.isNetworkConnected(this)) {
            return;
        }
        // Blocks the calling thread until the current user is emitted; the user id keys the
        // default-family lookup.
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
        disposables.add(FamilyInjection.provideGetDefaultFamily().getDefaultFamily(user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        family -> {
                            // A family with no name is ignored, which leaves familyId empty and no
                            // scenes loaded; otherwise any pending scene id is handed over and
                            // cleared.
                            if (family != null && !TextUtils.isEmpty(family.getFamilyName())) {
                                familyId = family.getFamilyId();
                                familyName = family.getFamilyName();
                                tvTitle.setText(familyName);
                                loadSceneList(pendingSceneId);
                                pendingSceneId = null;
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            // A failed lookup shows the refresh view so the user can retry through
                            // initData.
                            loadSceneListError();
                        }));
    }

    @SuppressLint("CheckResult")
    private void loadFamilyList() {
        if (!SceneCommonUtil.isNetworkConnected(this)) {
            return;
        }

        // The dialog is only shown when online, because the early return comes first.
        showLoadingDialog();
        disposables.add(FamilyInjection.provideGetFamilyList().executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(families -> {
                            dismissLoadingDialog();
                            // Fills the same list object the adapter was built with, instead of
                            // replacing it.
                            familyList.clear();
                            familyList.addAll(families);
                            familyAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                            // On failure the family list keeps its previous contents.
                            dismissLoadingDialog();
                        }));
    }

    private void loadSceneList() {
        loadSceneList(null);
    }

    @SuppressLint("CheckResult")
    private void loadSceneList(final String downloadSceneId) {
        // With no family selected, nothing is loaded and the display state is unchanged.
        if (!TextUtils.isEmpty(familyId)) {
            if (!SceneCommonUtil.isNetworkConnected(this)) {
                loadSceneListError();
                return;
            }

            // Shares the dialog counter with the family-list load. For example, the family list
            // shows the dialog (1) and a scene load adds to it (2). When the family list finishes
            // the count drops to 1 and the dialog stays; when the scenes finish it drops to 0 and
            // the dialog closes.
            showLoadingDialog();
            loadSceneListSuccess();
            GetSceneList.RequestValues requestValues = new GetSceneList.RequestValues(familyId);
            disposables.add(SceneInjection.provideGetSceneList().executeUseCase(requestValues)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            list -> {
                                // A null or empty result shows the no-data view instead of the
                                // list.
                                if (list != null && list.size() > 0) {
                                    sceneList.clear();
                                    Collections.sort(list, new ScenePinyinComparator());
                                    sceneList.addAll(list);
                                    //隐藏错误页面
                                    loadSceneListSuccess();

                                    // A scene id from a page URL becomes both the scroll target
                                    // and the expanded scene.
                                    if (!TextUtils.isEmpty(downloadSceneId)) {
                                        sceneID = downloadSceneId;
                                        sceneListAdapter.setExpandedSceneId(downloadSceneId);
                                    }
                                    sceneListAdapter.initSceneID();
                                    sceneListAdapter.notifyDataSetChanged();
                                    // Scrolls only after the adapter is notified, so positions
                                    // match the new sorted list.
                                    scrollToScence();
                                } else {
                                    loadSceneListNone();
                                }
                                dismissLoadingDialog();
                            },
                            throwable -> {
                                dismissLoadingDialog();
                                loadSceneListError();
                            }));
        }


    }

    /**
     * Stops any scroll in progress so it cannot override the new position.
     */
    public void scrollToPosition(int n) {
        recyclerView.stopScroll();
        moveToPosition(n);
    }

    /**
     * Chooses how to reach position n. At or above the first visible item, it jumps there with a
     * 1px offset. If n is visible, it smooth-scrolls by that child's top; for example, with items
     * 3 to 8 visible and n = 5, it scrolls by the top of child index 2. Below the visible range it
     * uses scrollToPosition.
     */
    private void moveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            linearLayoutManager.scrollToPositionWithOffset(n, 1);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops late callbacks; resetting the counter to 0 lets the decrement
        // reach -1, which is clamped to 0 and closes the dialog.
        disposables.dispose();
        loadingOperationSize = 0;
        dismissLoadingDialog();
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the page URL of the new intent is handled; the sceneID extra is not read again.
        parseVdn(intent);
    }

    private void parseVdn(Intent intent) {
        // Only URLs for this page are handled. If no family is known yet, the sceneId query value
        // is kept as pending and the loadSceneList call returns early; otherwise the scenes load
        // and that scene is expanded.
        String pageUrl = VirtualDomain.getPageUrl(intent);
        if (pageUrl.contains("scenelist.html")) {
            Uri uri = Uri.parse(pageUrl);
            String downloadSceneId = uri.getQueryParameter("sceneId");
            if (!TextUtils.isEmpty(downloadSceneId)) {
                if (TextUtils.isEmpty(familyId)) {
                    pendingSceneId = downloadSceneId;
                }
                loadSceneList(downloadSceneId);
            }
        }
    }

    /**
     * The dialog is created lazily, cannot be cancelled, and is shown only if it is not already
     * showing.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog(this);
            loadingDialog.setCancelable(false);
        }

        loadingOperationSize ++;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(0);
        }
    }

    private void dismissLoadingDialog() {
        // Clamped at zero so extra dismiss calls cannot leave the counter negative; the dialog is
        // dropped after dismissing, so the next show creates a new one.
        loadingOperationSize --;
        if (loadingOperationSize <= 0) {
            loadingOperationSize = 0;
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }

    private void isLoadFirst() {
        // A missing value defaults to true, so the first launch counts as first. The flag is saved
        // as false before the intro starts, so the intro appears only once.
        Object isFirst = PreferencesUtil.getData(this, "smartscene.presentation.list.SceneListActivity.isFirst", true);
        if (isFirst == null || (boolean) isFirst) {
            PreferencesUtil.saveData(this, "smartscene.presentation.list.SceneListActivity.isFirst", false);
            Intent intent = new Intent(this, FirstEnterSceneListActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void scrollToScence() {
        // 若传入的sceneId不为空，则滚动到指定的场景
        if (sceneID != null) {
            int scrollPosition = getScenePosition();
            moveToPosition(scrollPosition);
        }
    }

    /**
     * Linear search by scene id; it returns 0 when nothing matches, so an unknown id scrolls to
     * the first scene.
     */
    private int getScenePosition() {

        int front = 0;
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getId().equals(sceneID)) {
                front = i;
                break;
            }
        }
        return front;
    }

    /**
     * Runs on an io thread after a family is picked. It blocks until the current user and then the
     * default-family update complete, and skips the update when there is no user.
     */
    private void refreshDefaultFamily() {
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
        if (user != null) {
            SetDefaultFamily.RequestValues requestValues =
                    new SetDefaultFamily.RequestValues(user.getId(), familyId);
            FamilyInjection.provideSetDefaultFamily().executeUseCase(requestValues).blockingSingle();
        }
    }
}
