/*
 * Lets the user look up another account by phone number and invite it into the family whose id
 * comes in the launching intent. A search click checks the input, shows the progress dialog and
 * calls HomeManager.searchUser. The callbacks store the found user and post a code to the handler,
 * which closes the dialog and then shows the result panel, an alert or a toast. The add button
 * then calls inviteJoinFamily with a masked display name; on success the activity returns
 * RESULT_OK and finishes. mState records which of the two panels is showing, so the back icon can
 * step back from the result panel before it leaves.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusUserResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchInputActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

	private static final String TAG = "SearchInputActivity";

	private static final String HTTP_INVITE_FAILSE = "H00001";

	/**
	 * Codes that the search and invite callbacks post to handler; handleMessage switches on them
	 * so that UI work runs on the handler's thread.
	 */
	private static final int MSG_SHOW_SEARCH_RESULT = 1;
	private static final int MSG_GET_SEARCH_RESULT_FAIL = 2;
	private static final int MSG_ADD_SUCCESS = 3;
	private static final int MSG_ADD_FAIL = 4;
	private static final int MSG_NET_ERROR_TRY_AGAIN = 5;

	/**
	 * NORMAL shows the input bar and search button, and RESULT shows the found-user panel; the
	 * back icon reads this to choose between finishing and returning to input.
	 */
	private enum State {
		NORMAL, RESULT;
	}

	/**
	 * Account found by the last successful search, set in doLoadUserInfo's success callback;
	 * refreshResult and addMember dereference it, and the add button sits in the result panel that
	 * only refreshResult makes visible.
	 */
	private User user;
	private Context mContext;
	private EditText inputText;
	/**
	 * Text captured when search is clicked and passed to searchUser.
	 */
	private String input = null;
	private NetManager nm;
	private ImageView cleanIcon;
	private ImageView backIcon;
	private Button addIcon;
	private TextView mSearch;
	private TextView mTitle;
	private View mInput;
	private HomeManager mHM;
	private User mCurrentUser;
	/**
	 * Family the invitation targets, from the "familyId" extra; refreshResult also uses it to
	 * check whether the found user is already a member.
	 */
	private String familyId;
	private State mState = State.NORMAL;

	/**
	 * Shared by search and add; handleMessage dismisses it for every message, and cancelling it
	 * reaches onCancel.
	 */
	private MProgressDialog mProgressDialog;

	// user result
	private View userResult;
	private ImageView userPhoto;
	private TextView userName;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.search_input_activity);

		familyId = getIntent().getStringExtra("familyId");
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);

		nm = NetManager.getInstance(this);
		mInput = findViewById(R.id.edit_bar);
		mTitle = (TextView) findViewById(R.id.title_msg);
		mSearch = (TextView) findViewById(R.id.search);
		mSearch.setOnClickListener(this);
		cleanIcon = (ImageView) findViewById(R.id.clean_img);

		cleanIcon.setOnClickListener(this);
		inputText = (EditText) findViewById(R.id.edit_msg);
		inputText.addTextChangedListener(mTextWatcher);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		mHM = HomeManager.getInstance(mContext);
		UserManager um = UserManager.getInstance(this);
		// Signed-in user, compared by id in refreshResult so a user cannot add themselves.
		mCurrentUser = um.getCurrentUser();

		initResult();

	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard so it does not stay open after the screen loses focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued result messages so that none reaches handleMessage after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void initResult() {
		userResult = findViewById(R.id.search_result);
		addIcon = (Button) findViewById(R.id.add_btn);
		addIcon.setOnClickListener(this);
		userPhoto = (ImageView) findViewById(R.id.user_photo);
		userName = (TextView) findViewById(R.id.user_name);
		options = ImageUtils.getHeadImageOptions();
	}

	/**
	 * Switches between the two panels and keeps mState, the title, the input bar and the search
	 * button in step.
	 */
	private void showResultView(boolean isShow) {
		if (isShow) {
			mState = State.RESULT;
			mTitle.setText(R.string.search_result);
			mInput.setVisibility(View.GONE);
			userResult.setVisibility(View.VISIBLE);
			mSearch.setVisibility(View.GONE);
		} else {
			mState = State.NORMAL;
			mTitle.setText(R.string.add_user);
			mInput.setVisibility(View.VISIBLE);
			userResult.setVisibility(View.GONE);
			mSearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a one-button alert with the given message; the click listener is empty, so the button
	 * triggers no extra action here.
	 */
	public void showAlert(int msgId) {
		final MAlertDialog dialog = new MAlertDialog(SearchInputActivity.this, 1, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
		dialog.getTitle().setText(R.string.alert_title);
		dialog.getMsg().setText(msgId);
		dialog.getRightButton().setText(R.string.ok);
	}

	/**
	 * Runs on the handler after a successful search. Finding yourself, or someone already in
	 * familyId, gives an alert and the input panel stays. Otherwise the name, avatar and result
	 * panel are filled in.
	 */
	private void refreshResult() {
		if (user.getId().equals(mCurrentUser.getId())) {
			showAlert(R.string.add_myself_alert);
		} else {
			boolean isFamilyMember = mHM.isFamilyMember(user.getId(), familyId);
			if (isFamilyMember) {
				showAlert(R.string.already_exist);
			} else {
				String name = user.getName();
				// The fallback goes name, then note name, then mobile, and it tests only for null,
				// so an empty name is shown as it is.
				if (name == null)
					name = user.getNoteName();
				if (name == null)
					name = user.getMobile();
				userName.setText(name);
				ImageLoader.getInstance().displayImage(user.getAvatar(), userPhoto, options);
				showResultView(true);
			}
		}
	}

	private void doLoadUserInfo() {
		ResultHandler<UplusUserResult> mRH = new ResultHandler<UplusUserResult>() {
			@Override
			public void onSuccess(UplusUserResult result) {
				user = result.getUser();
				Log.d(TAG, "searchUser.onSuccess");
				handler.sendEmptyMessage(MSG_SHOW_SEARCH_RESULT);
			}

			@Override
			public void onFailure(HDError error, UplusUserResult result) {
				Log.d(TAG, "searchUser.onFailure error=" + error);
				if (error != null) {
					// An HTTP error with code "0" and a null error both lead to the network toast;
					// any other error is reported as "not exist".
					if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
						handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
					} else {
						handler.sendEmptyMessage(MSG_GET_SEARCH_RESULT_FAIL);
					}

				} else {
					handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
				}

			}

		};

		mHM.searchUser(input, mRH);
	}

	private void addMember() {
		ResultHandler mRH = new ResultHandler() {
			@Override
			public void onSuccess(UplusResult result) {
				Log.d(TAG, "inviteUserToHome.onSuccess");
				handler.sendEmptyMessage(MSG_ADD_SUCCESS);
			}

			@Override
			public void onFailure(HDError error, UplusResult result) {
				Log.d(TAG, "inviteUserToHome.onFailure error=" + error);
				// A failure that carries info text shows that text, returns RESULT_OK and closes
				// the screen directly from the callback without going through the handler; a
				// failure with no info gets the network toast.
				if (error != null && error.getInfo() != null) {
					mProgressDialog.dismiss();
					new MToast(mContext, error.getInfo());
					setResult(RESULT_OK);
					SearchInputActivity.this.finish();
				} else {
					handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
				}
			}
		};
		String memberName = user.getName();
		// The empty check, unlike refreshResult's null checks, also sends an empty name to the
		// mobile number.
		if (TextUtils.isEmpty(memberName)) {
			memberName = user.getMobile();
		}
		// A phone-shaped name keeps its first three characters and everything from index 7, so
		// 12345678901 becomes 123****8901.
		if (RegExpValidator.isPhone(memberName)) {
			memberName = memberName.substring(0, 3) + "****" + memberName.substring(7, memberName.length());
		}
		mHM.inviteJoinFamily(familyId, user.getId(), memberName, mRH);
	}

	/**
	 * Created with the activity on the main thread, so every callback result is handled there; the
	 * progress dialog is dismissed before any branch runs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case MSG_SHOW_SEARCH_RESULT:
				refreshResult();
				break;

			case MSG_GET_SEARCH_RESULT_FAIL:
				showAlert(R.string.not_exist);
				break;

			case MSG_ADD_SUCCESS:
				setResult(RESULT_OK);
				SearchInputActivity.this.finish();
				break;

			case MSG_ADD_FAIL:
				new MToast(SearchInputActivity.this, R.string.add_fail_toast);
				break;
			case MSG_NET_ERROR_TRY_AGAIN:
				new MToast(SearchInputActivity.this, R.string.network_none);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			// From the result panel, back returns to the input panel instead of leaving the
			// screen.
			if (mState == State.NORMAL) {
				finish();
			} else {
				showResultView(false);
			}
			break;
		case R.id.search:
			input = inputText.getText().toString();
			// A network state of 0 gets the network_none toast before the input is checked at all.
			if (nm.getNetworkState() == 0) {
				new MToast(SearchInputActivity.this, R.string.network_none);
			} else if (!TextUtils.isEmpty(inputText.getText())) {
				if (RegExpValidator.isPhone(input)) {
					// The state stays NORMAL while the search runs; showResultView switches it to
					// RESULT once a result is shown.
					mState = State.NORMAL;
					mProgressDialog.show(R.string.please_wait);
					doLoadUserInfo();
				} else {
					new MToast(SearchInputActivity.this, R.string.input_not_mobile_toast);
				}
			} else {
				new MToast(SearchInputActivity.this, R.string.empty_search_toast);
			}
			break;
		case R.id.clean_img:
			// Clearing the field triggers the text watcher with length 0, which leaves the text
			// alone.
			inputText.setText("");
			break;

		case R.id.add_btn:
			// The invite goes ahead only when the network state is not 0, with the progress dialog
			// shown until handleMessage or the failure callback dismisses it.
			if (nm.getNetworkState() == 0) {
				new MToast(SearchInputActivity.this, R.string.network_none);
			} else {
				mProgressDialog.show(R.string.please_wait);
				addMember();
			}
			break;

		default:
			break;

		}
	}

	/**
	 * Keeps the field at no more than 11 characters, reading the selection after each change.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = inputText.getSelectionStart();
			editEnd = inputText.getSelectionEnd();

			// When a change pushes the length past 11, the character before the cursor is removed.
			// Typing a 12th digit at the end leaves the cursor at 12, so delete(11, 12) drops it.
			// Setting the text again runs the watcher once more, but the length is then 11, so it
			// stops.
			if (s.length() > 11) {
				s.delete(editStart - 1, editEnd);
				inputText.setTextKeepState(s);
				new MToast(SearchInputActivity.this, R.string.number_length_toast);
			}
		}

	};

	@Override
	public void onCancel(DialogInterface dialog) {
		// Called when the progress dialog is cancelled; it asks HttpRequestManager to cancel the
		// requests tied to this activity, so the abandoned search or invite produces no result.
		HttpRequestManager.cancelRequest(this);
	}

}
