/*
 * Binds one scene card in a scene list: title, description, icon, a run button or an on/off
 * switch, and a nested list of the scene's rules. The caller passes in the activity, the list
 * adapter whose click listeners are attached, and whether the card is expanded. The scene is
 * stored as a tag on each clickable view, so listeners shared across cards can tell which scene
 * was touched. Only one of the switch and the run button is shown, depending on whether the scene
 * can be triggered from the app.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.list.holder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.list.adapter.RuleListAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.list.adapter.SceneListAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.list.widget.NotInterceptRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SceneListViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mRelativeLayoutCardTitle;
    private RelativeLayout mRelativeLayoutCard;
    private ImageView ivIocn;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageButton cbExcute;
    private CheckBox cbSwitch;
    private NotInterceptRecyclerView mRecyclerView;


    public SceneListViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * The views are looked up once per holder, because holders are reused across binds and
     * updateUi only replaces their content.
     */
    private void initView() {
        mRelativeLayoutCard = (RelativeLayout) itemView.findViewById(R.id.rel_card_layout);
        mRelativeLayoutCardTitle = (RelativeLayout) itemView.findViewById(R.id.rel_layout);
        ivIocn = (ImageView) itemView.findViewById(R.id.iv_iocn);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        cbSwitch = (CheckBox) itemView.findViewById(R.id.cb_switch);
        mRecyclerView = (NotInterceptRecyclerView) itemView.findViewById(R.id.scene_item_rule_recycle_view);
        cbExcute = (ImageButton) itemView.findViewById(R.id.cb_excute);

    }

    public void updateUi(SceneListActivity sceneListActivity,Scene scene, SceneListAdapter sceneListAdapter, boolean isChecked, boolean isExpansed) {


        List<Rule> rule= scene.getRules();
        // With null rules, the inner list's adapter is cleared, so it shows nothing from an earlier
        // bind. Its visibility is changed further down.
        if(rule != null){
            // A new rule adapter and a single-column grid layout manager are built on every bind,
            // because a recycled holder may still show another scene's rules. The switch view and
            // the scene's manual-trigger flag are passed to the rule adapter.
            RuleListAdapter listAdapter = new RuleListAdapter(scene,rule,sceneListActivity,cbSwitch,scene.isCanAppTrigger());
            mRecyclerView.setLayoutManager(new GridLayoutManager(sceneListActivity,1));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(listAdapter);
            // Asks the nested list and its ancestors not to intercept the current touch stream, so
            // the inner list keeps its gestures inside the scrolling outer list.
            mRecyclerView.requestDisallowInterceptTouchEvent(true);
        }else{
            mRecyclerView.setAdapter(null);
        }

        mRelativeLayoutCardTitle.setTag(scene);
        mRelativeLayoutCardTitle.setOnClickListener(sceneListAdapter.mItemListener);
        tvTitle.setText(scene.getName());
        tvContent.setText(scene.getDesc());


        cbExcute.setTag(scene);
        cbExcute.setOnClickListener(sceneListAdapter.mExcuteListener);
        
        cbSwitch.setTag(scene);
        // setChecked does not fire the click listener, so restoring the scene's saved state here
        // is never treated as a user toggle.
        cbSwitch.setChecked(scene.isOpened());
        cbSwitch.setOnClickListener(sceneListAdapter.mSwitchListener);
        if(scene.isCanAppTrigger()){//可以手动执行的
            cbSwitch.setVisibility(View.GONE);
            cbExcute.setVisibility(View.VISIBLE);
        }else {//自动执行的
            cbSwitch.setVisibility(View.VISIBLE);
            cbExcute.setVisibility(View.GONE);
        }
        if(isExpansed){ //展开
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{ //折叠
            mRecyclerView.setVisibility(View.GONE);
        }
        setIcon(ivIocn,scene);
    }

    private void setIcon(ImageView iv, Scene scene) {
        ImageLoader.getInstance().displayImage(scene.getImgUrl(), iv, ImageUtils.getImageOptions(true,true, R.drawable.scene_default_icon));
    }
}
