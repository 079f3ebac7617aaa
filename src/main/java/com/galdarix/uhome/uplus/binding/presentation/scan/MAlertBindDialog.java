/*
 * Builds a styled, cancelable alert dialog whose layout is chosen by the button count given at
 * construction. Only DOUBLE_BUTTON inflates a layout and looks up title, message, tips and both
 * buttons; for any other count the view fields stay null. Clicks on tips or either button dismiss
 * the dialog and then hand the clicked view to the listener, which can tell them apart by id.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.R;

/**
 * Dialog - AlertDialog.
 * 
 */
public class MAlertBindDialog extends Dialog implements View.OnClickListener {
	
	private static final String TAG = MAlertBindDialog.class.getSimpleName();

	protected TextView dialogTitle;
	protected TextView dialogMsg;
	protected TextView dialogTips;
	protected Button btnLeft;
	protected Button btnRight;

	/**
	 * Holds SINGLE_BUTTON, DOUBLE_BUTTON or THREE_BUTTON; only DOUBLE_BUTTON is acted on in
	 * onCreate.
	 */
	private int sumButtons;

	private DialogClickListener mDialogClickListener;

	private View contentView;
	
	public static final int SINGLE_BUTTON = 1;

	public static final int DOUBLE_BUTTON = 2;

	public static final int THREE_BUTTON = 3;

	public MAlertBindDialog(Context context, int sumButtons) {
		super(context, R.style.CustomAlertDialog);
		this.setCancelable(true);
		this.sumButtons = sumButtons;
	}

	public MAlertBindDialog(Context context, int sumButtons, DialogClickListener listener) {
		super(context, R.style.CustomAlertDialog);
		this.mDialogClickListener = listener;
		this.setCancelable(true);
		this.sumButtons = sumButtons;
	}

	public MAlertBindDialog(Context context, int sumButtons, View view, DialogClickListener listener) {
		super(context, R.style.CustomAlertDialog);
		this.mDialogClickListener = listener;
		this.setCancelable(true);
		this.sumButtons = sumButtons;
		contentView = view;
	}

	/**
	 * Runs on the first show, so the view getters below return null until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch (sumButtons) {
		case DOUBLE_BUTTON:
			setContentView(R.layout.dialog_double_btn);
			this.dialogTitle = (TextView) findViewById(R.id.dialog_title);
			this.dialogMsg = (TextView) findViewById(R.id.dialog_msg);
			this.dialogTips = (TextView) findViewById(R.id.dialog_tips);
			this.btnLeft = (Button) findViewById(R.id.left_btn);
			this.btnRight = (Button) findViewById(R.id.right_btn);

			this.dialogTips.setOnClickListener(this);
			this.btnLeft.setOnClickListener(this);
			this.btnRight.setOnClickListener(this);

			break;

		default:
			break;
		}

	}

	/**
	 * Call before show, since the window type is read when the window is added.
	 */
	public void setSystemAlertType() {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the listener runs after the dialog is already closing.
		this.dismiss();

		if (mDialogClickListener != null) {
			mDialogClickListener.onClick(v);
		}
	}

	public Button getLeftButton() {
		return btnLeft;
	}

	public Button getRightButton() {
		return btnRight;
	}

	public TextView getTitle(){
		return dialogTitle;
	}
	
	public TextView getMsg(){
		return dialogMsg;
	}
	
	public TextView getTips(){
		return dialogTips;
	}
	
	/**
	 * Replaces any listener given to a constructor; a null listener makes clicks only dismiss.
	 */
	public void setDialogClickListener(DialogClickListener dialogClickListener) {
		this.mDialogClickListener = dialogClickListener;
	}

	/**
	 * 
	 * 为监听dialog按钮事件监听回调函数.
	 * 
	 * 
	 */
	public interface DialogClickListener {

		/**
		 * 点击事件监听.
		 * 
		 * @param V
		 */
		public void onClick(View V);

	}

	@Override
	public void show() {
		// Any exception from showing, for example when the owning window is gone, is logged
		// instead of thrown, so the dialog just does not appear.
		try {
			super.show();
		} catch (Exception e) {
			Log.logger().error(TAG, "show dialog error the message is " + e.getMessage());
		}
	}

	
	
}
