/*
 * Shows the rules of one scene in a RecyclerView, with one RuleListViewHolder per rule inflated
 * from scene_rule_item_public. Every row shares a single click listener. That listener casts the
 * clicked view's tag to a Rule, so the holder's updateUi must leave the rule on the view as its
 * tag. On a click it opens RuleActivity and passes the scene id, the rule id, the activity's
 * family id, an edit flag and the app-trigger flag.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.list.holder.RuleListViewHolder;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.RuleActivity;

import java.util.List;

public class RuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RuleListAdapter";

    /**
     * Held by reference rather than copied, so the caller's later changes appear after a notify; a
     * null list is treated as zero rows.
     */
    private   List<Rule> mRule;

    private SceneListActivity mSceneListActivity;

    private  Scene scene;

    /**
     * Only this box's current state is read, and only at click time, so the edit flag sent to
     * RuleActivity follows the box as it is when the row is tapped.
     */
    private  CheckBox isOpenCheck;

    private boolean isCanAppTrigger;

    private View.OnClickListener mItemListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Rule rule = (Rule) v.getTag();
            // A view without a Rule tag does nothing, so rows not yet bound cannot open an empty
            // editor.
            if (rule != null){
                Intent intent = new Intent();
                intent.putExtra("scene_id",scene.getId());
                intent.putExtra("rule_id",rule.getId());
                intent.putExtra("family_id",mSceneListActivity.familyId);
                // The edit flag is the checkbox state, e.g. checked opens RuleActivity with
                // is_edit true.
                intent.putExtra("is_edit",isOpenCheck.isChecked());
                intent.putExtra("is_can_app_trigger",isCanAppTrigger);
                intent.setClass(mSceneListActivity, RuleActivity.class);
                mSceneListActivity.startActivity(intent);
            }

        }

    };

    public RuleListAdapter(Scene scene,List<Rule> mRule,SceneListActivity activity,CheckBox isOpenCheck,boolean isCanAppTrigger){
        this.mRule = mRule;
        this.scene = scene;
        this.mSceneListActivity = activity;
        this.isOpenCheck = isOpenCheck;
        this.isCanAppTrigger = isCanAppTrigger;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mSceneListActivity).inflate(R.layout.scene_rule_item_public, parent, false);
        return new RuleListViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped for an empty list; positions below getItemCount are otherwise assumed
        // valid for mRule.get.
        if(!mRule.isEmpty()) {
            updateItemView(holder, position);
        }
    }

    private void updateItemView(RecyclerView.ViewHolder holder, int position) {

        ((RuleListViewHolder) holder).updateUi(mRule.get(position),mItemListener);

    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps RecyclerView from ever binding, so onBindViewHolder
        // never touches a null mRule.
        return mRule==null?0:mRule.size();
    }

}
