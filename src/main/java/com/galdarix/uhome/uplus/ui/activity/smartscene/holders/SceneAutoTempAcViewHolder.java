/*
 * Binds one scene row to a RecyclerView item. The holder finds its title, content and switch views
 * once at construction. updateUi then sets the switch from the scene's status, tags the switch
 * with the scene, wires the click listener, and recolours the text by the scene's usable flag.
 */
package com.galdarix.uhome.uplus.ui.activity.smartscene.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.smartscene.entities.AllSceneResult;

public class SceneAutoTempAcViewHolder extends RecyclerView.ViewHolder{
    public TextView title;
    public TextView content;
    public CheckBox cbSwitch;
    public SceneAutoTempAcViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView(){
        title = (TextView) itemView.findViewById(R.id.tv_title);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
    }

    /**
     * The switch shows checked for any non-zero status. Tagging the checkbox with the scene lets
     * the click listener read the bound scene back with getTag().
     */
    public void updateUi(AllSceneResult.TemplateListBean smartScene, View.OnClickListener smartSceneListener) {
        cbSwitch.setChecked(smartScene.status != 0);
        cbSwitch.setTag(smartScene);
        cbSwitch.setOnClickListener(smartSceneListener);

       // Both branches set both colours, so a reused holder never keeps the previous row's
       // colours.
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
