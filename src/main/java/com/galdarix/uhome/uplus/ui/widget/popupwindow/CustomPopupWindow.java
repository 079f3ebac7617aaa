/*
 * Wraps PopupWindow around a caller-supplied layout and dims the host Activity's window to half
 * opacity while the popup shows, then restores full opacity on dismiss. The two-argument and
 * four-argument constructors size the window in dp, using 100 dp for any dimension passed as 0.
 * The three-argument constructor uses full width and content height instead. Each overridden show
 * method calls the superclass first and then dims.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galdarix.uhome.uplus.ui.widget.FancyCoverFlowViewUtil;

public class CustomPopupWindow extends PopupWindow {

    private Activity mContext;
    private View contentView;

    /**
     * Sizes are in dp and converted with dp2Px in initPop. Zero stands for the 100 dp default.
     */
    private int mHeight = 0;
    private int mWidth = 0;

    public CustomPopupWindow(Activity context, int layout){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(layout, null);
        contentView = view;

        initPop();
    }

    public CustomPopupWindow(Activity context, int layout, int width){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(layout, null);
        contentView = view;
        mWidth = width;

        initPopTitle();
    }

    /**
     * Height comes before width here. For example, (activity, layout, 50, 200) gives a popup 50 dp
     * tall and 200 dp wide.
     */
    public CustomPopupWindow(Activity context, int layout, int height, int width){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(layout, null);
        contentView = view;
        mWidth = width;
        mHeight = height;

        initPop();
    }

    private void initPop()
    {
        setContentView(contentView);

        //设置popupwindow弹出宽高
        setWidth(mWidth == 0 ? FancyCoverFlowViewUtil.dp2Px(mContext, 100) : FancyCoverFlowViewUtil.dp2Px(mContext, mWidth));
        // Example: mWidth 0 becomes dp2Px(100), while mWidth 200 becomes dp2Px(200). Height is
        // chosen the same way.
        setHeight(mHeight == 0 ? FancyCoverFlowViewUtil.dp2Px(mContext, 100) : FancyCoverFlowViewUtil.dp2Px(mContext, mHeight));
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initPopTitle()
    {
        setContentView(contentView);

        //设置popupwindow弹出宽高
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showAsDropDown(View anchor){
        super.showAsDropDown(anchor);

        backgroundAlpha(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff){
        super.showAsDropDown(anchor, xoff, yoff);

        backgroundAlpha(0.5f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x,int y){
        super.showAtLocation(parent, gravity, x, y);

        backgroundAlpha(0.5f);
    }

    class PopDismissListener implements PopupWindow.OnDismissListener
    {
        public  void  onDismiss(){
            // Restores full opacity however the popup closes, whether by an outside tap, the Back
            // key or an explicit dismiss().
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the alpha of the host Activity's whole window, not the popup's. It gets 0.5 on show
     * and 1 on dismiss. The attributes are read, edited and written back, because setAttributes is
     * what applies the change.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }
}
