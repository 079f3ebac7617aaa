/*
 * Fills one rule-action row with text built from the action, tags the row layout and arrow with
 * the action, and attaches the caller's click listener to the row.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleAction;

public class RuleInterposeViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout lineLayout;
    public TextView ruleContent;
    public ImageView rightArrow;

    public RuleInterposeViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        ruleContent = (TextView) itemView.findViewById(R.id.tv_rule_content);
        lineLayout = (RelativeLayout) itemView.findViewById(R.id.line_layout);
        rightArrow = (ImageView) itemView.findViewById(R.id.iv_right_arrow);
    }

    public void updateUi(RuleAction ruleAction,View.OnClickListener itemListener) {
        String str;
        // With a key, the text is the key's description, then ": ", then the value's description,
        // with a null value description shown as empty. For example, key "Mode" with a null value
        // description gives "Mode: ". A non-null key requires a non-null value. Without a key, the
        // action's own description is used.
        if(ruleAction.getKey()!=null) {
            String type = ruleAction.getValue().getDesc();
            str = ruleAction.getKey().getDesc() + ": " + ((type == null) ? "" : type);
        }else{
            str = ruleAction.getDesc();
        }
        rightArrow.setTag(ruleAction);
        ruleContent.setText(str);
        lineLayout.setTag(ruleAction);
        lineLayout.setOnClickListener(itemListener);

    }
}
