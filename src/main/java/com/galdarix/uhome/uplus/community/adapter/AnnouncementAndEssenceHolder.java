/*
 * Drives a collapsible group announcement panel. A title row toggles the panel and its switch
 * icon. loadAnno fetches the group's announcements and keeps the first in groupAnno. renderView
 * writes that title into the panel and shows the panel when isShow is set. The panel opens by
 * itself once, each successful load schedules an automatic hide, and clicking the announcement
 * text opens its link in a web view. isShow, isFirstOpen and groupAnno are shared by the click
 * listeners, the load callbacks and the delayed hide.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupAnnouncementResult;
import com.galdarix.uhome.uplus.data.im.GroupNotice;
import com.galdarix.uhome.uplus.community.http.ImServiceManager;
import com.galdarix.uhome.uplus.community.old.analytics.Analytics;
import com.galdarix.uhome.uplus.community.old.business.HDError;
import com.galdarix.uhome.uplus.community.old.business.ResultHandler;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementAndEssenceHolder {
	private static final int GET_ANNOUNCEMENT_SUCCESS = 0;
	private static final int GET_ESSENCE_SUCCESS = 1;
	/**
	 * True while the panel is meant to be open; the title click and the first automatic open set
	 * it, and the delayed hide clears it.
	 */
	boolean isShow = false;
	private RelativeLayout rlTitle;
	private ImageView imgSwitch;
	private View viewAERoot;
	private TextView txtAnno;
	private TextView txtEssence;
	private String groupNo;
	private String groupId;
	private Context context;
	private MyHandler myHandler;
	private String userId;
	/**
	 * Stays true until a render sees an announcement, so if the first load finds none, a later
	 * refresh that finds one still opens the panel.
	 */
	boolean isFirstOpen = true;
	private GroupNotice groupAnno;

	public AnnouncementAndEssenceHolder(Context context, String groupId, String groupNo, ImageView imgSwitch,
			View viewAERoot, RelativeLayout rlTitle) {
		this.groupNo = groupNo;
		this.groupId = groupId;
		this.context = context;
		this.imgSwitch = imgSwitch;
		this.viewAERoot = viewAERoot;
		this.rlTitle = rlTitle;
		
		// blockingSingle waits on the calling thread for the current account before any views are
		// wired.
		this.userId= ((Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle()).getId();
		initView();
		// Handler() binds to the calling thread's Looper, so the holder must be built on a thread
		// that has one, such as the UI thread.
		myHandler = new MyHandler();
	}

	private void initView() {
		txtAnno = (TextView) viewAERoot.findViewById(R.id.txt_announcement);
		txtEssence = (TextView) viewAERoot.findViewById(R.id.txt_essence);

		

		imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_off));
		rlTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<>();
				map.put("actioncode", "1002100012");
				map.put("groupId", groupId);
				Analytics.onEvent(context, "e_im", map);
				// Each click flips isShow: opening goes through renderView, which also rewrites
				// the text, while closing only hides the panel and keeps groupAnno.
				isShow = !isShow;
				if (isShow) {
					imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_on));
					renderView();
				} else {
					imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_off));
					viewAERoot.setVisibility(View.GONE);
				}
			}
		});
		txtAnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<>();
				map.put("actioncode", "1002100014");
				map.put("groupId", groupId);
				Analytics.onEvent(context, "e_im", map);
				// With no announcement loaded, the click is only logged.
				if (groupAnno != null) {
					WebParam para = new WebParam(false, true);
				 	WebViewLauncher.getInstance().launchWebView(context,  groupAnno.getNoticeLink(),para);
				}
			}
		});

	}

	public void refresh() {
		loadAnno();
		// renderView runs right after the request is issued, with whatever groupAnno holds at that
		// moment; the callbacks render again with the result.
		renderView();
	}

	public void loadAnno() {
		ImServiceManager.getInstance(context).getGroupAnnouncement(this.groupId, new ResultHandler<GroupAnnouncementResult>() {
			@Override
			public void onSuccess(GroupAnnouncementResult result) {
				List<GroupNotice> annoList = result.getGroupAnnouncementData().getNotices();
				// Only the first notice is kept; a null or empty list counts as no announcement.
				if (annoList != null && annoList.size() > 0) {
					groupAnno = annoList.get(0);
				} else {
					groupAnno = null;
				}
				renderView();
				// Only a successful load schedules the auto-hide; a failure leaves the panel as
				// renderView set it.
				myHandler.sendEmptyMessage(GET_ANNOUNCEMENT_SUCCESS);
			}

			@Override
			public void onFailure(HDError error, GroupAnnouncementResult groupAnnouncementResult) {
				groupAnno = null;
				
				renderView();
			}
			
		});
	}

	private void renderView() {
		// renderView can open the panel but never closes it; closing is left to the title click
		// and the delayed hide.
		if (isShow) {
			viewAERoot.setVisibility(View.VISIBLE);
		}
		// The panel opens by itself the first time an announcement is available
		if (isFirstOpen) {
			if (groupAnno != null) {
				isFirstOpen = false;
				isShow = true;
				imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_on));
				viewAERoot.setVisibility(View.VISIBLE);
			}
		}
		String annoTitle;
		if (groupAnno == null) {
			// With no notice, the text becomes the group announcement label followed by the
			// nothing string.
			annoTitle = context.getString(R.string.community_nothing);
		} else {
			annoTitle = groupAnno.getTitle();
		}
		txtAnno.setText(context.getString(R.string.community_group_anno) +annoTitle );
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ANNOUNCEMENT_SUCCESS:
			case GET_ESSENCE_SUCCESS:
				// Hide the visible panel again after five seconds
				if (viewAERoot.getVisibility() == View.VISIBLE) {
					myHandler.removeMessages(GET_ANNOUNCEMENT_SUCCESS);
					myHandler.removeMessages(GET_ESSENCE_SUCCESS);
					// The delayed hide sets the icon and visibility, and clears isShow to match.
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_off));
							viewAERoot.setVisibility(View.GONE);
							isShow = false;
						}
					}, 5000);

				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
