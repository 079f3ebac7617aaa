/*
 * Fills one rule-condition row: the condition's description becomes the row text, and both the row
 * layout and the arrow image are tagged with the condition.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleCondition;

public class RuleDescribeViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout lineLayout;
    public TextView ruleContent;
    public ImageView rightArrow;

    public RuleDescribeViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        ruleContent = (TextView) itemView.findViewById(R.id.tv_rule_content);
        lineLayout = (RelativeLayout) itemView.findViewById(R.id.line_layout);
        rightArrow = (ImageView) itemView.findViewById(R.id.iv_right_arrow);
    }

    public void updateUi(RuleCondition ruleCondition,View.OnClickListener itemListener) {
        String conditionStr;
        conditionStr = ruleCondition.getDesc();
        rightArrow.setTag(ruleCondition);

        ruleContent.setText(conditionStr);
        lineLayout.setTag(ruleCondition);
        // Only the row layout gets the listener, which reads this tag to find the condition. The
        // arrow's tag is set, but no listener is attached to it here.
        lineLayout.setOnClickListener(itemListener);
    }
}
