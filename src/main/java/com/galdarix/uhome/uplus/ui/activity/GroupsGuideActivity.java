/*
 * Displays a full-width onboarding overlay for group features and shows one of four panels, chosen
 * by the "tips_type" int extra. The group info and group chat panels each have two steps: their
 * next button hides step one and shows step two. Every know button closes the activity. onCreate
 * reads the extra, looks up the views, picks the panel and then stretches the window to the
 * display width, so the views must exist before setCurrentView runs.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;

/**
 * 群聊、群信息新手引导页面
 */
public class GroupsGuideActivity extends Activity implements View.OnClickListener {

	private Context mContext;

    private ImageView mGroupInfoNext;

    private ImageView mGroupInfoKnow;

	private ImageView mGroupChatNext;

	private ImageView mGroupChatKnow;

    private ImageView mGroupResKnow;

	private ImageView mGroupEssenceKnow;

	private View mGroupInfoParentOne;

	private View mGroupInfoParentTwo;

	private View mGroupInfoParentView;

	private View mGroupChatParentOne;
	
	private View mGroupChatParentTwo;

	private View mGroupChatParentView;

	private View mGroupResourceParentView;

	private View mGroupEssenceParentView;

	/**
	 * Panel selector read from "tips_type": 0 is group info, 1 is chat, 2 is resource and 3 is
	 * essence. When the extra is missing it is -1.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups_guide_activity);
		
		mContext = this;

		index = getIntent().getIntExtra("tips_type", -1);

		initView();
		
		setCurrentView();

		// Sets the window width to the display width so the guide spans the screen horizontally.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = d.getWidth();
		getWindow().setAttributes(params);
	}

	private void initView() {
		mGroupInfoNext = (ImageView) findViewById(R.id.group_info_next);
		mGroupInfoKnow = (ImageView) findViewById(R.id.group_info_know);
		mGroupInfoParentOne = findViewById(R.id.group_guide_info_one);
		mGroupInfoParentTwo = findViewById(R.id.group_guide_info_two);
		mGroupInfoNext.setOnClickListener(this);
        mGroupInfoKnow.setOnClickListener(this);
		
		mGroupChatNext = (ImageView) findViewById(R.id.group_guide_next);
		mGroupChatKnow = (ImageView) findViewById(R.id.group_guide_know);
		mGroupChatParentOne = findViewById(R.id.group_guide_chat_one);
		mGroupChatParentTwo = findViewById(R.id.group_guide_chat_two);
		mGroupChatNext.setOnClickListener(this);
        mGroupChatKnow.setOnClickListener(this);
		
		mGroupResKnow = (ImageView) findViewById(R.id.group_resource_know);
        mGroupResKnow.setOnClickListener(this);
		
		mGroupEssenceKnow = (ImageView) findViewById(R.id.group_essence_know);
        mGroupEssenceKnow.setOnClickListener(this);
		
		mGroupInfoParentView = findViewById(R.id.groups_info_view);
		mGroupChatParentView = findViewById(R.id.groups_chat_view);
		mGroupResourceParentView = findViewById(R.id.groups_resource_view);
		mGroupEssenceParentView = findViewById(R.id.groups_essence_view);
	}

	@Override
	public void onClick(View v) {
		// Next buttons move within a panel from step one to step two, and every know button ends
		// the guide.
		switch (v.getId()) {
		case R.id.group_guide_next:
			mGroupChatParentOne.setVisibility(View.GONE);
			mGroupChatParentTwo.setVisibility(View.VISIBLE);
			break;
		case R.id.group_guide_know:
			finish();
			break;
		case R.id.group_info_next:
			mGroupInfoParentOne.setVisibility(View.GONE);
			mGroupInfoParentTwo.setVisibility(View.VISIBLE);
            break;
        case R.id.group_info_know:
			finish();
			break;
		case R.id.group_resource_know:
			finish();
			break;
		case R.id.group_essence_know:
			finish();
			break;
		}
	}

	/**
	 * Shows exactly one of the four panels and hides the other three. For an index outside 0 to 3,
	 * such as the default -1, no visibility is changed and the layout's own settings stay in
	 * place.
	 */
	private void setCurrentView() {
		if (index == 0) {
			mGroupInfoParentView.setVisibility(View.VISIBLE);
			mGroupChatParentView.setVisibility(View.GONE);
			mGroupResourceParentView.setVisibility(View.GONE);
			mGroupEssenceParentView.setVisibility(View.GONE);
		} else if (index == 1) {
			mGroupInfoParentView.setVisibility(View.GONE);
			mGroupChatParentView.setVisibility(View.VISIBLE);
			mGroupResourceParentView.setVisibility(View.GONE);
			mGroupEssenceParentView.setVisibility(View.GONE);
		} else if (index == 2) {
			mGroupInfoParentView.setVisibility(View.GONE);
			mGroupChatParentView.setVisibility(View.GONE);
			mGroupResourceParentView.setVisibility(View.VISIBLE);
			mGroupEssenceParentView.setVisibility(View.GONE);
		} else if (index == 3) {
			mGroupInfoParentView.setVisibility(View.GONE);
			mGroupChatParentView.setVisibility(View.GONE);
			mGroupResourceParentView.setVisibility(View.GONE);
			mGroupEssenceParentView.setVisibility(View.VISIBLE);
		}

	}

}
