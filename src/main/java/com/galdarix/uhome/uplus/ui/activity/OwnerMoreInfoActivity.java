/*
 * Shows and edits the current user's extra profile details: second contact, education level,
 * marital status, family size, family income, height and weight, plus an optional credit hint.
 * onCreate loads mCurrentUser from UserManager before initView and initData, and both of those
 * read it, so that order must hold. Tapping a row launches an editor for result. The four coded
 * fields go through ModifyUserMoreInfoActivity with request codes 2011 to 2014, the second contact
 * through EditNicknameActivity with 2010, and height and weight through PickValueActivity with
 * 2002 and 2003. onActivityResult matches those codes, re-reads the user and redraws only the
 * affected row.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.UIUtil;

public class OwnerMoreInfoActivity extends UplusBaseActivity implements View.OnClickListener {
	private static final String TAG = OwnerMoreInfoActivity.class.getSimpleName();
	private Context mContext;
	private TextView mEduTextView;
	private TextView mMaritalTextView;
	private TextView mPeoplesTextView;
	private TextView mIncomeTextView;
	private TextView mHeightTextView;
	private TextView mWeightTextView;
	private TextView mSecondContactTextView;
	/**
	 * Format patterns loaded from resources in onCreate. They are used both for the first display
	 * and after a height or weight result.
	 */
	private String mHeightFormat;
	private String mWeightFormat;
	private TextView mMoreInfoIntegralTextView;
	/**
	 * User snapshot shared by every row. It is replaced from UserManager on each accepted result
	 * so the rows read fresh data.
	 */
	public User  mCurrentUser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.owner_more_info_activity);
		this.mHeightFormat = getString(R.string.height_show);
		this.mWeightFormat = getString(R.string.weight_show);
		// Must run before initView and initData, since both dereference this user.
		mCurrentUser = UserManager.getInstance(mContext).getCurrentUser(); 
		initView();
		initData();
	}

	public void initView(){
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.user_more_info_title));
		
		View secondContactView =findViewById(R.id.secnod_contact_bar);
		secondContactView.setOnClickListener(this);
		mSecondContactTextView = (TextView) findViewById(R.id.secnod_contact_value);
		UIUtil.setTextView(mSecondContactTextView, mCurrentUser.getSecondContact());
		
		View eduView = findViewById(R.id.edu_level_bar);
		eduView.setOnClickListener(this);
		mEduTextView = (TextView) findViewById(R.id.edu_level_value);
		// Unlike the second contact, these fields store a number, so setTextView turns it into
		// display text.
		setTextView(R.id.edu_level_value);
		
		View maritalView = findViewById(R.id.marital_status_bar);
		maritalView.setOnClickListener(this);
		mMaritalTextView = (TextView) findViewById(R.id.marital_status_value);
		setTextView(R.id.marital_status_value);
		
		View familyView = findViewById(R.id.family_peoples_bar);
		familyView.setOnClickListener(this);
		mPeoplesTextView = (TextView) findViewById(R.id.family_peoples_value);
		setTextView(R.id.family_peoples_value);
		
		View familyIncomeView =findViewById(R.id.family_income_bar);
		familyIncomeView.setOnClickListener(this);
		mIncomeTextView = (TextView) findViewById(R.id.family_income_value);
		setTextView(R.id.family_income_value);
		
		View heightView = findViewById(R.id.height_bar);
		heightView.setOnClickListener(this);
		// Height and weight text is filled in later by initData, not here.
		mHeightTextView = (TextView) findViewById(R.id.height_value);
		
		View weightView = findViewById(R.id.weight_bar);
		weightView.setOnClickListener(this);
		mWeightTextView = (TextView) findViewById(R.id.weight_value);
		
		mMoreInfoIntegralTextView = (TextView) findViewById(R.id.more_detail_info_credit);
		setIntegralTitle();
	}
	
	/**
	 * Leaves the layout's own text in place when height or weight is 0 or negative, treating that
	 * as unset. For example, a height of 175 is shown through the height_show format, while a
	 * height of 0 is not shown.
	 */
	private void initData(){
		if(mCurrentUser.getHeight() > 0){
			mHeightTextView.setText(String.format(mHeightFormat, mCurrentUser.getHeight()));
		}
		
		if(mCurrentUser.getWeight() > 0){
			mWeightTextView.setText(String.format(mWeightFormat, mCurrentUser.getWeight()));
		}
	}
	
	private void setIntegralTitle(){
		Log.d(TAG, "switch is " + mCurrentUser.getIntegralSwitch()
				+ ",required is " + mCurrentUser.getIntegralRequired()
				+ ", other is " + mCurrentUser.getIntegralOther());
		// The credit hint appears only when both the switch and the "other" amount are positive.
		// For example, switch 1 and other 5 shows the text formatted with 5, while switch 0 hides
		// it whatever the amount.
		if (mCurrentUser.getIntegralSwitch() > 0) {	
			if (mCurrentUser.getIntegralOther() > 0) {
				mMoreInfoIntegralTextView.setVisibility(View.VISIBLE);
				mMoreInfoIntegralTextView.setText(String.format(getString(R.string.user_more_detail_info_integral), mCurrentUser.getIntegralOther()));
			} else {
				mMoreInfoIntegralTextView.setVisibility(View.GONE);
			}
		} else {
			mMoreInfoIntegralTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Picks the text and value arrays for one coded field by its value view id. It hands them,
	 * with the user's stored value, to UIUtil.getTextByIndex. An id not listed here changes
	 * nothing.
	 */
	private void setTextView(int viewId){
		String[] entryList ;
		int[] entryValueList ;
		
		switch(viewId){
		case R.id.edu_level_value:
			entryList = getResources().getStringArray(R.array.edu_level_text);
			entryValueList = getResources().getIntArray(R.array.edu_level_value);
			UIUtil.setTextView(mEduTextView, UIUtil.getTextByIndex(mCurrentUser.getEduLevel(), entryValueList, entryList));
			break;
		case R.id.marital_status_value:
			entryList = getResources().getStringArray(R.array.marital_status_text);
			entryValueList = getResources().getIntArray(R.array.marital_status_value);
			UIUtil.setTextView(mMaritalTextView, UIUtil.getTextByIndex(mCurrentUser.getMaritalStatus(), entryValueList, entryList));
			break;
		case R.id.family_peoples_value:
			entryList = getResources().getStringArray(R.array.family_peoples_text);
			entryValueList = getResources().getIntArray(R.array.family_peoples_value);
			UIUtil.setTextView(mPeoplesTextView, UIUtil.getTextByIndex(mCurrentUser.getPeoplesId(), entryValueList, entryList));
			break;
		case R.id.family_income_value:
			entryList = getResources().getStringArray(R.array.family_income_text);
			entryValueList = getResources().getIntArray(R.array.family_income_value);
			UIUtil.setTextView(mIncomeTextView, UIUtil.getTextByIndex(mCurrentUser.getIncomeId(), entryValueList, entryList));
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:
			finish();
			break;
		case R.id.secnod_contact_bar:
			Intent intent = new Intent(mContext, EditNicknameActivity.class);
			intent.putExtra("SetTitle",  R.string.user_more_info_contact);
			// Request code 2010 is matched in onActivityResult, which re-reads the second contact
			// from the refreshed user rather than from the returned intent.
			startActivityForResult(intent, 2010);
			break;
		case R.id.edu_level_bar:
			startActivity(2011);
			break;
		case R.id.marital_status_bar:
			startActivity(2012);
			break;
		case R.id.family_peoples_bar:
			startActivity(2013);
			break;
		case R.id.family_income_bar:
			startActivity(2014);
			break;
		case R.id.height_bar:
			Intent intent3 = new Intent(this, PickValueActivity.class);
			intent3.putExtra("SetTitle", R.string.height);
			intent3.putExtra("valueUnit", R.string.height_unit);
			// Reads the user freshly from UserManager instead of using mCurrentUser. The "value"
			// extra is sent only when positive, so an unset height gives the picker no preset.
			int height001 = UserManager.getInstance(mContext).getCurrentUser().getHeight();
			if (height001 > 0) {
				intent3.putExtra("value", height001);
			}
		    startActivityForResult(intent3, 2002);
			 break;
		case R.id.weight_bar:
			Intent intent4 = new Intent(this, PickValueActivity.class);
			intent4.putExtra("SetTitle", R.string.weight);
			intent4.putExtra("valueUnit", R.string.weight_unit);
			int weight001 = UserManager.getInstance(mContext).getCurrentUser().getWeight();
			if (weight001 > 0) {
				intent4.putExtra("value", weight001);
			}
		    startActivityForResult(intent4, 2003);
			break;
		}
	}
	
	/**
	 * Overload taking a category number. The same number is sent as the category extra and used as
	 * the request code, which is how cases 2011 to 2014 in onActivityResult tell the fields apart.
	 */
	private void startActivity(int category){
		Intent intent = new Intent(this, ModifyUserMoreInfoActivity.class);
		intent.putExtra("intent_user_info_category", category);
        startActivityForResult(intent, category);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "activity result code is " + resultCode + ", request code " + requestCode + "data=" + data);
        
        // Runs before the result checks, so the credit hint is refreshed even when the editor was
        // cancelled.
        setIntegralTitle();
        
        if ( resultCode == RESULT_CANCELED) { // 返回，回退无数据
             return;
        }
        // All three comparisons are evaluated. Together they return only when data is null and the
        // request is not 2010, 2002 or 2003. Those three paths read their values from the user
        // object rather than from data.
        if (data == null & 2010 != requestCode &
        	2002 != requestCode &
        	2003 != requestCode)      // 回退，无数据返回
        {
        	return;
        }
        
        mCurrentUser = UserManager.getInstance(mContext).getCurrentUser(); 
        
        switch (requestCode) {
        case 2010:
        	UIUtil.setTextView(mSecondContactTextView, mCurrentUser.getSecondContact());
        	break;
        case 2011: {
        	// Falls back to the current value when the extra is missing, which leaves the field
        	// unchanged. The new value is written to the user object before the row is redrawn
        	// from it.
        	int valueId = data.getIntExtra("intent_user_info_category_value",
        			mCurrentUser.getEduLevel());
        	mCurrentUser.setEduLevel(valueId);
        	setTextView(R.id.edu_level_value);
        }
        	break;
        case 2012: {
        	int valueId = data.getIntExtra("intent_user_info_category_value",
        			mCurrentUser.getMaritalStatus());
        	mCurrentUser.setMaritalStatus(valueId);
        	setTextView(R.id.marital_status_value);
        }
        	break;
        case 2013: {
        	int valueId = data.getIntExtra("intent_user_info_category_value",
        			mCurrentUser.getPeoplesId());
        	mCurrentUser.setPeoplesId(valueId);
        	setTextView(R.id.family_peoples_value);
        }
        	break;
        case 2014:{
        	int valueId = data.getIntExtra("intent_user_info_category_value",
        			mCurrentUser.getIncomeId());
        	mCurrentUser.setIncomeId(valueId);
        	setTextView(R.id.family_income_value);
        }
        	break;
        case 2002:
        	// Unlike initData, this formats the value even when it is 0.
        	mHeightTextView.setText(String.format(mHeightFormat, mCurrentUser.getHeight()));
        	break;
        case 2003:
        	mWeightTextView.setText(String.format(mWeightFormat, mCurrentUser.getWeight()));
        	break;
        }
    }
}
