/*
 * Adapts the fragment's scene list, keeping a parallel list of expansion flags at the same indexes
 * as the scenes. Each row holder receives the adapter and uses its three public listeners: one
 * switches a scene open or closed, one expands or collapses a row, and one triggers a scene.
 * Switching updates the model at once and rolls it back, along with the checkbox, if the device is
 * offline or the request fails. The flags are rebuilt only when empty, so after the fragment
 * refills the list it calls setExpandedSceneId and then initSceneID.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.homepage.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.SwitchScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.TriggerScene;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.SceneListFragment;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.holder.SceneListViewHolder;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表适配器
 */

public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SceneListAdapter";
    private List<Scene> sceneList;
    private SceneListFragment sceneListFragment;


    /**
     * There is one flag per scene at the same index; it is valid only while its size matches
     * sceneList.
     */
    private List<Boolean> mExpanse; //每个按钮的展开状态
    /**
     * A scene whose id equals this value starts expanded whenever the flags are rebuilt.
     */
    private String expandedSceneId = "";//点击之后的展开的方案id

    public SceneListAdapter(List<Scene> scenes, SceneListFragment sceneListFragment) {
        this.sceneList = scenes;
        this.sceneListFragment = sceneListFragment;

        // The fragment passes an empty list here, so the flags stay empty and get built at the
        // first bind.
        validateIsInitExpanse(scenes, expandedSceneId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        view = LayoutInflater.from(sceneListFragment.getActivity())
                .inflate(R.layout.activity_scenelist_item, parent, false);
        holder = new SceneListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!sceneList.isEmpty()) {
            updateItemView(holder, position);
        }
    }

    private void updateItemView(RecyclerView.ViewHolder holder, int position) {
        // This rebuilds the flags only if they are still empty, which covers a list that was
        // filled after construction.
        validateIsInitExpanse(sceneList, expandedSceneId);
        Scene scene = sceneList.get(position);
        // The checked state passed to the holder comes from the recommended flag, not from the
        // open state.
        Boolean isChecked = scene.isRecommended();
        Boolean isExpansed = mExpanse.get(position);


        SceneListViewHolder sceneListViewHolder = ((SceneListViewHolder) holder);
        sceneListViewHolder
                .updateUi(sceneListFragment, scene, this, isChecked, isExpansed);
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    public View.OnClickListener mSwitchListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Scene scene = (Scene) view.getTag();
            if (scene != null) {
                if (scene.isOpened()) {
                    // The status value 0 with target false closes an open scene; 1 with true opens
                    // a closed one.
                    switchScene(sceneListFragment.familyId, 0, false, scene, (CheckBox) view);
                } else {
                    switchScene(sceneListFragment.familyId, 1, true, scene, (CheckBox) view);
                }
            }
        }
    };

    public View.OnClickListener mItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Scene scene = (Scene) view.getTag();

            // indexOf relies on Scene equality and gives the row whose flag is toggled.
            int position = sceneList.indexOf(scene);

            if (scene != null) {
                if (mExpanse.get(position)) {
                    mExpanse.set(position, false);
                } else {
                    mExpanse.set(position, true);
                }
            }
            notifyItemChanged(position);
            // Only the first and last rows ask the fragment to scroll, so that an edge row being
            // expanded or collapsed is brought into place.
            if (position == sceneList.size() - 1 || position == 0) {
                sceneListFragment.scrollToPosition(position);
            }

        }
    };

    public View.OnClickListener mExcuteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Scene scene = (Scene) view.getTag();
            triggerScene(scene);
        }
    };


    private void validateIsInitExpanse(List<Scene> sceneList, String expandedSceneId) {
        // For example, with scenes A, B and C and expandedSceneId equal to B's id, the flags
        // become false, true, false; with a null id all three are false.
        if (mExpanse == null || mExpanse.size() <= 0) {
            mExpanse = new ArrayList<Boolean>();
            /**
             * 找到对应SceneId的值，展开值选择为True，其他为False
             */
            for (int i = 0; i < sceneList.size(); i++) {
                if (expandedSceneId == null) { //为空时，全部都是折叠状态
                    mExpanse.add(false);
                } else {
                    String sceneId = sceneList.get(i).getId();
                    if (sceneId.equals(expandedSceneId)) {//需要传入的参数
                        mExpanse.add(true);
                    } else {
                        mExpanse.add(false);
                    }
                }
            }
        }
    }

    /**
     * 开启、关闭场景
     */
    @SuppressLint("CheckResult")
    private void switchScene(String familyId, int status, boolean setOpen, Scene scene, CheckBox isOpened) {
        // The model is updated optimistically before any network check; both failure paths below
        // restore the previous value.
        scene.setOpened(setOpen);

        if (!SceneCommonUtil.isNetworkConnected(sceneListFragment.getActivity())) {
            scene.setOpened(!setOpen);
            //非用户触发
            isOpened.setChecked(setOpen ? false : true);
            return;
        }

        SwitchScene.RequestValues requestValues = new SwitchScene.RequestValues(familyId,
                scene.getId(), status);
        // The subscription is not tracked, and success is ignored, so the optimistic state stands
        // once the request succeeds.
        SceneInjection.provideSwitchScene().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    scene.setOpened(!setOpen);
                    //非用户触发
                    isOpened.setChecked(setOpen ? false : true);
                    // The message is chosen by direction: an open that fails shows the open error,
                    // and a close that fails shows the close error.
                    int errorCode = setOpen
                            ? R.string.scene_open_failed
                            : R.string.scene_close_failed;

                    Toast.makeText(sceneListFragment.getActivity(), errorCode, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * 触发场景
     */
    @SuppressLint("CheckResult")
    private void triggerScene(Scene scene) {

        // When offline, a trigger does nothing and shows no message.
        if (!SceneCommonUtil.isNetworkConnected(sceneListFragment.getActivity())) {
            return;
        }

        TriggerScene.RequestValues request = new TriggerScene.RequestValues(sceneListFragment.familyId,
                scene.getId());
        SceneInjection.provideTriggerScence().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    int opreate_failed = R.string.scene_exec_failed;
                    Toast.makeText(sceneListFragment.getActivity(), opreate_failed, Toast.LENGTH_SHORT).show();
                });
    }

    public String getSelSceneID(Scene scene) {
        int position = sceneList.indexOf(scene);

        // The id is returned only when the scene is non-null and its row is expanded; otherwise
        // the result is null.
        return scene == null || !mExpanse.get(position) ? null : scene.getId();
    }

    /**
     * Clearing the flags forces validateIsInitExpanse to rebuild them from the current list and
     * expandedSceneId.
     */
    public void initSceneID() {
        if (mExpanse != null) {
            mExpanse.clear();
        }
        validateIsInitExpanse(sceneList, expandedSceneId);
    }

    public void setExpandedSceneId(String downloadId) {
        expandedSceneId = downloadId;
    }

    public String getExpandedSceneId() {
        return expandedSceneId;
    }

    /**
     * Makes one pass over the list and counts the scenes flagged as recommended.
     */
    private int getRecommendedSize() {
        int count = 0;
        for (Scene scene : sceneList) {
            if (scene.isRecommended()) {
                count++;
            }
        }
        return count;
    }


}
