/*
 * Builds a full-width popup over an Activity. It wraps a caller's view or layout, one of three
 * stock one-, two- or three-button layouts, or a caller's address-picker or bottom content view
 * whose close and save labels get wired in. Every constructor dims the host Activity window to
 * half alpha at once, and the dismiss listener set in initParameters restores it, so the window
 * stays dimmed until this popup is dismissed or show fails. Each wired click dismisses first, then
 * hands the clicked view to the DialogClickListener.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;

public class MPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = MPopupWindow.class.getSimpleName();
    /**
     * Codes 1 to 3 choose a stock layout in initDefaultView, while 4 and 5 only wire listeners
     * into a supplied content view.
     */
    public static final int SINGLE_BUTTON = 1; // 单个按钮的PopupWindow
    public static final int DOUBLE_BUTTON = 2; // 两个按钮的PopupWindow
    public static final int THREE_BUTTON = 3; // 三个按钮的PopupWindow
    public static final int SELECT_ADDRESS = 4;
    public static final int BOTTOM_CONTENT_VIEW = 5;//底部带有内容的自定义view
    private Context mContext;
    /**
     * Holds the layout code from the constants above; only the two listener constructors set it.
     */
    private int sumButtons;
    private View contentView;
    private Button btnLeft; //左边按钮
    private Button btnRight; //右边按钮
    private Button btnMiddle; //中间按钮
    private TextView alertTitle;
    private TextView alertMsg;

    private DialogClickListener mDialogClickListener;

    /**
     * Uses the given view as is, and no click is routed to onClick, so the caller must wire its
     * own buttons.
     */
    public MPopupWindow(Context context, View contentView) {
        super(context);
        this.mContext = context;
        this.contentView = contentView;
        initParameters();
        changeBackground();
    }
    /**
     * 使用布局ID实例化PopupWindow实例，按钮点击事件另外设置
     * @param context 上下文
     * @param layoutId 布局ID
     */
    public MPopupWindow(Context context, int layoutId) {
        super(context);
        this.mContext = context;
        // Inflates with no parent, so the root's XML layout params are not applied; width and
        // height come from initParameters instead.
        contentView = LayoutInflater.from(context).inflate(layoutId,null,false);
        initParameters();
        changeBackground();
    }


    /**
     * 使用按钮样式及回调接口,实例化PopupWindow实例。
     * （主要用于SINGLE_BUTTON and DOUBLE_BUTTON）
     * @param context 上下文
     * @param sumButtons 样式
     * @param listener 回调接口
     */
    public MPopupWindow(Context context, int sumButtons, DialogClickListener listener) {
        super(context);
        this.mContext = context;
        this.sumButtons = sumButtons;
        this.mDialogClickListener = listener;
        // initDefaultView must run before initParameters, because initParameters installs whatever
        // contentView holds at that point.
        initDefaultView();
        initParameters();
        changeBackground();
    }

    /**
     * 使用按钮样式、contentView及回调接口,实例化PopupWindow实例。
     * （主要用于SELECT_ADDRESS and BOTTOM_CONTENT_VIEW）
     * @param context 上下文
     * @param sumButtons 按钮数目
     * @param contentView 自定义的contentView
     * @param listener 回调接口
     */
    public MPopupWindow(Context context, int sumButtons, View contentView,DialogClickListener listener) {
        super(context);
        this.mContext = context;
        this.sumButtons = sumButtons;
        this.contentView = contentView;
        this.mDialogClickListener = listener;
        // For codes 1 to 3 the passed contentView is replaced by the inflated stock layout; for 4
        // and 5 it is kept and its close and save labels are wired to onClick.
        initDefaultView();
        initParameters();
        changeBackground();
    }

    /**
     * Shared by all constructors: the popup matches the parent width, wraps its content height,
     * takes focus and closes on an outside touch.
     */
    private void initParameters() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);// 获取焦点
        // 点击外部可PopupWindow消失
        setBackgroundDrawable(new BitmapDrawable()); // 点击窗口外可关闭PopupWindow
        setOutsideTouchable(true); // 触摸点击外部界面可使其消失
        // Runs on every dismissal, whether from onClick, an outside touch or a caller, so the
        // dimming from changeBackground is undone in each case.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recoverBackground();
            }
        });
    }

    private void initDefaultView() {
        // A code with no case, such as 0, matches nothing and leaves contentView and the button
        // fields unchanged.
        switch(sumButtons) {
            case SINGLE_BUTTON:
                contentView = LayoutInflater.from(mContext).
                        inflate(R.layout.popupwindow_single_btn,null,false);
                // Title and message exist only in the one- and two-button layouts, so getTitle and
                // getMsg return null for any other code.
                alertTitle = (TextView) contentView.findViewById(R.id.alert_dialog_title);
                alertMsg = (TextView) contentView.findViewById(R.id.alert_dialog_msg);
                btnRight = (Button) contentView.findViewById(R.id.right_btn);
                btnRight.setOnClickListener(this);
                break;
            case DOUBLE_BUTTON:
                contentView = LayoutInflater.from(mContext).
                        inflate(R.layout.popupwindow_double_btn,null,false);
                alertTitle = (TextView) contentView.findViewById(R.id.alert_dialog_title);
                alertMsg = (TextView) contentView.findViewById(R.id.alert_dialog_msg);
                btnLeft = (Button) contentView.findViewById(R.id.left_btn);
                btnRight = (Button) contentView.findViewById(R.id.right_btn);
                btnLeft.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                break;
            case THREE_BUTTON:
                contentView = LayoutInflater.from(mContext).
                        inflate(R.layout.popupwindow_three_btn,null,false);
                // The three-button layout has no title or message; its first, second and third
                // buttons map to the left, middle and right fields.
                btnLeft = (Button) contentView.findViewById(R.id.first_btn);
                btnMiddle = (Button) contentView.findViewById(R.id.second_btn);
                btnRight = (Button) contentView.findViewById(R.id.third_btn);
                btnLeft.setOnClickListener(this);
                btnMiddle.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                break;
            case SELECT_ADDRESS:
                // The supplied view must contain addr_picker_close and addr_picker_save, because
                // both lookups are cast and used without a check.
                if(contentView!=null){
                    ((TextView) contentView.findViewById(R.id.addr_picker_close)).setOnClickListener(this);
                    ((TextView) contentView.findViewById(R.id.addr_picker_save)).setOnClickListener(this);
                }
                break;
            case BOTTOM_CONTENT_VIEW:
                if(contentView!=null){
                    ((TextView) contentView.findViewById(R.id.txt_close)).setOnClickListener(this);
                    ((TextView) contentView.findViewById(R.id.txt_save)).setOnClickListener(this);
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Dismissing first fires the dismiss listener, so the window alpha is back to 1 before the
        // listener runs; the listener tells the buttons apart by the view it receives.
        this.dismiss();
        mDialogClickListener.onClick(v);
    }

    /*
    改变背景
     */
    @SuppressWarnings("deprecation")
    private void changeBackground() {
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        // mContext must be an Activity, as the cast requires; 0.5 makes the whole host window half
        // transparent.
        lp.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /*
    恢复背景
     */
    @SuppressWarnings("deprecation")
    private void recoverBackground() {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 在activity中显示PopupWindow
     */
    public void show(int gravity) {
        try {
            // Anchors to the decor view, so a gravity such as Gravity.BOTTOM is applied against
            // the whole window, with zero offsets.
            showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                    gravity, 0, 0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // No dismiss fires when showing fails, so the alpha set in the constructor is restored
            // here.
            recoverBackground();
        }

    }

    /**
     * 回调接口
     */
    public interface DialogClickListener{
        void onClick(View ret);
    }

    /* getter */
    public Button getLeftButton() {
        // Null unless the layout code was DOUBLE_BUTTON or THREE_BUTTON.
        return btnLeft;
    }

    public Button getRightButton() {
        // Null unless the layout code was 1, 2 or 3.
        return btnRight;
    }

    public Button getMiddleButton() {
        // Set only for THREE_BUTTON.
        return btnMiddle;
    }

    public TextView getTitle() {
        return alertTitle;
    }

    public TextView getMsg() {
        return alertMsg;
    }
}
