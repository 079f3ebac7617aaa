/*
 * Shows a dialog with a title, a message, a checkbox with tip text and one confirm button, and
 * reports the checkbox state when the button is tapped. onCreate binds the views and wires them:
 * the button confirms, the check row toggles the box, and each check change recolors the button
 * through refreshBtnOk. With forced checking on, the button shows grey and ignores taps until the
 * box is checked. Setters reach the views only after onCreate; unlike MAlertDialog, title and
 * message are not hidden on create.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

public class MCheckDialog extends UplusDialog {

    /**
     * Used for color resource lookups in refreshBtnOk.
     */
    private Context context;

    private TextView tvTitle;
    private EditText tvContent;
    private Button btn;
    private CheckBox checkBox;
    private TextView tvCheckTip;

    private OnCheckDialogClickListener checkDialogClickListener;
    //是否需要强制勾选
    private boolean isNeedForceCheck;

    public MCheckDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog_check);

        tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        tvContent = (EditText) findViewById(R.id.alert_dialog_msg);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        tvCheckTip = (TextView)findViewById(R.id.tv_check_tip);
        LinearLayout layoutCheck=(LinearLayout)findViewById(R.id.layout_check);

        btn = (Button) findViewById(R.id.right_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this,v);
                // Without a listener the tap does nothing, not even dismiss.
                if (checkDialogClickListener != null) {
                    if (isNeedForceCheck) {//需要强制勾选，将checkBox选中，才可以消失，否则不会dismiss
                        if (!checkBox.isChecked()) {
                            return;
                        }
                    }
                    // Dismisses first, then reports the current state; for example, with forced
                    // checking off and the box unchecked, the listener gets onBtnClick(false).
                    dismiss();
                    checkDialogClickListener.onBtnClick(checkBox.isChecked());
                }
            }
        });
        // Gravity rule: up to two lines centered, more aligned left. The listener stays
        // registered, so it re-runs on every layout pass.
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                //大于两行则靠左显示
                if(tvContent.getLineCount() <= 2) {
                    tvContent.setGravity(Gravity.CENTER);
                }else {
                    tvContent.setGravity(Gravity.LEFT);
                }
            }
        });

        // Tapping anywhere in the check row flips the box, which fires the change listener below.
        layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this,v);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ViewClickInjector.compoundButtonOnChecked(this,buttonView,isChecked);
                // Keeps the button color in step with the box, including changes made by
                // setDefaultChecked.
                refreshBtnOk();
            }
        });


    }

    //根据是否强制勾选和复选框，选择确定按钮的UI
    private void refreshBtnOk(){
        // Runs on check changes and from setIsNeedForceCheck, not in onCreate, so until one of
        // those happens the button keeps its layout color.
        if(context==null){return;}
        if(isNeedForceCheck){//如果强制勾选，则只在复选框选中的时候，正常显示
            if(checkBox!=null&&checkBox.isChecked()){//强制确认，且已选中
                ComponentManager.setRightTextUi(btn,context.getResources().getColor(R.color.light_blue));//设置选中的颜色
            }
            else{
                if(btn!=null){
                    btn.setTextColor(context.getResources().getColor(R.color.light_black));
                }
            }
        }
        else{//如果不强制勾选，则不管什么时候都是选中
            // Without forced checking, the button shows the active blue whether or not the box is
            // checked.
            ComponentManager.setRightTextUi(btn,context.getResources().getColor(R.color.light_blue));//设置选中的颜色
        }
    }



    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // A null or empty title keeps the layout's text; no visibility change is made here.
        if(tvTitle!=null&& !TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    @Override
    public void setContent(String msg) {
        super.setContent(msg);
        if(tvContent!=null&& !TextUtils.isEmpty(msg)){
            tvContent.setText(msg);
        }
    }

    @Override
    public void setButtonText(String... str) {
        super.setButtonText(str);
        // Only the first string is used, for the single button.
        if(btn!=null&& !TextUtils.isEmpty(str[0])){
            btn.setText(str[0]);
        }
    }

    @Override
    public void setCheckHit(String str) {
        super.setCheckHit(str);
        // A null or empty hint keeps the layout's tip text.
        if(tvCheckTip!=null&& !TextUtils.isEmpty(str)){
            tvCheckTip.setText(str);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setDefaultChecked(boolean hasChecked) {
        super.setDefaultChecked(hasChecked);
        if (checkBox != null) {
            // CompoundButton fires the change listener, and so refreshBtnOk, only when the state
            // actually changes.
            checkBox.setChecked(hasChecked);
        }
    }

    @Override
    public void setOnCheckDialogListener(OnCheckDialogClickListener checkDialogClickListener) {
        super.setOnCheckDialogListener(checkDialogClickListener);
        this.checkDialogClickListener = checkDialogClickListener;
    }

    @Override
    public void setIsNeedForceCheck(boolean isNeedForceCheck) {
        super.setIsNeedForceCheck(isNeedForceCheck);
        // Stored before refreshBtnOk reads it, so the recolor uses the new mode.
        this.isNeedForceCheck = isNeedForceCheck;
        refreshBtnOk();//动态刷新

    }
}
