/*
 * Displays a list of scene templates in a RecyclerView and routes taps on two special scenes to
 * the hosting activity. getItemViewType picks a type by matching each template's id against two
 * fixed id strings. onCreateViewHolder inflates a layout and holder class for that type, and
 * onBindViewHolder hands the template and one shared click listener to the holder. The listener
 * checks network state, then the activity's isSenceLoaded flag, before calling the activity's
 * execute or no-device methods. The adapter keeps the caller's list by reference, so updateAll
 * changes that same list.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;
import com.galdarix.uhome.uplus.smartscene.presentation.scenelist.holder.SceneBadAirAcCleanViewHolder;
import com.galdarix.uhome.uplus.smartscene.presentation.scenelist.holder.SceneNormalViewHolder;
import com.galdarix.uhome.uplus.smartscene.presentation.scenelist.holder.SceneOnekeyExitViewHolder;

import java.util.HashMap;
import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. They matter only because getItemViewType returns them and
     * onCreateViewHolder and updateItemView branch on them.
     */
    public static final int ITEM_VIEW_TYPE_NORMAL = 1;
    public static final int ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN = 4;// 开空调净化
    public static final int ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT = 5;// 一键离家

    private static final String TAG = "SceneAdapter";

    /**
     * The list passed to the constructor, not a copy; updateAll adds to it and replaces elements
     * in it.
     */
    private List<SceneTemplate> mSmartScenes;
    private SceneActivity mSceneActivity;

    private HashMap<String, Boolean> isNeedQueryMap = new HashMap<>();

    public SceneAdapter(List<SceneTemplate> list, SceneActivity sceneActivity) {
        mSmartScenes = list;
        mSceneActivity = sceneActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than the two special ones, including ITEM_VIEW_TYPE_NORMAL, gets the
        // normal layout and holder.
        if (viewType == ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN) {
            View view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_bad_air_open_ac_item, parent, false);
            isNeedQueryMap.put("d897a7d387a34e389e0b71013a6dbe4c", true);
            viewHolder = new SceneBadAirAcCleanViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT) {
            View view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_one_key_exit_item, parent, false);
            isNeedQueryMap.put("c0a80190593e111d81593e1126c70063", true);
            viewHolder = new SceneOnekeyExitViewHolder(view);
        } else {
            View view = LayoutInflater.from(mSceneActivity).inflate(R.layout.smart_scene_normal_item, parent, false);
            viewHolder = new SceneNormalViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when there is no data, so mSmartScenes.get(position) is never reached on
        // an empty list.
        if (mSmartScenes.isEmpty()) {
            return;
        }

        updateItemView(holder, position);
    }

    /**
     * 更新一条数据（holder为视图，position为数据位置）
     */
    private void updateItemView(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data, and each cast below depends on onCreateViewHolder
        // having built the holder class for that same type.
        int type = getItemViewType(position);

        if (type == ITEM_VIEW_TYPE_NORMAL) {
            ((SceneNormalViewHolder) holder).updateUi(mSmartScenes.get(position), mSmartSceneListener);
        } else if (type == ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN) {
            ((SceneBadAirAcCleanViewHolder) holder).updateUi(mSmartScenes.get(position), mSmartSceneListener);
        } else if (type == ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT) {
            SceneTemplate smartScene = mSmartScenes.get(position);
            ((SceneOnekeyExitViewHolder) holder).updateUi(smartScene, mSmartSceneListener);
        }
    }

    /**
     * With an empty current list, every incoming template is appended. Otherwise only templates
     * whose id is already present replace those entries. Incoming templates with new ids are
     * dropped, and existing entries not in the input stay. Example: current [A, B], incoming [B',
     * C] gives [A, B'] and C is ignored. Each incoming id must be non-null, because equals is
     * called on it.
     */
    public void updateAll(List<SceneTemplate> list) {
        // Null or empty input returns early, so this method can never clear the list.
        if (list == null || list.size() == 0) {
            return;
        }

        if (mSmartScenes.size() == 0) {
            mSmartScenes.addAll(list);
            notifyDataSetChanged();
        } else {
            for (SceneTemplate sceneTemplate : list) {
                for (int i = 0; i < mSmartScenes.size(); i++) {
                    SceneTemplate temp = mSmartScenes.get(i);
                    if (sceneTemplate.id.equals(temp.id)) {
                        mSmartScenes.set(i, sceneTemplate);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        SceneTemplate bean = mSmartScenes.get(position);

        int type;
        // equals is called on the literal, so a template with a null id falls through to the
        // normal type.
        if ("d897a7d387a34e389e0b71013a6dbe4c".equals(bean.id)) {
            type = ITEM_VIEW_TYPE_SMART_BADAIR_AC_CLEAN;
        } else if ("c0a80190593e111d81593e1126c70063".equals(bean.id)) {
            type = ITEM_VIEW_TYPE_SMART_ONE_KEY_EXIT;
        } else {
            type = ITEM_VIEW_TYPE_NORMAL;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return mSmartScenes.size();
    }

    public void updateSceneItem(SceneTemplate sceneTemplate) {
        // The item is found with List.indexOf, so the argument must equal an element already in
        // mSmartScenes.
        notifyItemChanged(mSmartScenes.indexOf(sceneTemplate));
    }

    /**
     * Shared by all holders. It expects the clicked view's tag to hold its SceneTemplate; a view
     * with no tag does nothing.
     */
    private View.OnClickListener mSmartSceneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SceneTemplate smartScene = (SceneTemplate) v.getTag();
            if (smartScene == null) {
                return;
            }

            // With no network, a toast is shown and the item is rebound from its unchanged
            // template, so the row is redrawn from its data.
            if (!BaseInjection.provideNetStateDataSource().isConnected()) {
                new MToast(mSceneActivity, R.string.network_none);
                notifyItemChanged(mSmartScenes.indexOf(smartScene));
            } else if (!mSceneActivity.isSenceLoaded) {
                showNoDeviceInScene(smartScene);
                notifyItemChanged(mSmartScenes.indexOf(smartScene));
            } else {
                // Only the two special ids trigger an action; any other scene does nothing once
                // network and load checks pass.
                if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {
                    mSceneActivity.execAirPurification(smartScene);
                } else if ("c0a80190593e111d81593e1126c70063".equals(smartScene.id)) {
                    mSceneActivity.execOneKeyExit(smartScene);
                }
            }
        }
    };

    /**
     * Chooses the no-device message by scene id; templates with other ids show nothing.
     */
    private void showNoDeviceInScene(SceneTemplate smartScene) {
        if ("d897a7d387a34e389e0b71013a6dbe4c".equals(smartScene.id)) {
            mSceneActivity.showNoDeviceInCleanAirScene();
        } else if ("c0a80190593e111d81593e1126c70063".equals(smartScene.id)) {
            mSceneActivity.showNoDeviceInOneKeyExitScene();
        }
    }
}
