/*
 * Holds the views of one scene row and binds a scene to them. Views are looked up once in the
 * constructor. updateUi then checks the switch for a non-zero status, tags it with the scene for
 * the click listener, and colours the text white or white_6 by the usable flag.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;

/**
 * des:
 * 开启高温功能 ViewHolder
 */

public class SceneHighTmpOpenAcViewHolder extends RecyclerView.ViewHolder  {
  public TextView title;
  public TextView content;
  public CheckBox cbSwitch;

  public SceneHighTmpOpenAcViewHolder(View itemView) {
    super(itemView);
    initView();
  }

  private void initView() {
    title = (TextView) itemView.findViewById(R.id.tv_title);
    content = (TextView) itemView.findViewById(R.id.tv_content);
    cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
  }

  public void updateUi(AllSceneResult.TemplateListBean smartScene,
      View.OnClickListener smartSceneListener) {
    cbSwitch.setChecked(smartScene.status != 0);
    cbSwitch.setTag(smartScene);
    cbSwitch.setOnClickListener(smartSceneListener);

    // Each bind sets colours on both paths because RecyclerView reuses holders, so a row must not
    // keep the colours of the scene it showed before.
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
