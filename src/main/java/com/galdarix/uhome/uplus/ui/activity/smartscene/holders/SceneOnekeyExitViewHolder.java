/*
 * Binds the one-key-exit scene row and makes the whole row open its detail screen. updateUi
 * attaches the scene and the given listener to the switch, registers the holder itself as the
 * row's click listener, colours the text by the usable flag, and picks the background from the
 * status. onClick then starts OneKeyExitDetailActivity.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.holders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;
import com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail.OneKeyExitDetailActivity;

public class SceneOnekeyExitViewHolder extends RecyclerView.ViewHolder implements
    View.OnClickListener {

  public TextView title;
  public TextView content;
  public CheckBox cbSwitch;
  public View scenenBg;

  public SceneOnekeyExitViewHolder(View itemView) {
    super(itemView);
    initView();
  }

  private void initView() {
    title = (TextView) itemView.findViewById(R.id.tv_title);
    content = (TextView) itemView.findViewById(R.id.tv_content);
    cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
    scenenBg = itemView.findViewById(R.id.scene_bg);
  }

  public void updateUi(AllSceneResult.TemplateListBean smartScene,
      View.OnClickListener smartSceneListener) {
    cbSwitch.setTag(smartScene);
    cbSwitch.setOnClickListener(smartSceneListener);
    // Row clicks go to this holder's onClick, while switch clicks go to the passed-in listener.
    itemView.setOnClickListener(this);
    if (smartScene.usable) {
      activeUi();
    } else {
      disableUi();
    }
    // Only a status of 2 highlights the row. For example, status 2 gives the green background,
    // while 0 or 1 gives the plain one.
    changeBg(2 == smartScene.status ? true : false);
  }

  public void activeUi() {
    title.setTextColor(title.getContext().getResources().getColor(R.color.white));
    content.setTextColor(title.getContext().getResources().getColor(R.color.white));
  }

  public void disableUi() {
    title.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    content.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
  }

  public void changeBg(boolean hightLight) {
    if (hightLight) {
      scenenBg.setBackgroundResource(R.drawable.smart_scene_bg_green);
    } else {
      scenenBg.setBackgroundResource(R.drawable.smart_scene_bg);
    }
  }

  @Override
  public void onClick(View v) {
    // An explicit intent built from the row's own context. It carries no extras, so the detail
    // screen is not told which scene was clicked.
    Intent it = new Intent();
    it.setClass(itemView.getContext(), OneKeyExitDetailActivity.class);
    itemView.getContext().startActivity(it);
  }
}
