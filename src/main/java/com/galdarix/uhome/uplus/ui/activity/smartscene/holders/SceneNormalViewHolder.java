/*
 * Binds a general scene row. After the constructor finds the title, content and switch views,
 * updateUi fills the title and content text from the scene's name and content. It checks the
 * switch when status is non-zero and colours both texts by whether the scene is usable.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;

public class SceneNormalViewHolder extends RecyclerView.ViewHolder{
    public TextView title;
    public TextView content;
    public CheckBox cbSwitch;
    public SceneNormalViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView(){
        title = (TextView) itemView.findViewById(R.id.tv_title);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
    }

    public void updateUi(AllSceneResult.TemplateListBean smartScene, View.OnClickListener smartSceneListener) {
        title.setText(smartScene.name);
        content.setText(smartScene.content);
        cbSwitch.setChecked(smartScene.status != 0);
        // The scene is stored as the checkbox tag, so the click listener can tell which scene was
        // toggled from the view alone.
        cbSwitch.setTag(smartScene);
        cbSwitch.setOnClickListener(smartSceneListener);

       // Colours are set on every bind in both branches; otherwise a reused holder would keep the
       // last row's colours.
       if(smartScene.usable){
           activeUi();
       }else{
           disableUi();
       }

    }

    public void activeUi(){
        title.setTextColor(title.getContext().getResources().getColor(R.color.white));
        content.setTextColor(title.getContext().getResources().getColor(R.color.white));
    }

    public void disableUi(){
        title.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
        content.setTextColor(title.getContext().getResources().getColor(R.color.white_6));
    }

}
