/*
 * Shows the member card screen: the user's ID, a welcome line with their name, a score total and a
 * list of score entries. onCreate reads the current user and stored values, fills the header text,
 * attaches the list header and adapter, and then requests the score while a progress dialog is
 * shown. A successful result replaces mScoreDetail, which the inner adapter reads directly.
 * Cancelling the dialog cancels the HTTP requests registered for this activity.
 */
package com.galdarix.uhome.uplus.ui;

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
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HaibeiScoreDetail;
import com.galdarix.uhome.uplus.data.UplusHaibeiScore;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.widget.NoScrollListView;

import java.util.ArrayList;

/**
 * 我的会员卡
 * 
 */
public class MyCardActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener {
	private static final String TAG = "MyCardActivity";
	private Context mContext;
	private ImageView imgBack;
	private TextView txtWelcomeTitle;
	private TextView txtMyCard;
	private String token;
	private String sessionId;
	private String appName;
	private User user;

	private UplusApplication app;
	private Button btnMmemberRights;

	private MProgressDialog mProgressDialog;
	private TextView mScoreText;
	
	private ArrayList<HaibeiScoreDetail> mScoreDetail = new ArrayList<HaibeiScoreDetail>();
	private NoScrollListView mScoreList;
	private ScoreDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.mycard_activity);

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		txtMyCard = (TextView) findViewById(R.id.txt_my_card);
		txtWelcomeTitle = (TextView) findViewById(R.id.welcome_title);
		btnMmemberRights = (Button) findViewById(R.id.btn_member_rights);
		mScoreText = (TextView) findViewById(R.id.score_info);
		mScoreList = (NoScrollListView) findViewById(R.id.score_detail);
		mScoreList.setFocusable(false);
		imgBack.setOnClickListener(this);
		btnMmemberRights.setOnClickListener(this);

		user = UserManager.getInstance(this).getCurrentUser();
		// The token and session id are only logged as present or absent, never by value.
		token = PreferencesUtils.getString(this, "sdToken");
		sessionId = PreferencesUtils.getString(this, "coSessionId");
		appName = PreferencesUtils.getString(this, "sdAppName");

		Log.d(TAG, "czf token set=" + !TextUtils.isEmpty(token)
				+ ",sessionId set=" + !TextUtils.isEmpty(sessionId)
				+ ",appName=" + appName);

		setUserId();
		setUserName();
		
		// Must run before getScoreDetail so that mAdapter exists when the success callback calls
		// notifyDataSetChanged.
		initScoreList();
		getScoreDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog before the activity is torn down and removed from the
		// application's activity list.
		dismissProgressDialog();
		super.onDestroy();
		app.removeActivity(this);
	}

	/**
	 * 设置用户ID
	 */
	private void setUserId() {
		if (null != user) {
			String id = user.getId();
			// The ID line is set only for a logged-in user with a non-empty ID. Otherwise the
			// layout's own text stays.
			if (!TextUtils.isEmpty(id)) {
				txtMyCard.setText(getString(R.string.user_number) + id);
			}
		}
	}

	/**
	 * 设置用户名
	 */
	private void setUserName() {

		if (null != user) {
			String name = user.getName();
			if (TextUtils.isEmpty(name)) {
				// An empty user name falls back to the stored "mobile" preference.
				name = PreferencesUtils.getString(this, "mobile");
			}
			txtWelcomeTitle.setText(name + " " + getString(R.string.welcome_text));
		}
	}

	/**
	 * 会员权益
	 */
	private void openMemberRights() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("SetTitle", getString(R.string.vip_rights));
		intent.putExtra("intent_original_url_key",
				"vip_rights");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_icon_back:
			finish();
			break;
		case R.id.btn_member_rights:// 会员权益
			openMemberRights();
			break;
		default:
			break;
		}
	}

	/**
	 * 积分
	 */
	private void initScoreList() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.score_header, mScoreList, false);
		// The header occupies the list's first row. The adapter's own positions still index
		// mScoreDetail from 0.
		mScoreList.addHeaderView(header);
		mAdapter = new ScoreDetailAdapter();
		mScoreList.setAdapter(mAdapter);
	}
	
	private void getScoreDetail() {
		// Shown before the request starts and dismissed in both callbacks.
		mProgressDialog.show(R.string.get_score_waiting);
		UserManager.getInstance(this).getHaibeiScore(this,
				new ResultHandler<UplusHaibeiScore>() {
					@Override
					public void onSuccess(UplusHaibeiScore e) {
						// Clearing first makes each result replace the entries instead of
						// appending to them.
						mScoreDetail.clear();
						mScoreDetail.addAll(e.getHaibeiScore()
								.getScoreDetailList());
						mAdapter.notifyDataSetChanged();
                        mScoreText.setText(e.getHaibeiScore().getScore());
						dismissProgressDialog();
					}
					
					@Override
					public void onFailure(HDError error, UplusHaibeiScore e) {
						dismissProgressDialog();
						// On failure the list keeps its earlier content, which is empty on first
						// load.
						new MToast(MyCardActivity.this, R.string.get_score_fail);
					}
				});
	}
	
	private void dismissProgressDialog() {
		mProgressDialog.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
        // Uses this activity as the key for cancelling its pending requests.
        HttpRequestManager.cancelRequest(this);		
	}
	
	class ScoreDetailAdapter extends BaseAdapter {
        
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
			// Reuses convertView when the list supplies one and inflates a row only when it is
			// null. The three text views are looked up again on every call.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.score_detail, parent, false);
			}
			
			TextView incomeText = (TextView) view
					.findViewById(R.id.score_income);
			TextView consumeText = (TextView) view
					.findViewById(R.id.score_consume);
			TextView dateText = (TextView) view.findViewById(R.id.score_date);
			
			// The income and consume values are passed through String.valueOf so they are set as
			// text, not treated as resource ids.
			incomeText.setText(String.valueOf(mScoreDetail.get(position)
					.getIncome()));
			consumeText.setText(String.valueOf(mScoreDetail.get(position)
					.getConsume()));
			dateText.setText(mScoreDetail.get(position).getDate());
			
		    return view;
        }
		
	}

}
