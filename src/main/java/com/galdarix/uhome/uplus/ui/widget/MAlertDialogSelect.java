/*
 * Dialog whose content layout is chosen by the type constant passed to the constructor. Only the
 * bottom type wires right_btn to onClick, which dismisses the dialog and then forwards the clicked
 * view to an optional listener. show() logs exceptions from the platform instead of throwing them.
 * setDialogAttr sizes a given dialog's window to the full screen width and two fifths of its
 * height, aligned with the bottom.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;

/**
 * @Description: 自定义对话框
 */
public class MAlertDialogSelect extends Dialog implements
        android.view.View.OnClickListener {

    public static final int DIALOG_LOCATON_CENTER = 0;// 选间弹框
    public static final int DIALOG_LOCATON_BOTTOM = 1;// 选类型底部弹框
    public static final int DIALOG_LOCATON_BODY = 2;// 选类型体部弹框
    public static final int DIALOG_GROUP_REQUEST = 3;//拼团全屏弹出框
    public static final int DIALOG_BIND_TIPS = 4;// 绑定二维码提示
    public static final int DIALOG_GROUP_NO = 5;//大家电 拼团
    /**
     * Assigned only for DIALOG_LOCATON_BOTTOM; null for every other type.
     */
    private TextView rightBtn;
    private DialogClickListener mDialogClickListener;


    public interface DialogClickListener {
        void onClick(View view);

    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog closes even when no listener is set.
        dismiss();
        if (mDialogClickListener != null) {
            mDialogClickListener.onClick(v);
        }
    }

    public MAlertDialogSelect(Context context,int type) {
        super(context, R.style.CustomAlertDialog);
        // Lets the back key cancel the dialog.
        this.setCancelable(true);
        View root = null;
        switch (type) {
            case DIALOG_LOCATON_CENTER:
                setContentView(R.layout.dialog_choose_location);
                break;
            case DIALOG_GROUP_REQUEST:
                // The theme is set on the dialog's context before the layout so the layout
                // inflates with it.
                getContext().setTheme(R.style.CustDeviceTypeDialog);
                setContentView(R.layout.groups_requst_view);
                break;
            case DIALOG_GROUP_NO:
                getContext().setTheme(R.style.CustDeviceTypeDialog);
                setContentView(R.layout.com_group_request_view);
                break;
            case DIALOG_BIND_TIPS:
                setContentView(R.layout.dialog_bind_tips_icon);
                break;
            case DIALOG_LOCATON_BOTTOM:
                getContext().setTheme(R.style.DeviceTypeDialog);
                root = LayoutInflater.from(getContext()).inflate(R.layout.alertdialog_select_bottom,  null);
                setContentView(root);
                rightBtn = (TextView) findViewById(R.id.right_btn);
                rightBtn.setOnClickListener(this);
                break;
            case DIALOG_LOCATON_BODY:
                getContext().setTheme(R.style.CustDeviceTypeDialog);
                View viewParent=LayoutInflater.from(getContext()).inflate(R.layout.device_manually_view, null);
                setContentView(viewParent);
                break;
            // An unknown type leaves the dialog without any content view.
            default:

                break;
        }
    }

    @Override
    public void show() {
        try {
            // Exceptions such as an invalid window token are logged instead of passed to the
            // caller.
            super.show();
        } catch (Exception e) {
            Log.e("TAG", "show dialog error the message is " + e.getMessage());
        }
    }


    /**
     * @param dialog
     * @param context
     * @Description: 设置对话框的大小属性
     */
    public void setDialogAttr(MAlertDialogSelect dialog, Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);//获取屏幕的各种属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dm.widthPixels;//窗体宽度为屏幕宽度
        // Integer arithmetic; e.g. a 1920 px tall screen gives 1920 * 2 / 5 = 768 px.
        layoutParams.height = (int) (dm.heightPixels * 2 / 5);// 窗体高度为屏幕高度的2/5
        layoutParams.gravity = Gravity.BOTTOM;// 设置对话框底部和屏幕平齐
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(layoutParams);
    }
}
