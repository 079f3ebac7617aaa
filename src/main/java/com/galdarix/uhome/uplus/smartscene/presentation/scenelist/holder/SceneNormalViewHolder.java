/*
 * Binds a regular scene template to a list row. The title and content text come from the template,
 * the switch is checked from its status, and the switch carries the template as its tag for the
 * caller's shared click listener. Text is white when the template is usable and the dimmer white_6
 * colour otherwise.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

public class SceneNormalViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView content;
    public CheckBox cbSwitch;

    public SceneNormalViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        title = (TextView) itemView.findViewById(R.id.tv_title);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
    }

    public void updateUi(SceneTemplate smartScene, View.OnClickListener smartSceneListener) {
        title.setText(smartScene.name);
        content.setText(smartScene.content);
        // 0 代表不启动， 1代表启动
        cbSwitch.setChecked(smartScene.status != 0);
        // The check above treats any nonzero status as on, so a status of 2 also shows as checked.
        // The tag then lets the shared listener find this template from the clicked view.
        cbSwitch.setTag(smartScene);
        cbSwitch.setOnClickListener(smartSceneListener);
        if (smartScene.usable) {
            activeUi();
        } else {
            disableUi();
        }
    }

    public void activeUi() {
        title.setTextColor(title.getContext().getResources().getColor(R.color.white));
        content.setTextColor(title.getContext().getResources().getColor(R.color.white));
    }

    public void disableUi() {
        title.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
        content.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    }
}
