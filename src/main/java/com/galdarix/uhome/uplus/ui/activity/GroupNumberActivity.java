/*
 * Shows the members of one chat group in a grid and lets a user add members or select and delete
 * them. onCreate reads the group id and two option strings from the launching Intent, then
 * initData asks ImServiceManager for the group details. Both that request and the member deletion
 * report back through callbacks that post messages to mHandler, and all list rebuilding and mode
 * switching happens there. The grid has a normal mode (adapter viewState 0) and a selection mode
 * (viewState 1). toggleView switches between them, and onItemClick, onClick and onActivityResult
 * decide when to switch and reload.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDeleteGroupMember;
import com.galdarix.uhome.uplus.data.UplusGroupDetails;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.adapter.ChatGroupGridAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class GroupNumberActivity extends Activity implements AdapterView.OnItemClickListener, DialogInterface.OnCancelListener,
		 View.OnClickListener {
	
	private NetManager nm;
	private TextView mDelete;
	/**
	 * Message codes for mHandler; each callback in initData and deleteMember posts exactly one of
	 * the codes from 3 to 7.
	 */
	private static final int MSG_GET_DEVICE_LIST_FAIL = 2;
	private static final int MSG_GET_MEMBERLIST_SUCCESS = 3;
	private static final int MSG_GET_MEMBERLIST_FAIL = 4;
	private static final int MSG_DELETE_MENBER_SUCCESS = 5;
	private static final int MSG_DELETE_MENBER_FAIL = 6;
	private static final int MSG_NET_ERROR_TRY_AGAIN = 7;
	/**
	 * Shared list that mHandler refills on each load and that is passed to every new
	 * ChatGroupGridAdapter; it may end with "add" and "delete" pseudo entries, which are
	 * recognised only by their nickname.
	 */
	private List<GroupUsers> adpaterList = new ArrayList<GroupUsers>();
	
	private GridView gridView;	
	private ChatGroupGridAdapter mAdapter;
	private Context mContext;
	/**
	 * These defaults are overwritten in onCreate by Intent extras, so a missing extra leaves the
	 * field null.
	 */
	private String groupId = "123492";
	private String groupvalue = "3";
	private MProgressDialog mProgressDialog;
	private boolean allIsManager = true;
	private ImageView backIcon;
	private String optionValue;

	/**
	 * Created on the thread that builds the activity, so network callbacks hand results over to it
	 * before any view or adapter is touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NET_ERROR_TRY_AGAIN:
				mProgressDialog.dismiss();
				new MToast(GroupNumberActivity.this, R.string.network_none);
				break;
			case MSG_GET_MEMBERLIST_SUCCESS:
				mProgressDialog.dismiss();
				adpaterList.clear();
				List<GroupUsers> getList = (List<GroupUsers>)msg.obj;
				int vCounts = 0;
				// Reset before each scan; it is computed over every non-null user, including
				// robots that are then skipped.
				allIsManager = true;
				for (int i = 0 ; i < getList.size() ; i++) {
					GroupUsers user = getList.get(i);
					if (user != null) {
						if (user.getIsManager() == 0) {
							allIsManager = false;
						}
						/**
						 * 群聊去除屏蔽机器人
						 */
						if("MS_ROBOT".equalsIgnoreCase(user.getUserId()) || "MS_CORTANA".equals(user.getUserId())){
							continue;
						}
						adpaterList.add(user);
						if(user.getIsManager() == 1){
							vCounts++;
						}
					}
				}
				// Pseudo entries are appended only when groupvalue is "3". Example: manager A,
				// non-manager B and MS_ROBOT give A, B, Add, Delete with vCounts 1. If every user
				// is a manager, only Add follows them.
				if ("3".equals(groupvalue)) {
					GroupUsers mAdd = new GroupUsers();
					mAdd.setNickname(getString(R.string.add));
					adpaterList.add(mAdd);
					if (vCounts > 0) {
						if (!allIsManager) {
							GroupUsers mDelete = new GroupUsers();
							mDelete.setNickname(getString(R.string.delete));
							adpaterList.add(mDelete);
						}
					}
				}
				
				// When the screen was opened with the delete option, each reload lands directly in
				// selection mode.
				if(getString(R.string.delete).equals(optionValue)){
					toggleView(false);
					mAdapter.hideDelete();
            		mAdapter.cleanAllInvited();
            		mAdapter.cleanDeleteList();					
				}
				
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_GET_MEMBERLIST_FAIL:
				mProgressDialog.dismiss();
				adpaterList.clear();
				mAdapter.notifyDataSetChanged();
				new MToast(GroupNumberActivity.this, R.string.get_member_toast);
				break;
			case MSG_DELETE_MENBER_SUCCESS:
				mProgressDialog.dismiss();
            	// Reloads the member list, then leaves selection mode with an empty selection.
            	initData();
            	toggleView(false);
            	mAdapter.hideDelete();
            	mAdapter.cleanAllInvited();
            	mAdapter.cleanDeleteList();
				break;
			case MSG_DELETE_MENBER_FAIL:
				mProgressDialog.dismiss();
				new MToast(GroupNumberActivity.this, R.string.delete_fail_toast);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_number);
		
		mContext = this;

		Intent intent = getIntent();
		groupId = intent.getStringExtra("GroupId");
		groupvalue = intent.getStringExtra("groupvalue");
		optionValue = intent.getStringExtra("optionValue");
		
		init();
		initView();
		initData();
	}

	private void init() {
		nm = NetManager.getInstance(this);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
	}

	private void initView() {
		mDelete = (TextView) findViewById(R.id.delete);
		mDelete.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);		
	}

	/**
	 * Builds and attaches a fresh adapter over adpaterList on every call, then requests the group
	 * details; the progress dialog stays up until mHandler handles the reply.
	 */
	private void initData() {
		mProgressDialog.show(R.string.please_wait);
		mAdapter = new ChatGroupGridAdapter(this, adpaterList);
		gridView.setAdapter(mAdapter);
		
		ImServiceManager.getInstance(this).getGroupDetails(this,groupId, new ResultHandler<UplusGroupDetails>() {
			@Override
			public void onSuccess(UplusGroupDetails uplusGroupDetails) {
				mHandler.obtainMessage(MSG_GET_MEMBERLIST_SUCCESS, uplusGroupDetails.getHdGroupDetails().
						getGroupUsers()).sendToTarget();
			}

			@Override
			public void onFailure(HDError error, UplusGroupDetails uplusGroupDetails) {
				Log.e("log", "==zzl==3="+ error);
				// An HTTP error whose code is "0" is reported as no network, and any other failure
				// as a failed member fetch.
				if(error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())){
					mHandler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
				} else {
					mHandler.sendEmptyMessage(MSG_GET_MEMBERLIST_FAIL);
				}
				
			}
		}); 		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupUsers user = (GroupUsers) mAdapter.getItem(position);
		String member = user.getUserId();
		
		// In normal mode only the pseudo entries react: Add opens the add screen with request
		// 2007, and Delete enters selection mode. In selection mode a tap toggles that cell's
		// selection.
		if (mAdapter.viewState == 0) {
			if (getString(R.string.add).equals(user.getNickname())) {
				Intent intent = new Intent(this, AddGroupNumberActivity.class);
				intent.putExtra("GroupId", groupId);
				startActivityForResult(intent, 2007);
				
			} else if (getString(R.string.delete).equals(user.getNickname())) {
				toggleView(false);
				mAdapter.hideDelete();
				mAdapter.cleanAllInvited();
				mAdapter.cleanDeleteList();

			}
		} else {
			mAdapter.togglePosition(position);
			
		}
	}

	/**
	 * True returns to normal mode, hides the delete button and clears the selection. False enters
	 * selection mode and shows the delete button.
	 */
	private void toggleView(boolean isShow) {
		if (isShow) {
			mAdapter.viewState = 0;
			mDelete.setVisibility(View.GONE);
			mAdapter.cleanDeleteList();
		} else {
			mAdapter.viewState = 1;
			mDelete.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// A successful return from request 2006 or 2007 returns the grid to normal mode and
			// reloads the members.
			case 2006:
			case 2007:
				toggleView(true);
				initData();
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		android.util.Log.i("zzl", "onCancel: ");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			// Back closes the screen in normal mode, or when it was opened with the delete option;
			// otherwise it only leaves selection mode and reloads.
			if(mAdapter.viewState == 0 || getString(R.string.delete).equals(optionValue)){
				finish();
			} else {
				mAdapter.cleanDeleteList();
				toggleView(true);
            initData();
			}
			
			break;
		case R.id.delete:
			// A network state of 0 is treated as offline. With no member selected, the screen only
			// shows a toast instead of asking for confirmation.
			if (nm.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
			} else {
				if(mAdapter.getDeleteList().size() == 0){
					new MToast(this, R.string.select_none_toast);
				} else {
					showAlert();
				}
				
			}
			
			break;
		default:
			break;
		}
		
	}

	private void showAlert() {
		MAlertDialog dialog = new MAlertDialog(this, 2,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						// Only the left button, labelled OK below, triggers the deletion; any
						// other button does nothing here.
						case R.id.left_btn:
							deleteMember();
							break;
						default:
							break;
						}

					}
				});
		dialog.show();
		dialog.getTitle().setText(R.string.alert_title);
		dialog.getMsg().setText(R.string.delete_group_member_alert);
		dialog.getLeftButton().setText(R.string.ok);
		dialog.getRightButton().setText(R.string.cancel);
	}
	
	void deleteMember() {
		mProgressDialog.show(R.string.please_wait);
		// Sends the ids of the selected members. A success posts MSG_DELETE_MENBER_SUCCESS, which
		// reloads the group.
		ImServiceManager.getInstance(this).deleteGroupMember(this, groupId, mAdapter.getDeleteListid(),
				new ResultHandler<UplusDeleteGroupMember>() {
					@Override
					public void onSuccess(
							UplusDeleteGroupMember uplusDeleteGroupMember) {
						new MToast(mContext, R.string.delete_sucess);
						mHandler.sendEmptyMessage(MSG_DELETE_MENBER_SUCCESS);
					}

					@Override
					public void onFailure(HDError error,
							UplusDeleteGroupMember uplusDeleteGroupMember) {
						new MToast(mContext, R.string.delete_false);
						
						// The same "0" HTTP code test as in initData separates no network from a
						// failed deletion.
						if(error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())){
							mHandler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
						} else {
							mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
						}						
					}
				});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that a callback arriving after destruction does not update
		// views of a finished activity.
		mHandler.removeCallbacksAndMessages(null);
		mProgressDialog.dismiss();
	}

}
