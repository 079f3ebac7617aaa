/*
 * Shows one scene row in a RecyclerView. The switch, title and content views are found once when
 * the holder is built. updateUi then sets the switch, attaches the scene and the listener to it,
 * and picks the text colours from the scene's usable flag.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;

public class SceneBadAirAcCleanViewHolder extends RecyclerView.ViewHolder{
    public TextView title;
    public TextView content;
    public CheckBox cbSwitch;
    public SceneBadAirAcCleanViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView(){
        title = (TextView) itemView.findViewById(R.id.tv_title);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
    }

    public void updateUi(AllSceneResult.TemplateListBean smartScene, View.OnClickListener smartSceneListener) {
        // Unlike the status-based holders, the checked state here comes from the scene's isActived
        // flag.
        cbSwitch.setChecked(smartScene.isActived);
        cbSwitch.setTag(smartScene);
        cbSwitch.setOnClickListener(smartSceneListener);

       // Both branches write both colours, so a reused holder never carries the previous row's
       // colours over.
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
