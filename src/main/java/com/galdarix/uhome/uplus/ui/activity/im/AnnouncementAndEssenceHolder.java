/*
 * Drives a collapsible panel in a group chat that shows the group's latest announcement and
 * essence item. loadAnno and loadEssence fetch data asynchronously and keep the first entry of
 * each list in groupAnno and groupEssence. Each callback calls renderView, which writes both
 * titles and expands the panel the first time either item exists. After a successful load,
 * MyHandler schedules the panel to collapse again. Tapping the title row toggles isShow. Tapping
 * either text logs an analytics event, then opens the announcement link, or opens the essence
 * detail screen once a group-details request settles the manager flag. The constructor only wires
 * views, so data appears only after refresh or the load methods are called.
 */
package com.galdarix.uhome.uplus.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusGroupAnnouncement;
import com.galdarix.uhome.uplus.data.UplusGroupEssence;
import com.galdarix.uhome.uplus.data.im.GroupElite;
import com.galdarix.uhome.uplus.data.im.GroupNotice;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.EssenceDetailActivity;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementAndEssenceHolder {

	/**
	 * what codes sent to MyHandler after a successful load; both take the same branch.
	 */
	private static final int GET_ANNOUNCEMENT_SUCCESS = 0;
	private static final int GET_ESSENCE_SUCCESS = 1;

	private TextView txtAnno, txtEssence;
	/**
	 * isShow tracks whether the panel is expanded. isFirstOpen lets renderView auto-expand only
	 * once, the first time any data is present.
	 */
	boolean isShow = false, isFirstOpen = true;

	private View viewAERoot;
	private RelativeLayout rlTitle;
	private ImageView imgSwitch;
	private String groupId, groupNo, userId;
	/**
	 * Each holds the first entry from the latest load. It is null when the list is empty or
	 * missing, or when the request failed.
	 */
	private GroupNotice groupAnno;
	private GroupElite groupEssence;

	private MyHandler myHandler;

	private Context context;

	public AnnouncementAndEssenceHolder(Context context, String groupId, String groupNo, ImageView imgSwitch, View viewAERoot, RelativeLayout rlTitle) {
		this.groupNo = groupNo;
		this.groupId = groupId;
		this.context = context;
		this.imgSwitch = imgSwitch;
		this.viewAERoot = viewAERoot;
		this.rlTitle = rlTitle;
		// Captured once; the essence click handler compares it with member IDs to find the manager
		// flag.
		this.userId = UserManager.getInstance(context).getCurrentUser().getId();
		initView();
		// The no-argument Handler binds to the looper of the constructing thread, so the
		// constructor must run on a thread that has one.
		myHandler = new MyHandler();
	}

	private void initView() {
		txtAnno = (TextView)viewAERoot.findViewById(R.id.txt_announcement);
		txtEssence = (TextView)viewAERoot.findViewById(R.id.txt_essence);
		imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_off));
		rlTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Map<String, String> map = new HashMap<>();
				map.put("actioncode", "1002100012");
				map.put("groupId", groupId);
				Analytics.onEvent(context, "e_im", map);

				// Expanding goes through renderView to show the panel, while collapsing hides it
				// here directly, because renderView never hides it.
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
			public void onClick(View view) {

				Map<String, String> map = new HashMap<>();
				map.put("actioncode", "1002100014");
				map.put("groupId", groupId);
				Analytics.onEvent(context, "e_im", map);

				// With no announcement loaded, a tap only records the event.
				if (groupAnno != null) {
					WebParam params = new WebParam();
					params.setUrl(groupAnno.getNoticeLink());
					UIUtil.openWebWindow(context, params, true);
				}
			}
		});

		txtEssence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Map<String, String> map = new HashMap<>();
				map.put("actioncode", "1002100013");
				map.put("groupId", groupId);
				Analytics.onEvent(context, "e_im", map);

				if (groupEssence != null) {
					// Group details are requested on every tap, so the manager flag reflects the
					// current membership.
					IMGroupManager.getInstance(context).getGroupDetails(groupNo, new IMGroupManager.OnGroupDetailsRequestHandler() {
						@Override
						public void onRequest(HDGroupDetails groupDetail) {
							boolean isManager = false;
							List<GroupUsers> groupUserses = groupDetail.getGroupUsers();
							for (GroupUsers user : groupUserses) {
								// The user counts as a manager only with a matching ID and
								// getIsManager() equal to 1. If the user is not found, or has any
								// other value, isManager stays false.
								if (user.getUserId().equals(userId) && user.getIsManager() == 1) {
									isManager = true;
									break;
								}
							}
							Intent intent = new Intent(context, EssenceDetailActivity.class);
							intent.putExtra("eliteId", groupEssence.getEliteId());
							intent.putExtra("GroupNo", groupNo);
							intent.putExtra("isManager", isManager);
							context.startActivity(intent);
						}
					});
				}
			}
		});
	}

	/**
	 * Starts both requests and renders at once with whatever values are held now. Each callback
	 * renders again when it returns.
	 */
	public void refresh() {
		loadAnno();
		loadEssence();
		renderView();
	}

	public void loadAnno() {

		ImServiceManager.getInstance(context).getGroupAnnouncement(context, groupId, new ResultHandler<UplusGroupAnnouncement>() {
			@Override
			public void onSuccess(UplusGroupAnnouncement result) {
				// Only the first notice is kept; any later ones are ignored.
				List<GroupNotice> annoList = result.getHdGetGroupAnnouncement().getGroupNotices();
				if (annoList != null && annoList.size() > 0)
					groupAnno = annoList.get(0);
				else
					groupAnno = null;
				// Rendering comes before the message so that any auto-expand has already made the
				// panel visible when MyHandler checks it.
				renderView();
				myHandler.sendEmptyMessage(GET_ANNOUNCEMENT_SUCCESS);
			}
			@Override
			public void onFailure(HDError error, UplusGroupAnnouncement result) {
				// A failed load clears the earlier value, so an old title is not left showing.
				groupAnno = null;
				renderView();
			}
		});

	}

	public void loadEssence() {

		ImServiceManager.getInstance(context).getGroupEssence(context, groupId, new ResultHandler<UplusGroupEssence>() {
			@Override
			public void onSuccess(UplusGroupEssence result) {
				List<GroupElite> essenceList = result.getGroupEssence().getGroupElite();
				if (essenceList != null && essenceList.size() > 0)
					groupEssence = essenceList.get(0);
				else
					groupEssence = null;
				renderView();
				myHandler.sendEmptyMessage(GET_ESSENCE_SUCCESS);
			}
			@Override
			public void onFailure(HDError error, UplusGroupEssence result) {
				groupEssence = null;
				renderView();
			}
		});

	}

	private void renderView() {
		// This step can only show the panel. Hiding happens in the title click handler and in the
		// delayed runnable.
		if (isShow) {
			viewAERoot.setVisibility(View.VISIBLE);
		}
		// Example: the first load returns an announcement while the essence is still null. The
		// panel opens, the switch turns on, and isFirstOpen becomes false, so later loads never
		// force it open again.
		if (isFirstOpen && (groupAnno != null || groupEssence != null)) {
			isFirstOpen = false;
			isShow = true;
			imgSwitch.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_pull_switch_on));
			viewAERoot.setVisibility(View.VISIBLE);
		}
		// A missing item shows R.string.nothing after the fixed label prefix.
		String annoTitle;
		if (groupAnno == null)
			annoTitle = context.getString(R.string.nothing);
		else
			annoTitle = groupAnno.getTitle();
		txtAnno.setText(context.getString(R.string.group_anno)
				+ annoTitle
		);
		String essenceTitle;
		if (groupEssence == null)
			essenceTitle = context.getString(R.string.nothing);
		else
			essenceTitle = groupEssence.getTitle();
		txtEssence.setText(context.getString(R.string.group_essence_in_chat)
				+ essenceTitle
		);
	}

	/**
	 * Turns each successful load into an auto-collapse, but only while the panel is visible.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_ANNOUNCEMENT_SUCCESS:
				case GET_ESSENCE_SUCCESS:
					// collapse the panel again after a short delay
					if(viewAERoot.getVisibility() == View.VISIBLE) {
						// Drops any still-queued message of either code, so a pending second
						// message does not run this branch again.
						myHandler.removeMessages(GET_ANNOUNCEMENT_SUCCESS);
						myHandler.removeMessages(GET_ESSENCE_SUCCESS);
						// After 5000 ms, turns the switch icon off, hides the panel, and clears
						// isShow, so the next title tap expands the panel again.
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
			}
			super.handleMessage(msg);
		}
	}

}
