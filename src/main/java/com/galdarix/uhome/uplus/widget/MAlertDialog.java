/*
 * A custom-styled dialog with one, two or three buttons whose views are bound only in onCreate,
 * which runs when the dialog is first shown. Callers therefore call show() before setting title,
 * message or button text. Every button click dismisses the dialog and then forwards the clicked
 * View to one DialogClickListener, which tells buttons apart by view ID.
 */
package com.galdarix.uhome.uplus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

/**
 * 
 * 自定义AlertDialog
 */
public class MAlertDialog extends Dialog implements View.OnClickListener {
    private TextView alertTitle, alertMsg;
    private Button left_btn, middle_btn, right_btn;
    private DialogClickListener mDialogClickListener;
    /**
     * Holds SINGLE_BUTTON, DOUBLE_BUTTON or THREE_BUTTON. Any other value inflates no layout, so
     * every getter returns null.
     */
    private int sum_buttons;
    public static final int SINGLE_BUTTON = 1;
    public static final int DOUBLE_BUTTON = 2;
    public static final int THREE_BUTTON = 3;

    /**
     * 自定义对话框
     * 
     * @param context
     */
    public MAlertDialog(Context context, int buttons,
            DialogClickListener myOnClick) {
        super(context, R.style.CustomAlertDialog);
        mDialogClickListener = myOnClick;
        setCancelable(true);
        sum_buttons = buttons;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (sum_buttons) {
        case DOUBLE_BUTTON:
            setContentView(R.layout.alertdialog_double_btn);
            alertTitle = (TextView) findViewById(R.id.alert_dialog_title);
            alertMsg = (TextView) findViewById(R.id.alert_dialog_msg);
            left_btn = (Button) findViewById(R.id.left_btn);
            right_btn = (Button) findViewById(R.id.right_btn);
            left_btn.setOnClickListener(this);
            right_btn.setOnClickListener(this);
            break;
        // Single-button mode binds only right_btn, so getLeftButton and getMiddleButton return
        // null.
        case SINGLE_BUTTON:
            setContentView(R.layout.alertdialog_single_btn);
            alertTitle = (TextView) findViewById(R.id.alert_dialog_title);
            alertMsg = (TextView) findViewById(R.id.alert_dialog_msg);
            right_btn = (Button) findViewById(R.id.right_btn);
            right_btn.setOnClickListener(this);

            break;
        // Three-button mode uses the first_btn, second_btn and third_btn IDs and binds no title or
        // message, so getTitle and getMsg return null. Listeners must check these IDs rather than
        // left_btn or right_btn.
        case THREE_BUTTON:
            setContentView(R.layout.alertdialog_three_btn);
            left_btn = (Button) findViewById(R.id.first_btn);
            middle_btn = (Button) findViewById(R.id.second_btn);
            right_btn = (Button) findViewById(R.id.third_btn);
            left_btn.setOnClickListener(this);
            middle_btn.setOnClickListener(this);
            right_btn.setOnClickListener(this);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // 注意，一旦点击事件，可能需要把对话框消失掉
        this.dismiss();
        // The listener must be non-null. It receives the button View after dismissal has been
        // requested.
        mDialogClickListener.onClick(v);
    }

    /**
     * 左边按钮
     * 
     * @return
     */
    public Button getLeftButton() {
        return left_btn;
    }

    /**
     * 右边按钮
     * 
     * @return
     */
    public Button getRightButton() {
        return right_btn;
    }

    /**
     * 中间按钮
     * 
     * @return
     */
    public Button getMiddleButton() {
        return middle_btn;
    }

    /**
     * 自定义Dialog点击回调函数接口
     * 
     */
    public interface DialogClickListener {
        void onClick(View v);
    }

    /**
     * 标题
     * 
     * @return
     */
    public TextView getTitle() {
        return alertTitle;
    }

    /**
     * 消息内容
     * 
     * @return
     */
    public TextView getMsg() {
        return alertMsg;
    }
    
    @Override
    public void show() {
        // Any exception from Dialog.show is printed and swallowed, so the caller carries on as if
        // the dialog appeared.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
