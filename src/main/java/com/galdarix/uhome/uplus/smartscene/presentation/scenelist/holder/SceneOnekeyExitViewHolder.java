/*
 * Binds the one-key-exit scene template to a list row whose background turns green while the scene
 * is running. Switch clicks go to the caller's listener with the template as the tag. Clicks
 * elsewhere on the row are handled by the holder itself, which opens OneKeyExitDetailActivity.
 * Unlike the other holders, updateUi sets neither the switch's checked state nor the title and
 * content text.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;
import com.galdarix.uhome.uplus.smartscene.presentation.onekeyexitdetail.OneKeyExitDetailActivity;

public class SceneOnekeyExitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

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

    public void updateUi(SceneTemplate smartScene, View.OnClickListener smartSceneListener) {
        cbSwitch.setTag(smartScene);
        cbSwitch.setOnClickListener(smartSceneListener);
        // Because this holder listens on the whole row, row clicks never reach the caller's
        // listener; only switch clicks do.
        itemView.setOnClickListener(this);
        if (smartScene.usable) {
            activeUi();
        } else {
            disableUi();
        }
        // Only status 2 turns the background green, so a status of 0 or 1 gives the plain
        // background.
        changeBg(2 == smartScene.status); // 2 代表正在执行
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
    public void onClick(View view) {
        // 跳转到界面
        Intent it=new Intent();
        // The intent carries no extras, so the detail screen gets no scene data from this row.
        it.setClass(itemView.getContext(), OneKeyExitDetailActivity.class);
        itemView.getContext().startActivity(it);
    }
}
