/*
 * Feeds a list of rule actions to a RecyclerView, using the same row layout as the condition list
 * and filling each row through RuleInterposeViewHolder. One click listener serves all rows: it
 * reads the RuleAction stored as the row's tag. It then forwards that action to the
 * OnItemClickListener given to setOnItemClickListener, if one is set.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleAction;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.holder.RuleInterposeViewHolder;

import java.util.List;

/**
 * 规则动作ListAdapter
 */

public class RuleInterposeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RuleListAdapter";
    private List<RuleAction> ruleActions;
    private RuleActivity mRuleActivity;
    private OnItemClickListener mOnItemClickListener;

    public RuleInterposeAdapter(List<RuleAction> ruleActions, RuleActivity mRuleActivity) {
        this.ruleActions = ruleActions;
        this.mRuleActivity = mRuleActivity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mRuleActivity).inflate(R.layout.scene_rule_item_public, parent, false);
        return new RuleInterposeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is empty, so get(position) is never reached; getItemCount
        // returns zero in that case as well.
        if (!ruleActions.isEmpty()) {
            updateItemView(holder, position);
        }
    }

    private void updateItemView(RecyclerView.ViewHolder holder, int position) {

        RuleInterposeViewHolder ruleViewHolder=(RuleInterposeViewHolder) holder;
        ruleViewHolder.updateUi(ruleActions.get(position),mItemListener);
    }

    @Override
    public int getItemCount() {
        return this.ruleActions.size();
    }


    /**
     * Shared by all rows. The action comes from the tag that the holder's updateUi put on the row
     * layout, not from the adapter position.
     */
    private View.OnClickListener mItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            RuleAction rule = (RuleAction) view.getTag();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(rule);

            }

        }
    };

    /**
     * 替换规则动作列表
     *
     * @param ruleActions
     */
    public void setRuleActions(List<RuleAction> ruleActions) {
        // Replaces the list by reference; the adapter reads it directly in getItemCount and on
        // each bind.
        this.ruleActions = ruleActions;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onClick(RuleAction rule);

    }
}
