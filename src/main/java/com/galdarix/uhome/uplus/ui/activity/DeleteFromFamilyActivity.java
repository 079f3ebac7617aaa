/*
 * Shows an alert saying the user was removed from the family named by the "familyName" intent
 * extra and lost control of other members' devices. The activity sets no layout of its own and
 * finishes only when the dialog's right button is tapped.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

/**
 * 被移除家庭提示
 */
public class DeleteFromFamilyActivity extends Activity {
	
	private Context mContext;
	private String familyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		familyName = getIntent().getStringExtra("familyName");
		showAlert();
	}
	
	private void showAlert() {
		
		MAlertDialog alert = new MAlertDialog(mContext, 1,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.right_btn:
							finish();
							break;
						default:
							break;
						}
					}
				});
		alert.show();
		alert.getMsg().setText("您已经被移出"+familyName+"家庭，您失去了"+familyName+"家庭中其他成员设备的控制权");
		alert.getRightButton().setText(R.string.haveknow);
	}
}
