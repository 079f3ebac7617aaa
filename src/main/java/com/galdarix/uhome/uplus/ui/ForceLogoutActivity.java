/*
 * Logs the current user out as soon as this screen is shown. On each resume it asks the IM manager
 * to unbind, and the result comes back through onUnBind as a message code for the handler. Success
 * (6) also calls the server logout, and both its success and failure end in doInLogout. Failure
 * (7) and the 30-second timeout (8) go straight to doInLogout, which clears the stored login
 * preferences and the app's activity list, then opens the main activity and finishes. Message 8 is
 * removed in several places so the timeout does not run a second logout after another path has
 * finished.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class ForceLogoutActivity extends Activity implements
		IMManager.OnUnBindReceiver, DialogInterface.OnCancelListener {

	private static final String TAG = "ForeLogoutActivity";

	/**
	 * Delay in milliseconds (30 s) before message 8 forces the logout if no unbind result has
	 * arrived.
	 */
	private static final int IM_UNBIND_TIMEOUT_TIME = 30000;

	private MProgressDialog mProgressDialog;
	private IMManager im;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The IM manager is built for the protocol IMFactory reports. Registering this activity as
		// its receiver is what routes unbind results into onUnBind.
		im = IMFactory.produce(mContext, IMFactory.getProtocol());
		im.setOnUnBindReceiver(this);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		Log.i(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// This runs on every resume, not only the first, so coming back to this activity starts
		// another unbind attempt.
		unBind();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// unbind timeout message
		handler.removeMessages(8);
		// Clearing the receiver and the pending timeout keeps a late unbind result or timer from
		// reaching this destroyed activity.
		im.setOnUnBindReceiver(null);
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onUnBind(int imState) {
		// imState becomes the message's what, so the IM manager's state codes must match the
		// handler cases. Posting also moves the callback onto the handler's thread.
		handler.sendEmptyMessage(imState);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// unbind success
			case 6:
				Log.d(TAG, "unbind success");
				handler.removeMessages(8);
				// loginId is blanked before the server logout is sent. doInLogout runs whether
				// that call succeeds or fails, so the local logout never depends on the server's
				// answer.
				PreferencesUtils.putString(mContext, "loginId", "");
				UserManager.getInstance(mContext).getCurrentUser()
						.logout(mContext, new ResultHandler<UplusResult>() {

							@Override
							public void onSuccess(UplusResult e) {
								Log.d(TAG, "logout Succeed");
								doInLogout();
							}

							@Override
							public void onFailure(HDError error,
									UplusResult e) {
								Log.d(TAG, "Exit Succeed but logout error code="
										+ error.getCode() + "error info="
										+ error.getInfo());
								doInLogout();
							}
						});
				break;
			// unbind failure
			case 7:
				Log.d(TAG, "unbind failure");
				doInLogout();
				break;
			// unbind timeout
			case 8:
				Log.d(TAG, "timeout force logout");
				doInLogout();
				break;
			default:
				break;
			}
		};
	};

	public void unBind() {
		// With no network (state 0) only a toast is shown. No unbind, timeout or logout starts,
		// and the activity stays on screen.
		if (NetManager.getInstance(mContext).getNetworkState() == 0) {
			new MToast(mContext, R.string.network_none);
		} else {
			mProgressDialog.show(R.string.login_order, false);
			// A false return means the unbind could not be issued, so failure is posted at once.
			// The timeout below is still scheduled, but doInLogout removes it.
			if (!im.unBindAlias()) {
				handler.sendEmptyMessage(7);
			}
			handler.sendEmptyMessageDelayed(8,
					IM_UNBIND_TIMEOUT_TIME);
		}
	}

	private void doInLogout() {
		Log.i(TAG, "doInLogout");
		// doInLogout can be reached from unbind success, failure or timeout. Removing message 8
		// here stops a later timeout from running it again.
		PreferencesUtils.putBoolean(mContext, "imBind", false);
		handler.removeMessages(8);
		im.removeNotifaction(0);
		im.setOnUnBindReceiver(null);
		UplusApplication app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) ForceLogoutActivity.this
				.getApplication()).getApplicationLike();
		// The activity list is cleared before goLoginActvity starts the main activity on tab index
		// 1 with CLEAR_TOP.
		app.clearActivitys();
		PreferencesUtils.putString(mContext, "accessToken", "");
		PreferencesUtils.putString(mContext, "password", "");
		PreferencesUtils.putString(mContext, "userId", "");
		PreferencesUtils.putLong(mContext, "homeId", 0);
		PreferencesUtils.putBoolean(mContext, "currentUserIsManager", false);
		mProgressDialog.dismiss();
		goLoginActvity();
		finish();
	}

	private void goLoginActvity() {
		Intent intent = new Intent(mContext, UPlusMainActivity.class);
		intent.putExtra("intent_tab_index", 1);
		intent.putExtra("intent_flag_update", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only HTTP requests are cancelled here. The timeout message is left in place, so message
		// 8 can still finish the logout.
		HttpRequestManager.cancelRequest(this);
	}
}
