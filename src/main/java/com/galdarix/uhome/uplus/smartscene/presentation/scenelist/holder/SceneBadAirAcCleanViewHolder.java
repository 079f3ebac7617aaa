/*
 * Binds one scene template to a list row with a title, content text and a checkbox switch.
 * updateUi sets the switch from the template's isActived flag, tags the switch with the template
 * and attaches the caller's click listener. It then picks a text colour from usable: white when
 * usable, the dimmer white_6 otherwise. The title and content text are not set here.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

public class SceneBadAirAcCleanViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView content;
    public CheckBox cbSwitch;

    public SceneBadAirAcCleanViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        title = (TextView) itemView.findViewById(R.id.tv_title);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
    }

    public void updateUi(SceneTemplate smartScene, View.OnClickListener smartSceneListener) {
        cbSwitch.setChecked(smartScene.isActived);
        // The tag lets one shared listener find which template was clicked from the clicked view
        // alone.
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
