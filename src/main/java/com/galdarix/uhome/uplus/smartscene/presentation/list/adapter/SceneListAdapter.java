/*
 * Lists a family's scenes in a RecyclerView and handles three row actions: expanding or collapsing
 * a row, switching a scene on or off, and triggering it. The expansion state is kept in mExpanse,
 * a Boolean list indexed the same way as sceneList. validateIsInitExpanse builds it lazily, so
 * only the row whose id matches expandedSceneId starts out expanded. The switch and trigger
 * actions run SceneInjection use cases on the io scheduler and report back on the main thread.
 * Each listener reads its Scene from the clicked view's tag.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.CreateQuickEntryScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.DeleteQuickEntryScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.SwitchScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.TriggerScene;
import com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.list.holder.SceneListViewHolder;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SceneListAdapter";

    /**
     * Must be non-null, because getItemCount and onBindViewHolder use it without a check; it is
     * held by reference.
     */
    private List<Scene> sceneList;

    /**
     * Rebuilt only when null or empty, so after sceneList changes length the caller must call
     * initSceneID to keep the indexes aligned.
     */
    private List<Boolean> mExpanse;

    // 展开态的场景ID
    private String expandedSceneId = "";

    // 家庭ID
    private String familyId;

    // 当有场景的展开项时，需要结合界面效果，将RecyclerView的position传给Activity
    private SceneListActivity mSceneListActivity;

    private OnLoadMoreListener mOnLoadMoreListener;

    private MProgressDialog loadingDialog;

    public SceneListAdapter(List<Scene> list, SceneListActivity sceneListActivity, String familyId, String expandedSceneId, OnLoadMoreListener onLoadMoreListener) {
        sceneList = list;
        this.familyId = familyId;
        this.expandedSceneId = expandedSceneId;
        mSceneListActivity = sceneListActivity;
        mOnLoadMoreListener = onLoadMoreListener;
        // Example: scene ids [a, b, c] with expandedSceneId "b" yield flags [false, true, false].
        validateIsInitExpanse(list,expandedSceneId);
    }

    public View.OnClickListener mSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Scene scene = (Scene) v.getTag();
            if (scene != null) {
                // An open scene is sent status 0 with isOpen false, and a closed one status 1 with
                // true. The view is cast to CheckBox, so this listener belongs only on checkboxes.
                if (scene.isOpened()) {
                    switchScene(mSceneListActivity.familyId, 0 , false, scene, (CheckBox) v);
                } else {
                    switchScene(mSceneListActivity.familyId, 1, true, scene, (CheckBox) v);
                }
            }
        }
    };

    public View.OnClickListener mItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Scene scene = (Scene) v.getTag();
            // The row is found by looking the tagged scene up in sceneList, so the tag must be an
            // element of that list.
            int position = sceneList.indexOf(scene);
            if (scene != null) {
                if (mExpanse.get(position)) {
                    mExpanse.set(position,false);
                } else {
                    mExpanse.set(position,true);
                }
            }
            // Rebinding just this row lets its holder read the flipped flag without redrawing the
            // whole list.
            notifyItemChanged(position);
            // 第一项或最后一项时，将列表滚动到该位置
            if (position == sceneList.size() - 1 || position == 0) {
                mSceneListActivity.scrollToPosition(position);
            }
        }
    };

    public View.OnClickListener mExcuteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Scene scene = (Scene) v.getTag();
            triggerScene(scene);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mSceneListActivity).inflate(R.layout.activity_scenelist_item, parent, false);
        return new SceneListViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list is never bound, which matches getItemCount returning its size.
        if (!sceneList.isEmpty()) {
            updateItemView(holder, position);
        }
    }

    private void updateItemView(RecyclerView.ViewHolder holder, int position) {
        // This costs nothing once the flags exist; it rebuilds them only if initSceneID or an
        // empty start left mExpanse empty.
        validateIsInitExpanse(sceneList,expandedSceneId);
        Scene scene = sceneList.get(position);
        // The holder receives the recommended flag as its checked state and the expansion flag at
        // the same index.
        Boolean isChecked = scene.isRecommended();
        Boolean isExpansed = mExpanse.get(position);
        ((SceneListViewHolder) holder).updateUi(mSceneListActivity, scene, this, isChecked, isExpansed);
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    private void validateIsInitExpanse(List<Scene> list,String sceneID){
        if(mExpanse == null || mExpanse.size()<=0){
            mExpanse = new ArrayList<>();
            for (int i = 0; i<list.size();i++){
                // A null target id leaves every row collapsed; otherwise each scene's id is
                // compared with equals.
                if(sceneID == null){
                    mExpanse.add(false);
                }
                else if(list.get(i).getId().equals(sceneID)){
                    mExpanse.add(true);
                }
                else{
                    mExpanse.add(false);
                }
            }
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new MProgressDialog(mSceneListActivity);
        loadingDialog.show(0);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void createQuickEntryScene(String familyId, final Scene scene, final CompoundButton buttonView) {
        scene.setRecommended(true);
        CreateQuickEntryScene.RequestValues requestValues = new CreateQuickEntryScene.RequestValues(
                familyId, scene.getId(), scene.getSourceId());
        SceneInjection.provideCreateQuickEntryScene().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {}, throwable -> {
                    scene.setRecommended(false);
                    buttonView.setChecked(false);
                    Toast.makeText(mSceneListActivity,"操作失败",Toast.LENGTH_SHORT).show();
                });
    }

    private void deleteQuickEntryScene(String familyId, Scene scene, CompoundButton buttonView) {
        scene.setRecommended(false);
        DeleteQuickEntryScene.RequestValues requestValues = new DeleteQuickEntryScene.RequestValues(
                familyId, scene.getId());
        SceneInjection.provideDeleteQuickEntryScene().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {}, throwable -> {
                    scene.setRecommended(true);
                    buttonView.setChecked(true);
                    Toast.makeText(mSceneListActivity,"操作失败",Toast.LENGTH_SHORT).show();
                });
    }

    private void switchScene(String familyId, int status , boolean isOpen, Scene scene, CheckBox checkBox) {
        // The model is updated before the request, so the row already shows the new state while
        // the call runs.
        scene.setOpened(isOpen);
        if (!SceneCommonUtil.isNetworkConnected(mSceneListActivity)) {
            // Offline, the model and the checkbox, which the click has already toggled, are put
            // back at once and no request is sent.
            scene.setOpened(!isOpen);
            checkBox.setChecked(isOpen ? false : true);
        } else {
            SwitchScene.RequestValues requestValues = new SwitchScene.RequestValues(familyId, scene.getId(), status);
            SceneInjection.provideSwitchScene().executeUseCase(requestValues)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> {
                        scene.setOpened(!isOpen);
                        checkBox.setChecked(!isOpen);
                        // The toast names the direction that failed, e.g. a failed attempt to open
                        // shows scene_open_failed.
                        int toastId = isOpen ? R.string.scene_open_failed : R.string.scene_close_failed;
                        Toast.makeText(mSceneListActivity, toastId, Toast.LENGTH_SHORT).show();
                    });
        }
    }

    private void triggerScene(Scene scene) {
        // Offline, a trigger does nothing and shows no message, unlike switchScene, which resets
        // its checkbox.
        if (!SceneCommonUtil.isNetworkConnected(mSceneListActivity)) {
            // 什么也不做
            return ;
        } else {
            // This uses the familyId given to the constructor, while switchScene uses the
            // activity's familyId.
            TriggerScene.RequestValues requestValues = new TriggerScene.RequestValues(familyId, scene.getId());
            SceneInjection.provideTriggerScence().executeUseCase(requestValues)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> {
                        int toastId = R.string.scene_exec_failed;
                        Toast.makeText(mSceneListActivity, toastId, Toast.LENGTH_SHORT).show();
                    });
        }
    }

    /**
     * Returns the scene's id only while its row is expanded, otherwise null, so the caller can
     * remember which scene to reopen.
     */
    public String getSelSceneID(Scene scene){
        int position = sceneList.indexOf(scene);
        return scene != null && mExpanse.get(position)?scene.getId():null;
    }

    /**
     * Clears and rebuilds the flags from the current sceneList and expandedSceneId; call it after
     * the list is replaced or resized.
     */
    public void initSceneID(){
        if(mExpanse != null) {
            mExpanse.clear();
        }
        validateIsInitExpanse(sceneList,expandedSceneId);
    }

    public void setExpandedSceneId(String expandedSceneId) {
        // This only stores the id; the flags change only when initSceneID rebuilds them.
        this.expandedSceneId = expandedSceneId;
    }

    public String getExpandedSceneId() {
        return expandedSceneId;
    }

    private int getRecommendedSize() {
        int size = 0;
        for (Scene scene : sceneList) {
            if (scene.isRecommended()) {
                size++;
            }
        }
        return size;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
