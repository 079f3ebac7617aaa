/*
 * Binds one rule row: the rule's name becomes the row text, and the row layout gets the rule as
 * its tag plus the caller's click listener.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;

public class RuleListViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout lineLayout;
    public TextView ruleContent;


    public RuleListViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        ruleContent = (TextView) itemView.findViewById(R.id.tv_rule_content);
        lineLayout = (RelativeLayout) itemView.findViewById(R.id.line_layout);
    }

    /**
     * The rule is stored as the row's tag so that one listener can serve every row and still read
     * which rule was clicked from the view it receives.
     */
    public void updateUi(Rule rule,View.OnClickListener itemListener) {

        ruleContent.setText(rule.getName());
        lineLayout.setTag(rule);
        lineLayout.setOnClickListener(itemListener);
    }
}
