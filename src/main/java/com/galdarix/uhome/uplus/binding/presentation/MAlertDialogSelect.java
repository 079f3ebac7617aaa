/*
 * A reusable dialog whose content layout is chosen by the location constant given to the
 * constructor. Only the bottom variant wires a button: tapping it dismisses the dialog, then
 * forwards the view to the registered DialogClickListener. show() catches exceptions from showing
 * the window and logs them instead of passing them on. setDialogAttr sizes the window of a given
 * dialog to the full screen width and two fifths of the height, pinned to the bottom.
 */
package com.galdarix.uhome.uplus.binding.presentation;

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
import com.galdarix.uhome.uplus.binding.R;

/**
 * 选择dialog的时候可以重用
 **/

public class MAlertDialogSelect extends Dialog implements View.OnClickListener{
    //标识dialog位置的常量
    public static final int DIALOG_LOCATON_CENTER = 0;
    public static final int DIALOG_LOCATON_BOTTOM = 1;
    public static final int DIALOG_SCAN_TIPS = 3;
    public static final int DIALOG_BIND_TIPS = 4;

    //右按钮
    private TextView rightBtn;
    /**
     * May stay null; onClick checks before forwarding.
     */
    private DialogClickListener mDialogClickListener;

    public interface DialogClickListener{
        void onClick(View view);
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the listener runs with the dialog already closed.
        this.dismiss();
        if (mDialogClickListener != null) {
            mDialogClickListener.onClick(view);
        }
    }

    /**
     * 构造器
     * @param context
     * @param location
     */
    public MAlertDialogSelect(Context context,int location) {
        super(context,R.style.CustomAlertDialog);
        //按返回键是否可以取消,默认为true
        setCancelable(true);
        // Any location not handled below leaves the dialog with no content view from this
        // constructor.
        switch (location){
            case DIALOG_LOCATON_CENTER:
                setContentView(R.layout.dialog_choose_location);
                break;
            case DIALOG_LOCATON_BOTTOM:
                // The theme is applied to the dialog's context before inflating, so the inflater
                // built from that context resolves the layout against the new theme.
                getContext().setTheme(R.style.DeviceTypeDialog);
                LayoutInflater layoutItem=LayoutInflater.from(getContext());
                View convertView = null;
                convertView = layoutItem.inflate(R.layout.alertdialog_select_bottom,null);
                setContentView(convertView);
                // Only this layout's right_btn is hooked to onClick, so the listener fires only
                // for the bottom variant.
                rightBtn = (TextView)findViewById(R.id.right_btn);
                rightBtn.setOnClickListener(this);
            break;
            //扫描提示
            case DIALOG_SCAN_TIPS:
                setContentView(R.layout.activity_scan_tips);
                break;
            //绑定提示
            case DIALOG_BIND_TIPS:
                setContentView(R.layout.dialog_bind_tips_icon);
                break;
            default:
                break;
        }
    }

    @Override
    public void show(){
        try {
            // A failure while showing is logged and swallowed, so the caller carries on with the
            // dialog not shown.
            super.show();
        }catch (Exception e){
            Log.logger().error("TAG","show dialog error the message is "+e.getMessage());
        }
    };

    public void setDialogAttr(MAlertDialogSelect dialog, Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the activity's default display, not from the dialog. For example, a
        // 1080x1920 screen gives a window of 1080 by 768 pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        // 宽度为全屏
        p.width = dm.widthPixels;
        // 高度为屏幕2/5
        p.height = dm.heightPixels * 2 / 5;
        // 设置显示位置为底部
        p.gravity = Gravity.BOTTOM;

        // The edited attributes take effect only once they are written back to the window.
        dialogWindow.setAttributes(p);

    }
}
