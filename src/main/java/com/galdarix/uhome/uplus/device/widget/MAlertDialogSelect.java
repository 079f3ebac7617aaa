/*
 * Builds a dialog whose content layout and theme are picked by a location constant passed to the
 * constructor. Only the bottom variant wires a button; its click dismisses the dialog and then
 * notifies the registered listener. show logs failures instead of throwing, and setDialogAttr
 * sizes a dialog's window to the full screen width and two fifths of the screen height, at the
 * bottom.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Class describe: 自定义AlertDialog.
 */
public class MAlertDialogSelect extends Dialog implements View.OnClickListener {
    /**屏幕中心*/
	public static final int DIALOG_LOCATON_CENTER 	= 0;
	/**屏幕底部*/
	public static final int DIALOG_LOCATON_BOTTOM 	= 1;
	/**屏幕中部（偏下）*/
	public static final int DIALOG_LOCATON_BODY 	= 2;
	/**绑定时用户是否为组织成员*/
	public static final int DIALOG_GROUP_REQUEST 	= 3;
	/**绑定提示*/
	public static final int DIALOG_BIND_TIPS 	    = 4;

	public static final int DIALOG_GROUP_NO 	    = 5;

	private DialogClickListener mDialogClickListener;

	private TextView rightBtn;

	public static interface DialogClickListener{
		public void onClick(View v);
	}

	public void setDialogClickListener(DialogClickListener listener) {
		this.mDialogClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first; with no listener set, the click only closes the dialog.
		this.dismiss();
		if (mDialogClickListener != null) {
			mDialogClickListener.onClick(v);
		}

	}

	public MAlertDialogSelect(Context context, int location){
		super(context, R.style.CustomAlertDialog);

		setCancelable(true);

		// Any value not listed leaves the dialog without a content view.
		switch (location) {
			case DIALOG_LOCATON_CENTER:{
				setContentView(R.layout.dialog_choose_location);
			}
			break;
			case DIALOG_LOCATON_BOTTOM:{
				// The theme is set on the context before inflating, so the inflated views pick it
				// up.
				getContext().setTheme(R.style.DeviceTypeDialog);
				LayoutInflater layoutItem=LayoutInflater.from(getContext());
		        View convertView = layoutItem.inflate(R.layout.alertdialog_select_bottom,null);
				setContentView(convertView);
				// rightBtn is assigned only here, so it stays null for every other location.
				rightBtn = (TextView) findViewById(R.id.right_btn);
				rightBtn.setOnClickListener(this);
			}
			break;
			case DIALOG_LOCATON_BODY:{
				getContext().setTheme(R.style.CustDeviceTypeDialog);
				LayoutInflater view=LayoutInflater.from(getContext());
		    	View viewParent = view.inflate(R.layout.device_manually_view, null);
				setContentView(viewParent);
			}
			break;
			case DIALOG_GROUP_REQUEST:{
				getContext().setTheme(R.style.CustDeviceTypeDialog);
				setContentView(R.layout.groups_requst_view);
			}
			break;
			case DIALOG_BIND_TIPS:{
				setContentView(R.layout.dialog_bind_tips_icon);
			}
			break;
			case DIALOG_GROUP_NO:{
				getContext().setTheme(R.style.CustDeviceTypeDialog);

				setContentView(R.layout.com_group_request_view);
			}
            break;

			default:
			break;
		}
	}

	@Override
	public void show(){
		try{
			// Any exception from showing is logged with its message only, and the dialog stays
			// hidden.
			super.show();
		}catch(Exception e){
			Log.logger().error("TAG","show dialog error the message is " + e.getMessage());
		}
	}

	/**
	 * Acts on the dialog argument, not necessarily on this one. Example: a 1080 by 1920 display
	 * gives a window 1080 pixels wide and 768 high, anchored to the bottom.
	 */
	public void setDialogAttr(MAlertDialogSelect dialog,Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.heightPixels*(2)/5;
		layoutParams.gravity = Gravity.BOTTOM ;
		window.setAttributes(layoutParams);
	}

}
