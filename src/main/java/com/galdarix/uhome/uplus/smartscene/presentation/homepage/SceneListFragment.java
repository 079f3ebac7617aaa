/*
 * Shows the scenes of the current user's default family in a list, reloading them each time the
 * fragment resumes. A resume or a retry tap calls loadDefaultFamily, which fetches the user, then
 * the default family, and only then calls loadSceneList for that family. The scenes are sorted and
 * copied into the same sceneList instance that SceneListAdapter holds, and then the adapter is
 * told to refresh. Three view-state methods switch between the retry view, the empty-data view and
 * the list. A reference-counted loading dialog covers the scene fetch, and downloadSceneId picks a
 * scene to expand and scroll to once the data arrives.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneList;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.adapter.SceneListAdapter;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;
import com.galdarix.uhome.uplus.smartscene.util.ScenePinyinComparator;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private View layoutRefresh;

    private View noDataView;

    private SceneListAdapter sceneListAdapter;

    private List<Scene> sceneList;
    private LinearLayoutManager linearLayoutManager;
    private MProgressDialog loadingDialog;

    /**
     * Public so that both adapters can read it for their requests and intents; it stays empty
     * until a default family loads, and loadSceneList does nothing while it is empty.
     */
    public String familyId = "";
    public String familyName = "";


    /**
     * Set through setDownloadId; the next successful load forwards it to the adapter as the
     * expanded scene and scrolls to that scene.
     */
    private String downloadSceneId = "";//默认的方案ID
    /**
     * Counts showLoadingDialog calls not yet matched by a dismiss; the dialog closes only when
     * this reaches zero.
     */
    private int loadingOperationSize = 0;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_scenelist, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, not once at view creation, so the list reflects changes
        // made while the fragment was hidden.
        initData();
    }

    private void initData() {
        loadDefaultFamily();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The retry view is the only view wired to this listener.
        if (id == R.id.iv_network_error) {
            initData();
        }
    }

    public void setDownloadId(String downloadId) {
        this.downloadSceneId = downloadId;
    }

    private void initView(View view) {
        layoutRefresh = view.findViewById(R.id.iv_network_error);
        noDataView = view.findViewById(R.id.tv_no_data);
        layoutRefresh.setOnClickListener(this);
        // The adapter receives this exact list instance, and loadSceneList refills it in place, so
        // reassigning the field would detach the adapter from the data.
        sceneList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.smart_scene_recycle_view);
        sceneListAdapter = new SceneListAdapter(sceneList, this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(sceneListAdapter);
        // A zero change duration makes notifyItemChanged redraw an expanded or collapsed row at
        // once, with no cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);

    }


    /**
     * 获取场景成功
     */
    private void loadSceneListSuccess() {
        layoutRefresh.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * 网络异常
     */
    private void loadSceneListError() {
        layoutRefresh.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 获取到的场景数据为空
     */
    private void loadSceneListNone() {
        layoutRefresh.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    private void loadDefaultFamily() {

        // When offline, this returns without changing any view, unlike loadSceneList, which shows
        // the retry view.
        if (!SceneCommonUtil.isNetworkConnected(getActivity())) {
            return;
        }

        // blockingSingle waits on the calling thread for the current user before the family
        // request is built.
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
        disposables.add(FamilyInjection.provideGetDefaultFamily().getDefaultFamily(user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(family -> {
                    // A null family, or one with an empty name, starts no load and keeps the
                    // previous familyId. Errors show the retry view.
                    if (family != null && !TextUtils.isEmpty(family.getFamilyName())) {
                        familyId = family.getFamilyId();
                        familyName = family.getFamilyName();
                        loadSceneList();

                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    loadSceneListError();
                }));
    }

    @SuppressLint("CheckResult")
    private void loadSceneList() {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }

        if (!SceneCommonUtil.isNetworkConnected(getActivity())) {
            loadSceneListError();
            return;
        }

        // The list becomes visible before the data arrives, under the non-cancelable dialog.
        showLoadingDialog();
        loadSceneListSuccess();
        GetSceneList.RequestValues requestValues = new GetSceneList.RequestValues(familyId);

        disposables.add(SceneInjection.provideGetSceneList().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scenes -> {
                    // A null or empty result shows the empty view and leaves the previous contents
                    // of sceneList untouched.
                    if (scenes != null && scenes.size() > 0) {
                        this.sceneList.clear();
                        // The received list is sorted in place and then copied element by element
                        // into the shared list.
                        Collections.sort(scenes, new ScenePinyinComparator());//排序
                        for (Scene scene :
                                scenes) {
                            this.sceneList.add(scene);
                        }
                        loadSceneListSuccess();
                        // The id is forwarded only when it is non-empty, so otherwise the adapter
                        // keeps whatever expanded id it already had.
                        if (!TextUtils.isEmpty(downloadSceneId)) {//设置展开的方案
                            sceneListAdapter.setExpandedSceneId(downloadSceneId);

                        }
                        // This must run after the list is refilled and the expanded id is set,
                        // because the expansion flags are rebuilt from both and must match the
                        // list size.
                        sceneListAdapter.initSceneID();//刷新所有的状态
                        sceneListAdapter.notifyDataSetChanged();
                        scrollToScence();
                    } else {
                        loadSceneListNone();
                    }
                    // Both the success and the error branch dismiss once, which balances the
                    // single increment made by showLoadingDialog.
                    dismissLoadingDialog();

                }, throwable -> {
                    dismissLoadingDialog();
                    loadSceneListError();

                }));
    }


    public void scrollToPosition(int position) {
        // Stopping any fling first keeps the visible positions that moveToPosition reads from
        // shifting under it.
        recyclerView.stopScroll();
        moveToPosition(position);

    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param n 需要移动到显示的位置
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时，
            linearLayoutManager.scrollToPositionWithOffset(n, 1);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(n);
        }
    }


    @Override
    public void onDestroy() {
        // Pending loads are cancelled, so all counts are dropped and the dialog is closed.
        disposables.clear();
        loadingOperationSize = 0;
        dismissLoadingDialog();
        super.onDestroy();
    }


    /**
     * The dialog is built lazily and cannot be cancelled, so only dismissLoadingDialog closes it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        ++loadingOperationSize;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(0);
        }
    }

    private void dismissLoadingDialog() {
        // The count is clamped at zero so that extra calls, such as the one in onDestroy, cannot
        // push it negative; the dialog is nulled, so the next show builds a fresh one.
        --loadingOperationSize;
        if (loadingOperationSize <= 0) {
            loadingOperationSize = 0;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

    }

    private void scrollToScence() {

        // With an empty id no scene matches, so getScenePosition yields 0 and the list moves to
        // the top.
        if (downloadSceneId != null) {
            int selPostion = getScenePosition();
            moveToPosition(selPostion);
        }

    }

    /**
     * This is a linear search that returns the first scene whose id equals downloadSceneId, or 0
     * when none does.
     */
    private int getScenePosition() {
        int position = 0;
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getId().equals(downloadSceneId)) {
                position = i;
                break;
            }
        }

        return position;
    }


}
