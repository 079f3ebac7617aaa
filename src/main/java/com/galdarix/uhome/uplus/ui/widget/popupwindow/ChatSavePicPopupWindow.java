/*
 * Shows a full-width popup holding one line of text just above an anchor view, with the text
 * padded so it starts near the anchor's horizontal centre. The constructor inflates the layout,
 * sets up the window, and then binds the text view. A tap anywhere in the content runs the
 * caller's callback and then closes the popup.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class ChatSavePicPopupWindow extends PopupWindow{

    private Activity mContext;
    private LinearLayout linRoot;
    private final View contentView;
    TextView txtContent;

    public ChatSavePicPopupWindow(Activity context, String content){
        mContext = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_save_pic, null);

        initPop();
        initView(content);
    }

    private void initPop()
    {
        setContentView(contentView);

        //设置popupwindow弹出宽高
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with the background set below let a tap outside
        // the popup or the Back key close it.
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());
    }

    private void initView(String content)
    {
        linRoot = (LinearLayout)contentView.findViewById(R.id.lin_parent);

        txtContent = (TextView)contentView.findViewById(R.id.txt_content);
        txtContent.setText(content);
    }

    public void setOnClickListener(final  ChatSavePicPopupWindow.ClickListener listener)
    {
        // The listener sits on the whole inflated content view, so a tap anywhere inside the popup
        // counts. The callback runs before dismiss, and a null listener throws on the first tap.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
                ChatSavePicPopupWindow.this.dismiss();
            }
        });
    }

    public void show(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        txtContent.getHeight();
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size rather than the MATCH_PARENT width set on the window.
        getContentView().measure(0, 0);// 计算大小
        int popupHeight = getContentView().getMeasuredHeight();
        int popupWidth = getContentView().getMeasuredWidth();

        // Example: an anchor at x=100 that is 200 wide, with a popup content width of 80, gives
        // 100 + (200 - 80) / 2 = 160 px of left padding.
        int monkeyLeftPadding = location[0] + (view.getWidth() - popupWidth)/2;
        linRoot.setPadding(monkeyLeftPadding, 0, 0, 0);
        // The y value is the anchor's top minus the popup height, so the popup's bottom edge lands
        // on the anchor's top edge.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]-popupHeight);

    }

    public interface ClickListener
    {
        void onClick();
    }

    class PopDismissListener implements PopupWindow.OnDismissListener
    {
        public  void  onDismiss(){

        }
    }
}
