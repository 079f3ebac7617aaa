/*
 * Shows the board layout and, from doSearch, opens a MAlertDialog filled with test title, message
 * and right-button texts.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public class BbsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_activity);
	}
	
	/**
	 * The texts are applied after show(). The click listener only reads the clicked view's id and
	 * takes no other action.
	 */
	public void doSearch(View s) {
		MAlertDialog dlg = new MAlertDialog(this, 1,new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				view.getId();
			}
		});
		dlg.show();
		dlg.getTitle().setText(R.string.test_title);
		dlg.getMsg().setText(R.string.test_msg);
		dlg.getRightButton().setText(R.string.test_right);	
	}
}
