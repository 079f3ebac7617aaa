/*
 * Shows the current user's mobile number, birthday, gender, height and weight, and opens a picker
 * screen for each editable value. Details are drawn from the cached User at once, and drawn again
 * after a server refresh when the user is not fresh. Each picker returns under its own request
 * code (2001 gender, 2002 height, 2003 weight, 2004 birthday), and onActivityResult updates only
 * the matching label. The defaultGenderValue field carries the last known gender between
 * showDetails, the gender picker launch and its result.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OwnerInfoActivity extends Activity implements View.OnClickListener {
    private UplusApplication app;
	private TextView mobileNum;
	private TextView mBirthday;
	private TextView mGender;
	private TextView mHeight;
	private TextView mWeight;
	private View birthdayView;
	private View genderView;
	private View heightView;
	private View weightView;
	private View repwdView;
	private ImageView backIcon;

	/**
	 * Format strings from resources, filled by String.format with the integer height or weight.
	 */
	private String mHeightFormat;
	private String mWeightFormat;
	private TabHost tabHost;
	
	private Context mContext;
	/**
	 * Resolved when the instance is built, before onCreate assigns mContext; every method below
	 * reads this one instance.
	 */
	final User user = UserManager.getInstance(mContext).getCurrentUser();
	private final static String TAG = "OwnerInfoActivity";
	/**
	 * 99 marks a gender not yet read. showDetails overwrites it with user.getGender(), and the
	 * gender result overwrites it with the picked index.
	 */
	private int defaultGenderValue=99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	    app =(UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
		setContentView(R.layout.owner_info_activity);
		// initView comes first because the detail display writes into the views it binds.
		initView();
		intShowDetails();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

	/******************************************************
	 Name: initView
	 Description: 初始化界面
	 ******************************************************/
	public void initView() {
		mobileNum = (TextView) findViewById(R.id.mobile_number);
		mBirthday = (TextView) findViewById(R.id.date);
		mGender = (TextView) findViewById(R.id.gender_sel);
		mHeight = (TextView) findViewById(R.id.height_value);
		mWeight = (TextView) findViewById(R.id.weight_value);

		birthdayView = findViewById(R.id.birthday_bar);
		birthdayView.setOnClickListener(this);

		genderView = findViewById(R.id.gender_bar);
		genderView.setOnClickListener(this);
		 
		heightView = findViewById(R.id.height_bar);
		heightView.setOnClickListener(this);

		weightView = findViewById(R.id.weight_bar);
		weightView.setOnClickListener(this);

		repwdView = findViewById(R.id.repwd_bar);
		repwdView.setOnClickListener(this);

		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		mHeightFormat = getString(R.string.height_show);
		mWeightFormat = getString(R.string.weight_show);
	}

	/******************************************************
	 Name: intShowDetails
	 Description:初始化个人信息
	 ******************************************************/
	public void intShowDetails() {
		getOwnerDetails();
	}

	/******************************************************
	 Name: getOwnerDetails
	 Description:获得个人信息
	 ******************************************************/
	public void getOwnerDetails() {
		// The mobile number comes from preferences, not from the User object.
		mobileNum.setText(PreferencesUtils.getString(this, "mobile"));
		Log.d(TAG, "UserInfo: birthday " + user.getBirthday() + " height "
				+ user.getHeight() + " weight " + user.getWeight()
				+ " gender " + user.getGender());
		
		// A stale user triggers a refetch that redraws on success. The showDetails call below runs
		// at once either way, so cached values show while the request is pending.
		if (!user.isFresh()) {
			System.out.println("kk needUpdate");
			user.getUserInfo(this, new ResultHandler<UplusResult>() {
				@Override
				public void onSuccess(final UplusResult result) {
					
					user.setFresh(true);
					showDetails();
				}

				@Override
				public void onFailure(final HDError error,
						final UplusResult result) {
					Log.d(TAG, "error code=" + error.getCode() + " info="
							+ error.getInfo());
					// On failure the cached values drawn below stay on screen.
					new MToast(OwnerInfoActivity.this,
							R.string.get_user_info_error);
				}
			});
		}
		showDetails();
		
	}

	private void showDetails() {
		// A birthday with '-' at index 4 is rewritten in Chinese date form: "1990-5-3" matches
		// with groups 1990, 5, 3 and becomes "1990年5月3日". Any other form is shown as stored.
		if (!TextUtils.isEmpty(user.getBirthday())) {
			String year = null,month = null, day = null;
	        //如果出生日期包含"-"
			if (user.getBirthday().substring(4,5).equals("-")) {
				final Pattern P = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
				 Matcher m = P.matcher(user.getBirthday());
			        if (m.find()) {
				          year = m.group(1);
				          month =m.group(2);
				          day =  m.group(3);
			        	}
				 StringBuilder sb = new StringBuilder(year);
				 sb.append("年");
				 sb.append(month);
				 sb.append("月");
				 sb.append(day);
				 sb.append("日");
				 String birString = sb.toString();
				 mBirthday.setText(birString);
				}else 
			    mBirthday.setText(user.getBirthday());
		}

		// 0 shows 男 and 1 shows 女; any other value leaves the label as it was.
		if (user.getGender() == 0) {
			mGender.setText("男");
		} else if(user.getGender() == 1){
			mGender.setText("女");
		}

		// A height or weight of zero or less counts as unset and keeps the current label.
		if (user.getHeight() > 0) {
			mHeight.setText(String.format(mHeightFormat, user.getHeight()));
		}

		if (user.getWeight() > 0) {
			mWeight.setText(String.format(mWeightFormat, user.getWeight()));
		}
		// Kept so the gender picker can open on the current choice.
		defaultGenderValue = user.getGender();  
	}

	/******************************************************
	 Name: onClick
	 Description:  点击事件监听
	 Input: v 控件
	 ******************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthday_bar:
			Intent intent = new Intent(this, PickDateActivity.class);
			intent.putExtra("SetTitle", R.string.birthday);
			// Both stored forms are accepted: "1990年05月03日" and "1990-05-03" each give "1990",
			// "05", "03". The parts travel as string extras and stay null when neither pattern
			// matches.
			if (user.getBirthday() != null && !user.getBirthday().equals("")) {
				 String year = null, month = null, day = null;
                 //如果出生日期包含"年"
				if (user.getBirthday().substring(4, 5).equals("年")) {
					final Pattern P = Pattern
							.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");
					Matcher m = P.matcher(user.getBirthday());
					if (m.find()) {
						year = m.group(1);
						month = m.group(2);
						day = m.group(3);
					}
					//如果出生日期包含"-"
				} else if (user.getBirthday().substring(4, 5).equals("-")) {
					final Pattern P = Pattern
							.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
					Matcher m = P.matcher(user.getBirthday());
					if (m.find()) {
						year = m.group(1);
						month = m.group(2);
						day = m.group(3);
					}
				}
				Log.d(TAG, "year=" + year + " month=" + month + " day=" + day);
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("day", day);
			}
			// Request code 2004 is read back in onActivityResult as the "GetPicker" string.
			startActivityForResult(intent, 2004);
			break;

		case R.id.gender_bar:
			Intent genderSelIntent = new Intent(this, GenderListActivity.class);
			// With no known gender (99), the picker opens on index 0.
			if (defaultGenderValue == 99) {
				genderSelIntent.putExtra("DefaultGender", 0);
			}else
				genderSelIntent.putExtra("DefaultGender", defaultGenderValue);
			this.startActivityForResult(genderSelIntent, 2001);
			break;
		case R.id.height_bar:
			Intent heightSelIntent = new Intent(this, PickValueActivity.class);
			heightSelIntent.putExtra("SetTitle", R.string.height);
			heightSelIntent.putExtra("valueUnit",
					R.string.height_unit);
			// Only a positive stored height is passed as the picker's starting "value"; otherwise
			// the picker gets no value extra.
			int height = UserManager.getInstance(this).getCurrentUser()
					.getHeight();
			if (height > 0) {
				heightSelIntent.putExtra("value", height);
			}
			this.startActivityForResult(heightSelIntent, 2002);
			break;
		case R.id.weight_bar:
			Intent weightSelIntent = new Intent(this, PickValueActivity.class);
			weightSelIntent.putExtra("SetTitle", R.string.weight);
			weightSelIntent.putExtra("valueUnit",
					R.string.weight_unit);
			int weight = UserManager.getInstance(this).getCurrentUser()
					.getWeight();
			if (weight > 0) {
				weightSelIntent
						.putExtra("value", weight);
			}
			this.startActivityForResult(weightSelIntent, 2003);
			break;
		case R.id.repwd_bar:
			startActivity(new Intent(mContext, RepwdVerifyActivity.class));
			break;
		case R.id.back_iocn:
			finish();
			break;
		}
	}
/******************************************************
Name: onActivityResult
Description:  处理页面返回结果
Input: requestCode;resultCode:结果码;data:数据    
******************************************************/
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		System.out.println("kk onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 2001:
				// The picked index selects the label from gender_array and is kept for the next
				// picker launch.
				defaultGenderValue = data.getIntExtra(
						"GetGender", 99);
				mGender.setText(getResources().getStringArray(
						R.array.gender_array)[defaultGenderValue]);
				break;
			case 2002:
				// Reformats the User's height; the returned Intent is not read here, and the same
				// holds for weight below.
				mHeight.setText(String.format(mHeightFormat, user.getHeight()));
				break;
			case 2003:
				mWeight.setText(String.format(mWeightFormat, user.getWeight()));
				break;
			case 2004:
				// Shown exactly as the picker returns it, without the reformatting showDetails
				// applies.
				String birthday = data
						.getStringExtra("GetPicker");
				mBirthday.setText(birthday);
				break;
			}
		}
	}

}
