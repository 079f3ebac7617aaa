/*
 * Shows a centered alert dialog with one, two or three buttons; the count is fixed in the
 * constructor. onCreate runs when the dialog is first created, usually on show. It inflates the
 * layout for that count, binds the views, hides the title, title line and message, and routes
 * every button to onClick. Until onCreate runs, the view fields are null, so setTitle, setContent,
 * setButtonText and the getters reach the views only afterwards. onClick dismisses the dialog
 * (unless disabled), calls the generic DialogClickListener, then calls the listener that matches
 * the button count.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

public class MAlertDialog extends UplusDialog implements View.OnClickListener {


    protected View lineTitle;
    protected TextView tvTitle;
    /**
     * The message is an EditText that starts GONE; setContent with non-empty text, or getMsg,
     * makes it visible.
     */
    protected EditText tvContent;

    /**
     * Null in single-button mode, where only the right button is bound.
     */
    protected Button btnLeft; //左边按钮
    /**
     * Bound only in three-button mode; null otherwise.
     */
    protected Button btnMiddle;//中间按钮
    protected Button btnRight;//右边按钮
    /**
     * Selects both the layout in onCreate and the listener dispatch in onClick, so it must not
     * change after construction; a value outside 1..3 inflates no layout and leaves every view
     * field null.
     */
    private int sumButtons; //按钮个数
    public static final int SINGLE_BUTTON = 1;
    public static final int DOUBLE_BUTTON = 2;
    public static final int THREE_BUTTON = 3;

    private OnDoubleBtnClickListener doubleBtnClickListener;
    private OnSingleBtnClickListener singleBtnClickListener;
    private OnThreeBtnClickListener threeBtnClickListener;
    private DialogClickListener mDialogClickListener;
    private boolean isNeedCancelAble = true;//点击按钮之后，dialog是否消失

    public MAlertDialog(Context context, int sumButtons) {
        super(context, R.style.CustomAlertDialog);
        this.sumButtons = sumButtons;
    }


    public MAlertDialog(Context context, int sumButtons, View detailView, DialogClickListener listener) {
        super(context, R.style.CustomAlertDialog);
        this.mDialogClickListener = listener;
        setCancelable(true);
        this.sumButtons = sumButtons;
    }

    public MAlertDialog(Context context, int sumButtons, DialogClickListener listener) {
        super(context, R.style.CustomAlertDialog);
        this.mDialogClickListener = listener;
        this.sumButtons = sumButtons;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every case binds the same title, line and message ids; only the button ids differ
        // (left_btn/right_btn versus first_btn/second_btn/third_btn), and the click handlers below
        // test exactly those ids.
        switch (sumButtons) {
            case SINGLE_BUTTON:
                setContentView(R.layout.phone_alertdialog_single_btn);
                tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.alert_dialog_msg);
                btnRight = (Button) findViewById(R.id.right_btn);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;
            case DOUBLE_BUTTON:
                setContentView(R.layout.phone_alertdialog_double_btn);
                tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.alert_dialog_msg);
                btnLeft = (Button) findViewById(R.id.left_btn);
                btnRight = (Button) findViewById(R.id.right_btn);
                btnLeft.setOnClickListener(MAlertDialog.this);
                btnRight.setOnClickListener(MAlertDialog.this);
                handleContentGravity();
                break;
            case THREE_BUTTON:
                setContentView(R.layout.phone_alertdialog_three_btn);
                tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.alert_dialog_msg);
                btnLeft = (Button) findViewById(R.id.first_btn);
                btnMiddle=(Button)findViewById(R.id.second_btn);
                btnRight = (Button) findViewById(R.id.third_btn);
                btnLeft.setOnClickListener(MAlertDialog.this);
                btnMiddle.setOnClickListener(MAlertDialog.this);
                btnRight.setOnClickListener(MAlertDialog.this);
                handleContentGravity();
                break;
        }

        // Hidden by default; GONE takes no layout space, and setTitle, setContent or the getters
        // make these views visible again.
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
        if (lineTitle != null) {
            lineTitle.setVisibility(View.GONE);
        }
        if (tvContent != null) {
            tvContent.setVisibility(View.GONE);
        }

        // Buttons not bound in the current mode are passed as null here.
        ComponentManager.setTextUi(btnLeft,btnMiddle,btnRight);
    }

    /**
     * The layout listener is never removed, so gravity is recomputed after every layout pass, for
     * example after setContent changes the text: a two-line message stays centered, and a
     * three-line one aligns left.
     */
    private void handleContentGravity() {
        if(tvContent == null) {
            return;
        }

        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
    }

    /**
     * The window type only applies if it is set before the window is added, so call this before
     * show().
     */
    public void setSystemAlertType(){
        Window window=this.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_TOAST);//2005
    }

    /**
     * @param isNeedCancelAble 点击选择按钮之后，对话框是否需要消失
     */
    public void setNeedCancelAble(boolean isNeedCancelAble) {
        // Passing true only stores the flag; it does not undo an earlier setCancelable(false) or
        // setCanceledOnTouchOutside(false).
        this.isNeedCancelAble = isNeedCancelAble;
        if (!isNeedCancelAble) {
            setCancelable(false);//不允许用户点击返回按钮取消 dialog
            setCanceledOnTouchOutside(false);//不允许点击屏幕之外的区域取消 dialog
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO autotrack SDK before any handling.
        ViewClickInjector.viewOnClick(this,v);
        // The dialog is dismissed before either listener runs.
        if (isNeedCancelAble) {
            dismiss();
        }
        // The generic listener receives every button click with its view; the count-specific
        // listener below is called as well, not instead.
        if (mDialogClickListener != null) {
            mDialogClickListener.onClick(v);
        }
        // Dispatch follows sumButtons, not which listener is set; for example, a two-button dialog
        // only ever calls the double listener, even if a three-button listener was registered.
        switch (sumButtons) {
            case SINGLE_BUTTON:
                handleOneBtnClick();
                break;
            case DOUBLE_BUTTON:
                handleTwoBtnClick(v);
                break;
            case THREE_BUTTON:
                handleThreeBtnClick(v);
        }

    }

    //处理三个按钮点击事件
    private void handleThreeBtnClick(View v) {
        // Any view other than first_btn or second_btn is treated as the right button.
        if(threeBtnClickListener!=null){
            if(v.getId()==R.id.first_btn){
                threeBtnClickListener.onLeftBtnClick();
            }else if(v.getId()==R.id.second_btn){
                threeBtnClickListener.onMidBtnClick();
            }else {
                threeBtnClickListener.onRightBtnClick();
            }
        }
    }

    //处理俩个按钮点击事件
    private void handleTwoBtnClick(View v) {
        if (doubleBtnClickListener != null) {
            // Any view whose id is not left_btn is treated as the right button.
            if (v.getId() == R.id.left_btn) {
                doubleBtnClickListener.onLeftBtnClick();
            } else {
                doubleBtnClickListener.onRightBtnClick();
            }
        }
    }

    //处理一个按钮点击事件
    private void handleOneBtnClick() {
        if (singleBtnClickListener != null) {
            singleBtnClickListener.onSingleBtnClick();
        }
    }

    public Button getLeftButton() {
        return btnLeft;
    }

    public Button getRightButton() {
        return btnRight;
    }

    public Button getMiddleButton(){
        return btnMiddle;
    }

    /**
     * Side effect: makes the title visible. Returns null before onCreate has run.
     */
    public TextView getTitle() {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        return tvTitle;
    }

    /**
     * Side effect: makes the title divider visible; null before onCreate.
     */
    public View getLineTitle(){
        if(lineTitle != null){
            lineTitle.setVisibility(View.VISIBLE);
        }
        return lineTitle;
    }

    /**
     * Side effect: makes the message visible; null before onCreate.
     */
    public TextView getMsg() {
        if (tvContent != null) {
            tvContent.setVisibility(View.VISIBLE);
        }
        return tvContent;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    /**
     * 对话框按钮点击监听
     */
    public interface DialogClickListener {
        void onClick(View v);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setButtonText(String... str) {
        super.setButtonText(str);
        // Texts are assigned by how many are passed: one labels only the right button, two label
        // left then right, three label left, middle, right. Any other count reaches only super;
        // for example, ("Cancel", "OK") gives left "Cancel" and right "OK".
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
            case 3:
                if(btnLeft !=null){
                    btnLeft.setText(str[0]);
                }
                if(btnMiddle != null){
                    btnMiddle.setText(str[1]);
                }
                if(btnRight !=null){
                    btnRight.setText(str[2]);
                }
                break;
        }
    }

    @Override
    public void setContent(String msg) {
        super.setContent(msg);
        // A null or empty msg leaves the message hidden and its previous text unchanged.
        if (tvContent != null && !TextUtils.isEmpty(msg)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(msg);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // A null or empty title leaves the title hidden and unchanged.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    @Override
    public void setOnSingleBtnClickListener(OnSingleBtnClickListener singleBtnClickListener) {
        super.setOnSingleBtnClickListener(singleBtnClickListener);
        // Kept locally because onClick dispatches from this field; super also receives it.
        this.singleBtnClickListener = singleBtnClickListener;
    }

    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener doubleBtnClickListener) {
        super.setOnDoubleBtnClickListener(doubleBtnClickListener);
        this.doubleBtnClickListener = doubleBtnClickListener;
    }

    @Override
    public void setOnThreeBtnClickListener(OnThreeBtnClickListener threeBtnClickListener) {
        super.setOnThreeBtnClickListener(threeBtnClickListener);
        this.threeBtnClickListener = threeBtnClickListener;
    }
}
