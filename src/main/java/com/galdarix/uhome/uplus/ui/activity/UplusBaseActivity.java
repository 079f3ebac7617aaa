/*
 * Base activity that ties each screen into the force-logout flow. On create it registers itself as
 * the force-logout listener of the LogoutManager singleton, and on destroy it notifies that
 * manager. When the manager calls onLogoutStart, the activity finishes. The two initTitle helpers
 * attach a title and click handlers to views that a subclass's layout must provide.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.util.LogoutManager;

public class UplusBaseActivity extends Activity implements LogoutManager.ForceLogoutListener {

	private static final String TAG = "BaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册强制登出监听
		LogoutManager.getInstance().setOnForceLogoutListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 通知前台Activity已销毁
		LogoutManager.getInstance().frontActivityDestory();
	}

	/**
	 * @param resId 标题资源id
	 * @param onClickListener 返回键点击事件
	 */
	public void initTitle(int resId, View.OnClickListener onClickListener) {
		// The layout must already be set and must contain tv_title and img_back, or findViewById
		// returns null.
		TextView titleText = (TextView)findViewById(R.id.tv_title);
		titleText.setText(resId);
		findViewById(R.id.img_back).setOnClickListener(onClickListener);
	}
	
	/**
	 * @param resId 标题资源id
	 * @param onClickListener 返回键点击事件
	 * @param btnResId 右上角按钮资源id
     * @param btnOnClickListener 右上角按钮点击事件
	 */
	public void initTitle(int resId, View.OnClickListener onClickListener,int btnResId,View.OnClickListener btnOnClickListener) {
		// Uses different view ids from the two-argument version, so each overload needs its own
		// matching title layout.
		TextView titleText = (TextView)findViewById(R.id.common_title);
		titleText.setText(resId);
		findViewById(R.id.common_back_icon).setOnClickListener(onClickListener);
		TextView btnTextView = (TextView)findViewById(R.id.common_right_button);
		btnTextView.setText(btnResId);
		findViewById(R.id.common_right_button).setOnClickListener(btnOnClickListener);
	}

	@Override
	public void onLogoutStart() {
		Log.d(TAG, "logout success in base activity so finish");
		finish();
	}
}
