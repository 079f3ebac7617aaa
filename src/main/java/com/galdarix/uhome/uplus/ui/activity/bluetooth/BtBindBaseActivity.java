/*
 * Base for Bluetooth binding screens, giving subclasses a shared abandon-confirmation dialog
 * through showAbandonDialog.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public class BtBindBaseActivity extends UplusBaseActivity {
	private MAlertDialog mAbandonBindDialog = null;
	//弹出放弃提示框
	protected void showAbandonDialog() {
		// Left "No" only dismisses. Right "Yes" asks UpActivityManager to finish the Bluetooth
		// binding activities, without dismissing the dialog itself here.
		mAbandonBindDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.left_btn:
					mAbandonBindDialog.dismiss();
					break;
				case R.id.right_btn:
					UpActivityManager.getInstance().finishBtBindActivitys();
					break;
				}
			}
		});
		mAbandonBindDialog.show();
		mAbandonBindDialog.getTitle().setText(R.string.alert_title);
		mAbandonBindDialog.getMsg().setText(R.string.if_abandon_binding);
		mAbandonBindDialog.getLeftButton().setText(R.string.no);
		mAbandonBindDialog.getRightButton().setText(R.string.yes);
	}
}
