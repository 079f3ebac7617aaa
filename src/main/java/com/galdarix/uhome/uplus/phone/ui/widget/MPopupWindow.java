/*
 * Builds a full-width popup over an Activity, either from a caller's view or from one of the
 * preset one-, two- or three-button layouts, and wires its buttons to one shared click listener.
 * Each constructor sets the fields first, then initDefaultView (when a button count is given),
 * then initParameters, then changeBackground. That last step dims the Activity's window as soon as
 * the popup is constructed, not when it is shown. The dim is undone by the dismiss listener or by
 * show() failing. The Context must be an Activity, because it is cast to one to reach the window.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.phone.R;

public class MPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * SINGLE_BUTTON through THREE_BUTTON pick a built-in layout that replaces any content view
     * passed in. SELECT_ADDRESS and BOTTOM_CONTENT_VIEW keep the caller's view and only wire its
     * close and save ids.
     */
    public static final int SINGLE_BUTTON = 1;

    public static final int DOUBLE_BUTTON = 2;

    public static final int THREE_BUTTON = 3;

    public static final int SELECT_ADDRESS = 4;
    public static final int BOTTOM_CONTENT_VIEW = 5;
    private TextView alertTitle;

    private TextView alertMsg;
    private Button btnLeft;
    private Button btnMiddle;
    private Button btnRight;
    private DialogClickListener mDialogClickListener;
    private Context mContext;
    private View contentView;
    /**
     * Zero in the two constructors that take only a view, which falls to the default branch, so no
     * click is wired there.
     */
    private int sumButtons;
    private static final String TAG = MPopupWindow.class.getSimpleName();

    public interface DialogClickListener {
        public void onClick(View v);
    }

    public MPopupWindow(Context context, View contentView) {
        super(context);
        this.mContext = context;
        this.contentView = contentView;
        initParameters();
        changeBackground();
    }

    public MPopupWindow(Context context, int contentView) {
        super(context);
        this.mContext = context;
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // popup size comes from initParameters instead.
        this.contentView = LayoutInflater.from(context).inflate(contentView, null, false);;
        initParameters();
        changeBackground();
    }

    public MPopupWindow(Context context, int sumButtons, DialogClickListener listener) {
        super(context);
        this.mContext = context;
        this.sumButtons = sumButtons;
        this.mDialogClickListener = listener;
        // Must run before initParameters, because for the preset counts it is what creates
        // contentView, and setContentView reads that field.
        initDefaultView();
        initParameters();
        changeBackground();
    }

    public MPopupWindow(Context context, int sumButtons, View contentView,
            DialogClickListener listener) {
        super(context);
        this.mContext = context;
        this.sumButtons = sumButtons;
        this.contentView = contentView;
        this.mDialogClickListener = listener;
        initDefaultView();
        initParameters();
        changeBackground();
    }

    /**
     * A non-null background together with focusable and outside-touchable lets a back press or a
     * touch outside the popup dismiss it, and every dismissal path ends in recoverBackground
     * through the listener below.
     */
    private void initParameters() {
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                recoverBackground();
            }
        });
    }

    /**
     * 初始popupwindow布局
     */
    private void initDefaultView() {
        // For SINGLE_BUTTON the single button is stored as btnRight, so getLeftButton returns
        // null. THREE_BUTTON finds no title or message views, so getTitle and getMsg return null
        // there.
        switch (sumButtons) {
            case SINGLE_BUTTON:
                contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.phone_popupwindow_single_btn, null, false);
                alertTitle = (TextView) contentView.findViewById(R.id.alert_dialog_title);
                alertMsg = (TextView) contentView.findViewById(R.id.alert_dialog_msg);
                btnRight = (Button) contentView.findViewById(R.id.right_btn);
                btnRight.setOnClickListener(this);
                break;
            case DOUBLE_BUTTON:
                contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.phone_popupwindow_double_btn, null, false);
                alertTitle = (TextView) contentView
                        .findViewById(R.id.alert_dialog_title);
                alertMsg = (TextView) contentView
                        .findViewById(R.id.alert_dialog_msg);
                btnLeft = (Button) contentView.findViewById(R.id.left_btn);
                btnRight = (Button) contentView.findViewById(R.id.right_btn);
                btnLeft.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                break;
            case THREE_BUTTON:
                contentView = LayoutInflater.from(mContext).inflate(
                        R.layout.phone_popupwindow_three_btn, null, false);
                btnLeft = (Button) contentView.findViewById(R.id.first_btn);
                btnMiddle = (Button) contentView.findViewById(R.id.second_btn);
                btnRight = (Button) contentView.findViewById(R.id.third_btn);
                btnLeft.setOnClickListener(this);
                btnMiddle.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                break;
            case SELECT_ADDRESS:
                // The early return and the following break both leave the method, so a null view
                // only skips the wiring; initParameters still runs with a null content view.
                if(contentView != null){
                    // The caller's view must contain both ids, or findViewById returns null and
                    // setOnClickListener throws.
                    TextView close = (TextView) contentView.findViewById(R.id.addr_picker_close);
                    TextView save = (TextView) contentView.findViewById(R.id.addr_picker_save);
                    close.setOnClickListener(this);
                    save.setOnClickListener(this);
                }else {
                    return;
                }
                break;
            case BOTTOM_CONTENT_VIEW:
                if(contentView != null){
                    TextView close = (TextView) contentView.findViewById(R.id.txt_close);
                    TextView save = (TextView) contentView.findViewById(R.id.txt_save);
                    close.setOnClickListener(this);
                    save.setOnClickListener(this);
                }else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // Dismisses before forwarding, so the background is already restored when the listener
        // runs. A listener is required whenever any button was wired here, since it is called
        // without a null check.
        dismiss();
        mDialogClickListener.onClick(v);
    }

    /**
     * 改变背景透明度
     */
    private void changeBackground() {
        // Changing the Activity window's alpha fades the whole screen behind the popup. For
        // example, 0.5f draws it at half opacity until recoverBackground sets 1f again.
        WindowManager.LayoutParams layoutParams = ((Activity) mContext)
                .getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(layoutParams);
    }

    /**
     * 恢复背景
     */
    private void recoverBackground() {
        WindowManager.LayoutParams layoutParams = ((Activity) mContext)
                .getWindow().getAttributes();
        layoutParams.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(layoutParams);
    }

    /**
     * 显示
     */
    @SuppressLint("InlinedApi")
    public void show(int gravity) {
        // The popup is anchored to the decor view with zero offsets, so gravity alone places it,
        // for example Gravity.BOTTOM for a bottom sheet.
        try {
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), gravity, 0, 0);
        } catch (Exception e) {
            // If showing throws, for instance because the Activity is finishing, the dim set in
            // the constructor would remain, so it is cleared here.
            Log.e(TAG, e.getMessage());
            recoverBackground();
        }
    }

    /**
     * 获取LeftButton实体
     * 
     * @return
     */
    public Button getLeftButton() {
        return btnLeft;
    }

    /**
     * 获取RightButton实体
     * 
     * @return
     */
    public Button getRightButton() {
        return btnRight;
    }

    /**
     * 获取MiddleButton实体
     * 
     * @return
     */
    public Button getMiddleButton() {
        return btnMiddle;
    }

    /**
     * 获取TitleTextView实体
     * 
     * @return
     */
    public TextView getTitle() {
        return alertTitle;
    }

    /**
     * 获取MsgTextView实体
     * 
     * @return
     */
    public TextView getMsg() {
        return alertMsg;
    }

}
