/*
 * Lists the rules of a single scene, with each row bound by RuleListViewHolder and sharing one
 * click listener. Tapping a row opens RuleActivity with the scene, rule and family ids, the
 * current state of the scene's checkbox as the edit flag, and the app-trigger flag.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.homepage.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.SceneListFragment;
import com.galdarix.uhome.uplus.smartscene.presentation.list.holder.RuleListViewHolder;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.RuleActivity;

import java.util.List;

public class RuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RuleListAdapter";

    /**
     * The fragment supplies the Activity for inflating rows and starting RuleActivity, as well as
     * its public familyId.
     */
    private SceneListFragment sceneListFragment;

    private Scene scene;
    private List<Rule> mRule;

    /**
     * The checkbox is read only at click time, so the is_edit extra reflects its state at the
     * moment of the tap, not at construction.
     */
    private CheckBox isOpenCheck;
    private boolean isCanAppTrigger;

    public RuleListAdapter(Scene scene, List<Rule> rule, SceneListFragment sceneListFragment,
            CheckBox isOpenCheck, boolean canAppTrigger) {
        this.mRule = rule;
        this.scene = scene;
        this.sceneListFragment = sceneListFragment;
        this.isOpenCheck = isOpenCheck;
        this.isCanAppTrigger = canAppTrigger;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        view = LayoutInflater.from(sceneListFragment.getActivity()).inflate(R.layout.scene_rule_item_public,
                parent, false);
        holder = new RuleListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!mRule.isEmpty()) {
            updateItemView(holder, position);
        }
    }

    private void updateItemView(RecyclerView.ViewHolder holder, int position) {
        RuleListViewHolder ruleViewHolder = ((RuleListViewHolder) holder);

        Rule rule = mRule.get(position);

        // The listener reads the Rule back from the clicked view's tag; a view whose tag is null
        // opens nothing.
        ruleViewHolder.updateUi(rule, mItemListener);
    }

    @Override
    public int getItemCount() {
        // A null rule list counts as zero rows, so onBindViewHolder is never reached for it.
        return mRule == null ? 0 : mRule.size();
    }

    private View.OnClickListener mItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Rule rule = (Rule) v.getTag();
            if (rule != null) {

                Intent intent = new Intent();
                intent.putExtra("scene_id", scene.getId());
                intent.putExtra("rule_id", rule.getId());
                intent.putExtra("family_id", sceneListFragment.familyId);
                intent.putExtra("is_edit", isOpenCheck.isChecked());
                intent.putExtra("is_can_app_trigger", isCanAppTrigger);
                intent.setClass(sceneListFragment.getActivity(), RuleActivity.class);
                sceneListFragment.getActivity().startActivity(intent);
            }

        }
    };

}
