/*
 * Shows the current user's card: the user id, a greeting, and the score with an
 * income/consume/date list loaded through UserManager.getHaibeiScore. onCreate binds the views,
 * registers the activity with the application object and reads the user and preferences. It then
 * fills the header texts, installs the list header and adapter, and finally starts the score
 * request behind a progress dialog. The callback refills mScoreDetail, which the adapter reads
 * directly. Cancelling the progress dialog cancels requests registered under this activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HaibeiScoreDetail;
import com.galdarix.uhome.uplus.data.UplusHaibeiScore;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;

public class MyCardActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener{
	
	private static final String TAG = "MyCardActivity";
	private ImageView imgBack;
	private TextView txtMyCard;
	private TextView txtWelcomeTitle;
	private Button btnMmemberRights;
  	private Context mContext;
  	private TextView mScoreText;
  	private NoScrollListView mScoreList;
  	/**
  	 * Backing list shared with ScoreDetailAdapter. It is only changed in place with clear and
  	 * addAll, so the adapter always reads this same instance.
  	 */
  	private ArrayList<HaibeiScoreDetail> mScoreDetail = new ArrayList<HaibeiScoreDetail>();
  	private ScoreDetailAdapter mAdapter;
  	private MProgressDialog mProgressDialog;
  	private String token, sessionId, appName;
	private User user;
	private NetManager nm;
	private UplusApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The application context is cast and unwrapped with getApplicationLike to reach
		// UplusApplication. The activity is added to it here and removed again in onDestroy.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) this.mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.mycard_activity);
		mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the progress dialog routes to onCancel, which cancels the pending score
        // request.
        mProgressDialog.setOnCancelListener(this);
        
		imgBack = (ImageView) this.findViewById(R.id.nav_icon_back);
		txtMyCard = (TextView) this.findViewById(R.id.txt_my_card);
		txtWelcomeTitle = (TextView) this.findViewById(R.id.welcome_title);
		btnMmemberRights = (Button) this.findViewById(R.id.btn_member_rights);
		mScoreText = (TextView) this.findViewById(R.id.score_info);
		mScoreList = (NoScrollListView) this.findViewById(R.id.score_detail);
		mScoreList.setFocusable(false);
		
		imgBack.setOnClickListener(this);
		btnMmemberRights.setOnClickListener(this);
		
		user = UserManager.getInstance(this).getCurrentUser();
		token = PreferencesUtils.getString(this, "sdToken");
		sessionId = PreferencesUtils.getString(this, "coSessionId");
		appName = PreferencesUtils.getString(this, "sdAppName");
		this.nm = NetManager.getInstance(mContext);
		
		Log.d(TAG, "czf appName=" + appName);
		setUserId();
		setUserName();
		initScoreList();
		getScoreDetail();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		mProgressDialog.dismiss();
		super.onDestroy();
		this.app.removeActivity(this);
	}

	/**
	 * Positions index mScoreDetail directly. The header added in initScoreList is handled by the
	 * ListView's wrapping adapter, so position 0 here is the first score entry.
	 */
	private class ScoreDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mScoreDetail.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mScoreDetail.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when convertView is null. All three texts are rewritten on
			// every call, so recycled rows show no stale values.
			View layout = convertView;
			if (layout == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.score_detail, parent, false);
			}
			TextView tv1 = (TextView) layout.findViewById(R.id.score_income);
			TextView tv2 = (TextView) layout.findViewById(R.id.score_consume);
			TextView tv3 = (TextView) layout.findViewById(R.id.score_date);
			tv1.setText(String.valueOf(mScoreDetail.get(position).getIncome()));
			tv2.setText(String.valueOf(mScoreDetail.get(position).getConsume()));
			tv3.setText(mScoreDetail.get(position).getDate());
			return layout;
		}
	}
	
	private void setUserId() {
		if(this.user!=null) {
			String userId = this.user.getId();
			if (!TextUtils.isEmpty(userId)) {
				this.txtMyCard.setText(this.getString(R.string.user_number) + userId);
			}
		}
	}
	
	private void setUserName() {
		if(this.user!=null) {
			String userName = this.user.getName();
			// Falls back to the mobile number when the name is empty. For example, an empty name
			// with mobile "12345" gives "12345 " followed by the welcome text. A null user leaves
			// the label unchanged.
			if (TextUtils.isEmpty(userName)) {
				userName = this.user.getMobile();
			}
			this.txtWelcomeTitle.setText(userName + " " + this.getString(R.string.welcome_text));
		}
	}
	
	private void openMemberRights() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("SetTitle", this.getString(R.string.vip_rights));
		// Passes a key rather than a full URL under intent_original_url_key, the same extra
		// WebEntryListActivity uses.
		intent.putExtra("intent_original_url_key", "vip_rights");
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_icon_back:
			this.finish();
			break;
		case R.id.btn_member_rights:
			this.openMemberRights();
			break;
		default:
			break;
		}
	}
	
	private void initScoreList() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is added before setAdapter because older platform versions of ListView reject
		// headers added after an adapter is set.
		View header = inflater.inflate(R.layout.score_header, mScoreList, false);
		mScoreList.addHeaderView(header);
		this.mAdapter = new ScoreDetailAdapter();
		mScoreList.setAdapter(this.mAdapter);
	}
	
	private void getScoreDetail() {
		mProgressDialog.show(R.string.get_score_waiting);
		UserManager.getInstance(this).getHaibeiScore(this, new ResultHandler<UplusHaibeiScore>() {
			@Override
			public void onSuccess(UplusHaibeiScore t) {
				// Clear then addAll replaces the rows in place, and notifyDataSetChanged makes the
				// list redraw from the new content.
				mScoreDetail.clear();
				mScoreDetail.addAll(t.getHaibeiScore().getScoreDetailList());
				mAdapter.notifyDataSetChanged();
				
				mScoreText.setText(t.getHaibeiScore().getScore());
				mProgressDialog.dismiss();
			}
			
			@Override
			public void onFailure(HDError error, UplusHaibeiScore t) {
				mProgressDialog.dismiss();
				// Network state 0 is treated as no connection and shows the network-none toast.
				// Any other state shows the generic score-failure toast.
				if (nm.getNetworkState() == 0) {
					new MToast(mContext, R.string.network_none);
				} else{
					new MToast(MyCardActivity.this, R.string.get_score_fail);
				}
			}
		});
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the user cancels the progress dialog, and cancels requests registered under
		// this activity through HttpRequestManager.
		HttpRequestManager.cancelRequest(this);
	}
}
