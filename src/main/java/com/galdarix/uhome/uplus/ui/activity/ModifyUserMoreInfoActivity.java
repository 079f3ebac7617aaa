/*
 * Lets the user pick one value for a single profile attribute from a list and saves it to the
 * server. onCreate reads a category code from the launching intent, and initList maps that code to
 * a request key, the user's current value, a title and parallel label and value arrays. The list
 * is shown only when a key was set. On Done, a changed selection is sent through
 * UserManager.updateUserProfile. On success the new value is returned as the activity result, and
 * a delayed handler message shows the user's integral message.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.adapter.UserInfoItemListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserMoreInfoActivity extends UplusBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
	private static final String TAG = ModifyUserMoreInfoActivity.class.getSimpleName();

	/**
	 * Default when the category extra is absent; it matches no case in initList, so the activity
	 * shows an error toast and finishes.
	 */
	private static final int INVALID_EXTRA_VALUE = -1;

	/**
	 * Message code posted 1500 ms after a successful save to show the user's integral message.
	 */
	private static final int SHOW_INTEGRAL_MESSAGE = 2000;

	private Context mContext;

	/**
	 * One of 2001, 2011, 2012, 2013 or 2014. Also used as the result code passed to setResult.
	 */
	private int mCategoryCode;

	private ListView mList;
	private UserInfoItemListAdapter mUserInfoItemListAdapter;

	/**
	 * Labels and their numeric values share indexes, so both arrays must be loaded from matching
	 * resources.
	 */
	private String[] mEntryList = null;
	private int[] mEntryValueList = null;

	private MProgressDialog mProgressDialog;

	private String mCategoryKey;
	/**
	 * The user's stored value before editing. Done compares the adapter selection with it to
	 * decide whether a request is needed.
	 */
	private int mSelectedValue;

	private TextView mTitleTextView;

	/**
	 * Passed to updateUserProfile. initList sets it to true for every category.
	 */
	private boolean mIsNeedIntegral = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message first dismisses the progress dialog if it is still showing.
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			switch (msg.what) {
			case SHOW_INTEGRAL_MESSAGE:
				// The toast is skipped when the current user has no integral message.
				if (!TextUtils.isEmpty(UserManager.getInstance(ModifyUserMoreInfoActivity.this)
						.getCurrentUser().getIntegralMessage())) {
					new MToast(ModifyUserMoreInfoActivity.this, UserManager.getInstance(ModifyUserMoreInfoActivity.this)
							.getCurrentUser().getIntegralMessage());
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);

		setContentView(R.layout.modify_user_info_list_activity);

		// An unknown or missing code leaves mCategoryKey null, and initList finishes the activity.
		mCategoryCode = getIntent().getIntExtra("intent_user_info_category",
				INVALID_EXTRA_VALUE);

		initView();
	}

	private void initView() {
		// The title view must be found before initList runs, because initList sets its text.
		mTitleTextView = (TextView) findViewById(R.id.title_msg);

		TextView editDone = (TextView) findViewById(R.id.done);
		editDone.setOnClickListener(this);

		ImageView backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		initList();

		// The adapter is built only for a known category. After the default branch calls finish,
		// no list is set up.
		if (!TextUtils.isEmpty(mCategoryKey)) {
			mList = (ListView) findViewById(R.id.user_info_list);
			mUserInfoItemListAdapter = new UserInfoItemListAdapter(this, mEntryList,
					mEntryValueList, mSelectedValue);
			mList.setAdapter(mUserInfoItemListAdapter);
			mList.setOnItemClickListener(this);
		}
	}

	private void initList() {
		Log.d(TAG, "the category is " + mCategoryCode);

		// Requests integral handling for every update from this screen.
		mIsNeedIntegral = true;

		switch (mCategoryCode) {
		case 2001:
			mCategoryKey = "gender";
			// Each case reads the matching field of the current user, so the adapter can mark it
			// as selected.
			mSelectedValue = UserManager.getInstance(this).getCurrentUser().getGender();
			mTitleTextView.setText(R.string.gender);
			mEntryList = getResources().getStringArray(R.array.gender_text);
			mEntryValueList = getResources().getIntArray(R.array.gender_value);
			break;
		case 2011:
			mCategoryKey = "idsext_education";
			mSelectedValue = UserManager.getInstance(this).getCurrentUser().getEduLevel();
			mTitleTextView.setText(R.string.user_more_info_edu_level);
			mEntryList = getResources().getStringArray(R.array.edu_level_text);
			mEntryValueList = getResources().getIntArray(R.array.edu_level_value);
			break;
		case 2012:
			mCategoryKey = "marriage";
			mSelectedValue = UserManager.getInstance(this).getCurrentUser().getMaritalStatus();
			mTitleTextView.setText(R.string.user_more_info_marital_status);
			mEntryList = getResources().getStringArray(R.array.marital_status_text);
			mEntryValueList = getResources().getIntArray(R.array.marital_status_value);
			break;
		case 2013:
			mCategoryKey = "idsext_peopleid";
			mSelectedValue = UserManager.getInstance(this).getCurrentUser().getPeoplesId();
			mTitleTextView.setText(R.string.user_more_info_family_peoples);
			mEntryList = getResources().getStringArray(R.array.family_peoples_text);
			mEntryValueList = getResources().getIntArray(R.array.family_peoples_value);
			break;
		case 2014:
			mCategoryKey = "idsext_famcomeid";
			mSelectedValue = UserManager.getInstance(this).getCurrentUser().getIncomeId();
			mTitleTextView.setText(R.string.user_more_info_family_income);
			mEntryList = getResources().getStringArray(R.array.family_income_text);
			mEntryValueList = getResources().getIntArray(R.array.family_income_value);
			break;
		// finish() does not return early here. initView continues, but it skips the list because
		// the key is empty.
		default:
			Log.d(TAG, "Will finish, the category is " + mCategoryCode);

			new MToast(this, R.string.user_info_params_error);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			// marital status may be saved with a value of zero
			if ((mCategoryCode != 2012) &&
					mUserInfoItemListAdapter.getSelValue() <= 0) {
				finish();
				break;
			}
			
			Log.d(TAG, "the old value " + mSelectedValue + ", now is " + mUserInfoItemListAdapter.getSelValue());
			
			// An unchanged selection closes without a request. For example, a stored gender of 1
			// with selection 1 finishes, while a selection of 2 sends {"gender": "2"}.
			if (mSelectedValue == mUserInfoItemListAdapter.getSelValue()) {
				finish();
			} else {
				mProgressDialog.show(R.string.please_wait);
				Map<String, String> genderMap = new HashMap<String, String>();
				genderMap.put(mCategoryKey, String.valueOf(mUserInfoItemListAdapter.getSelValue()));
				UserManager.getInstance(this).updateUserProfile(this, genderMap, mIsNeedIntegral, new ResultHandler<UplusResult>() {
					@Override
					public void onSuccess(UplusResult result) {
						mProgressDialog.dismiss();
						new MToast(ModifyUserMoreInfoActivity.this, R.string.modify_success);
						mHandler.sendEmptyMessageDelayed(SHOW_INTEGRAL_MESSAGE, 1500);
						Intent intent = new Intent();
						intent.putExtra("intent_user_info_category_value", mUserInfoItemListAdapter.getSelValue());
						// The result code is the category code, for example 2012, so the caller
						// can tell which attribute changed. The new value is in the extra.
						ModifyUserMoreInfoActivity.this.setResult(mCategoryCode, intent);
						ModifyUserMoreInfoActivity.this.finish();
					}

					@Override
					public void onFailure(HDError error, UplusResult result) {
						mProgressDialog.dismiss();
						// An HTTP error with code "0" is reported as no network; every other
						// failure gets the generic failure toast.
						if (ErrorType.HTTP_ERROR == error.getErrorType()
								&& "0".equals(error.getCode())) {
							new MToast(ModifyUserMoreInfoActivity.this,
									R.string.network_none);
						} else {
							new MToast(ModifyUserMoreInfoActivity.this,
									R.string.modify_failed);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection state lives in the adapter, and Done reads it back through getSelValue.
		mUserInfoItemListAdapter.togglePosition(position);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels pending HTTP requests tied to this activity,
		// which stops the profile update that is in flight.
		HttpRequestManager.cancelRequest(this);
	}
}
