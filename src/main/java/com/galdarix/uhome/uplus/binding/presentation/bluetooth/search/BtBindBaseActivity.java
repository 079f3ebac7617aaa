/*
 * Base activity for the Bluetooth binding screens that provides a shared "abandon binding?"
 * confirmation dialog. Subclasses call showAbandonDialog(). In that dialog, the left button only
 * closes the dialog, and the right button asks UpActivityManager to finish the Bluetooth binding
 * activities.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

public class BtBindBaseActivity extends Activity{

    /**
     * Kept as a field so that the click listener can dismiss this exact dialog; each call to
     * showAbandonDialog replaces it with a new instance.
     */
    private MAlertDialog mAbandonBindDialog = null;

    protected  void showAbandonDialog() {
        // 2: dialog with left and right buttons
        mAbandonBindDialog = new MAlertDialog(this,
            2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.left_btn) {
                    mAbandonBindDialog.dismiss();
                } else if (id == R.id.right_btn) {
                    //放弃绑定
                    UpActivityManager.getInstance().finishBtBindActivitys();
                }
            }
        });

        // The title, message and button labels are filled in only after show(), through the
        // dialog's own view getters.
        mAbandonBindDialog.show();
        mAbandonBindDialog.getTitle().setText(R.string.alert_title);
        mAbandonBindDialog.getMsg().setText(R.string.if_abandon_binding);
        mAbandonBindDialog.getLeftButton().setText(R.string.no);
        mAbandonBindDialog.getRightButton().setText(R.string.yes);

    }
}
