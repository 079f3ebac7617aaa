/*
 * Feeds a list of rule conditions to a RecyclerView, one row per condition. Each row is inflated
 * from scene_rule_item_public and filled by RuleDescribeViewHolder. All rows share one click
 * listener: it reads the condition from the tag the holder's updateUi put on the clicked row. It
 * then passes that condition to the OnItemClickListener registered through setOnItemClickListener.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleCondition;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.holder.RuleDescribeViewHolder;

import java.util.List;

/**
 * 规则条件ListAdapter
 */

public class RuleDescribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RuleListAdapter";
    private List<RuleCondition> ruleConditions;
    private RuleActivity mRuleActivity;
    private OnItemClickListener mOnItemClickListener;

    public RuleDescribeAdapter(List<RuleCondition> rules, RuleActivity ruleActivity) {
        this.ruleConditions = rules;
        this.mRuleActivity = ruleActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(mRuleActivity).inflate(R.layout.scene_rule_item_public, parent, false);
        return new RuleDescribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Guards the index lookup when the list is empty; getItemCount also returns zero in that
        // case.
        if (!ruleConditions.isEmpty()) {
            updateItemView(holder, position);
        }
    }

    private void updateItemView(RecyclerView.ViewHolder holder, int position) {

        RuleDescribeViewHolder ruleViewHolder=(RuleDescribeViewHolder) holder;

        ruleViewHolder.updateUi(ruleConditions.get(position),mItemListener);
    }

    @Override
    public int getItemCount() {
        return this.ruleConditions.size();
    }


    /**
     * Created once per adapter and reused by every row, so rows need no listener of their own. If
     * no OnItemClickListener is registered, the click is dropped.
     */
    private View.OnClickListener mItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            RuleCondition ruleCondition = (RuleCondition) view.getTag();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(ruleCondition);
            }

        }
    };


    /**
     * 替换规则条件列表
     *
     * @param ruleConditions
     */
    public void setRuleConditions(List<RuleCondition> ruleConditions) {
        // Swaps the list by reference, so later changes to the passed list are seen by
        // getItemCount and the next bind.
        this.ruleConditions = ruleConditions;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(RuleCondition ruleCondition);

    }

}
