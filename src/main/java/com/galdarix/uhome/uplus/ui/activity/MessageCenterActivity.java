/*
 * Runs a message center screen that hosts one PushMessageFragment in fragment_view. On create it
 * marks stored push messages through PushMessageDao and hides the red point for the GENERALIZATION
 * cause. The back icon closes the screen.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.ui.fragment.PushMessageFragment;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class MessageCenterActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	public static final String TAG = MessageCenterActivity.class.getSimpleName();
	private Context mContext;

	private ImageView backIcon;
	private PushMessageFragment pushMessageFragment;// 推送消息
	private FragmentManager fm;
	private String messageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Read from the launching intent's "MessageType" extra; it is null when the extra is
		// absent.
		messageType = getIntent().getStringExtra("MessageType");

		setContentView(R.layout.activity_message_center);
		
		
		
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		fm = getSupportFragmentManager();
		// After the activity is recreated, the FragmentManager has already restored the fragment
		// into this container, so the lookup finds it and no duplicate is added.
		pushMessageFragment = (PushMessageFragment) fm.findFragmentById(R.id.fragment_view);
		FragmentTransaction fTransaction = fm.beginTransaction();
		
		// A fragment restored by the FragmentManager is reused and shown; otherwise a new one
		// is added here.
		if (pushMessageFragment == null) {
			pushMessageFragment = new PushMessageFragment();
			fTransaction.add(R.id.fragment_view, pushMessageFragment);
		}else{
			fTransaction.show(pushMessageFragment);
		}
		fTransaction.commit();
		// This runs on every creation of the screen, so opening the message center updates the
		// unread state each time.
		PushMessageDao.getInstance(mContext).updateUnread();      //修改消息的已读未读状态


		// 隐藏小红点
		RedPointHelper pointHelper = new RedPointHelper(
				RedPoint.PointCause.GENERALIZATION);
		// The red point is hidden only for the GENERALIZATION cause.
		pointHelper.hideRedPoint();
	}

	private void setCurrentPage(int viewId) {
		FragmentTransaction fTransaction = fm.beginTransaction();
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Back finishes the activity without any other cleanup.
		case R.id.back_iocn:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
	
}
