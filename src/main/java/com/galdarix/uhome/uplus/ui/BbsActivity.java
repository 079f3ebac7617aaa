/*
 * Shows the bbs layout, and doSearch opens an alert dialog filled with test title, message and
 * right-button strings.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

public class BbsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_activity);
    }

    public void doSearch(View s) {
        // The click listener only reads the clicked view's id, so pressing a button triggers no
        // action in this activity.
        MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                view.getId();
            }
        });
        dialog.show();
        // The texts are set after show(), in the same order the address screens use for
        // MAlertDialog.
        dialog.getTitle().setText(R.string.test_title);
        dialog.getMsg().setText(R.string.test_msg);
        dialog.getRightButton().setText(R.string.test_right);
    }
}
