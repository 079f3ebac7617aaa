/*
 * Alert dialog that, when built with a button count of 2, replaces the MAlertDialog layout with a
 * connect-failure layout and rebinds the inherited title, message and button fields to that
 * layout's views. Any other count keeps the base dialog's layout.
 */
package com.galdarix.uhome.uplus.binding.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public class ConnectFialedDialog extends MAlertDialog {


    /**
     * Copy of the size argument that onCreate reads to pick the layout; every constructor sets it
     * right after super.
     */
    private int mBtnSize;

    public ConnectFialedDialog(Context context, int size) {
        super(context, size);
        this.mBtnSize = size;
    }

    public ConnectFialedDialog(Context context, int size, DialogClickListener listener) {
        super(context, size, listener);
        this.mBtnSize = size;
    }

    public ConnectFialedDialog(Context context, int size, View contentView, DialogClickListener listener) {
        super(context, size, contentView, listener);
        this.mBtnSize = size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // two-button dialogs use the custom failure layout
        if (mBtnSize == 2) {
            // setContentView discards the views the base onCreate bound, so each inherited field
            // must be looked up again in the new layout.
            setContentView(R.layout.connect_failed_dialog_layout);
            tvTitle = (TextView) findViewById(R.id.failed_dialog_title);
            tvContent = (EditText) findViewById(R.id.failed_dialog_msg);
            btnLeft = (Button) findViewById(R.id.failed_left_btn);
            btnRight = (Button) findViewById(R.id.failed_right_btn);
            // Clicks go to this dialog's inherited OnClickListener implementation; without this,
            // the new buttons would not respond.
            btnLeft.setOnClickListener(this);
            btnRight.setOnClickListener(this);
        }
    }
}
