/*
 * Binds one scene to a list card showing its title, description, icon, a switch or execute button,
 * and a nested list of its rules. The constructor looks up the child views once, and each bind
 * through updateUi reuses them. Clicks are handled by listeners owned by SceneListAdapter. The
 * bound Scene is stored as the tag of each clickable view so a shared listener can tell which
 * scene was clicked.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.homepage.holder;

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
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.SceneListFragment;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.adapter.RuleListAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.homepage.adapter.SceneListAdapter;
import com.galdarix.uhome.uplus.smartscene.presentation.list.widget.NotInterceptRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SceneListViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout mRelativeLayoutCard;
    private RelativeLayout mRelativeLayoutCardTitle;
    private ImageView ivIocn;
    private TextView tvTitle;
    private TextView tvContent;
    private CheckBox cbSwitch;
    private NotInterceptRecyclerView mRecyclerView;
    private ImageButton cbExcute;

    public SceneListViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        mRelativeLayoutCard = itemView.findViewById(R.id.rel_card_layout);
        mRelativeLayoutCardTitle = itemView.findViewById(R.id.rel_layout);

        ivIocn = itemView.findViewById(R.id.iv_iocn);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvContent = itemView.findViewById(R.id.tv_content);
        cbSwitch = itemView.findViewById(R.id.cb_switch);
        mRecyclerView = itemView.findViewById(R.id.scene_item_rule_recycle_view);
        cbExcute = itemView.findViewById(R.id.cb_excute);
    }

    public void updateUi(SceneListFragment fragment, Scene scene, SceneListAdapter sceneListAdapter, boolean isChecked, boolean isExpansed) {
        List<Rule> rule = scene.getRules();
        if(rule != null) {
            // A new rule adapter is built on every bind, so a recycled holder never keeps showing
            // the rules of the scene it held before.
            RuleListAdapter ruleListAdapter = new RuleListAdapter(scene, rule, fragment, cbSwitch, scene.isCanAppTrigger());
            // A span count of 1 lays the rules out as a single column.
            mRecyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 1));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(ruleListAdapter);
            // Asks the parent views not to intercept the current touch stream, so the nested list
            // can get its touches inside the outer scrolling list.
            mRecyclerView.requestDisallowInterceptTouchEvent(true);
        } else {
            // With no rules, the adapter is cleared so a recycled card drops the rules of its
            // previous scene.
            mRecyclerView.setAdapter(null);
        }

        // The tag is read back by the adapter's item listener to find the scene behind the clicked
        // title.
        mRelativeLayoutCardTitle.setTag(scene);
        mRelativeLayoutCardTitle.setOnClickListener(sceneListAdapter.mItemListener);
        tvTitle.setText(scene.getName());
        tvContent.setText(scene.getDesc());

        cbExcute.setTag(scene);
        cbExcute.setOnClickListener(sceneListAdapter.mExcuteListener);
        cbSwitch.setTag(scene);
        cbSwitch.setChecked(scene.isOpened());
        cbSwitch.setOnClickListener(sceneListAdapter.mSwitchListener);
        // Exactly one of the two controls is shown: app-triggered scenes get the execute button,
        // and others get the on/off switch.
        if(scene.isCanAppTrigger()){
            cbSwitch.setVisibility(View.GONE);
            cbExcute.setVisibility(View.VISIBLE);
        }else {
            cbSwitch.setVisibility(View.VISIBLE);
            cbExcute.setVisibility(View.GONE);
        }

        // The caller decides the expanded state, and the rule list is hidden entirely when
        // collapsed.
        if(isExpansed){
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
        }
        setIcon(ivIocn, scene);
    }

    /**
     * 得到对应的图标
     */
    private void setIcon(ImageView iv, Scene scene) {
        // The default scene icon resource is passed into the image options used for this load.
        ImageLoader.getInstance().displayImage(scene.getImgUrl(), iv,
                ImageUtils.getImageOptions(true, true, R.drawable.scene_default_icon));
    }
}
