/*
 * Shows a two-button dialog near the bottom of the screen, with optional title, rounded image and
 * two message lines. onCreate binds the views, hides the title and both messages, and routes both
 * buttons to onClick. onClick dismisses the dialog unless that is disabled, then calls the
 * double-button listener. show sizes the window and lifts it off the bottom edge before handing
 * over to the base class. Setters change the views only after onCreate has run; before that, only
 * the base class receives the values.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

/**
 * 位于底部的提示框
 */

public class MBottomAlertDialog extends UplusDialog implements View.OnClickListener {
    private TextView tvTitle;
    private Button btnLeft; //左边按钮
    private Button btnRight;//右边按钮
    /**
     * Its initial visibility comes from the layout; setContentImg makes it visible.
     */
    private CornerImageView imageView;//圆角图片
    private TextView tvContent;
    private TextView tvContentMore;

    private boolean isNeedCancelAble = true;//点击按钮之后，dialog是否消失

    private OnDoubleBtnClickListener doubleBtnClickListener;
    public MBottomAlertDialog(Context context){
        super(context, R.style.CustomAlertDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog_bottom_double_btn);
        tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        tvTitle.setVisibility(View.GONE);
        btnLeft = (Button) findViewById(R.id.left_btn);
        btnRight = (Button) findViewById(R.id.right_btn);
        imageView = (CornerImageView) findViewById(R.id.iv_image);
        tvContent = (TextView)findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        tvContentMore=(TextView)findViewById(R.id.tv_content_more);
        tvContentMore.setVisibility(View.GONE);
        btnLeft.setOnClickListener(MBottomAlertDialog.this);
        btnRight.setOnClickListener(MBottomAlertDialog.this);

        // Null in the middle slot because this layout has no middle button.
        ComponentManager.setTextUi(btnLeft,null,btnRight);

    }

    @Override
    public void setCornerRadius(int radius) {
        // Applied to the image only once onCreate has bound it; earlier calls reach only super.
        super.setCornerRadius(radius);
        if(imageView != null) {
            imageView.setCornerRadius(radius);
        }
    }
    /**
     * @param isNeedCancelAble 点击选择按钮之后，对话框是否需要消失
     */
    public void setNeedCancelAble(boolean isNeedCancelAble) {
        this.isNeedCancelAble = isNeedCancelAble;
        // Passing true only stores the flag; it does not restore back-key or outside-touch
        // cancelling.
        if (!isNeedCancelAble) {
            setCancelable(false);//不允许用户点击返回按钮取消 dialog
            setCanceledOnTouchOutside(false);//不允许点击屏幕之外的区域取消 dialog
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this,v);
        if (isNeedCancelAble) {
            dismiss();
        }
        // There is no generic listener here; any view whose id is not left_btn counts as the right
        // button.
        handleTwoBtnClick(v);
    }

    //处理俩个按钮点击事件
    private void handleTwoBtnClick(View v) {
        if (doubleBtnClickListener != null) {
            if (v.getId() == R.id.left_btn) {
                doubleBtnClickListener.onLeftBtnClick();
            } else {
                doubleBtnClickListener.onRightBtnClick();
            }
        }
    }


    /**
     * 从对话框底部弹出
     */
    @Override
    public void show() {
        Window window = getWindow();
        // Without a window the method returns and the dialog is not shown.
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        //向上抬起一段距离
        params.y =  dp2px(20);
        // Width leaves a 12dp margin on each side. For example, at density 3.0 on a 1080px-wide
        // display: width 1080 - 36*2 = 1008px and y = 60px.
        int windowWidth = window.getWindowManager().getDefaultDisplay().getWidth();
        super.show(Gravity.BOTTOM, params, windowWidth - dp2px(12) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Uses the system display density and rounds to the nearest pixel; for example, 20dp at
     * density 2.625 gives (int)(52.5 + 0.5) = 53.
     */
    private int dp2px(float dpVal) {
        float density=Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpVal * density + 0.5f);
    }

    @Override
    public void setButtonText(String... str) {
        super.setButtonText(str);
        // One string labels only the right button; two label left then right; any other count
        // reaches only super.
        switch (str.length) {
            case 1:
                if (btnRight != null) {
                    btnRight.setText(str[0]);
                }
                break;
            case 2:
                if (btnLeft != null) {
                    btnLeft.setText(str[0]);
                }
                if (btnRight != null) {
                    btnRight.setText(str[1]);
                }
                break;
        }
    }


    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    @Override
    public void setContent(String msg, String msgMore) {
        super.setContent(msg, msgMore);
        // Each line is shown only when its own string is non-empty, so either can appear without
        // the other.
        if (tvContent != null && !TextUtils.isEmpty(msg)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(msg);
        }
        if (tvContentMore != null && !TextUtils.isEmpty(msgMore)) {
            tvContentMore.setVisibility(View.VISIBLE);
            tvContentMore.setText(msgMore);
        }
    }

    @Override
    public void setContentImg(Bitmap bitmap) {
        super.setContentImg(bitmap);
        // A null bitmap leaves the image view as it was.
        if (imageView != null&&bitmap!=null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }


    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener doubleBtnClickListener) {
        super.setOnDoubleBtnClickListener(doubleBtnClickListener);
        this.doubleBtnClickListener = doubleBtnClickListener;
    }
}
