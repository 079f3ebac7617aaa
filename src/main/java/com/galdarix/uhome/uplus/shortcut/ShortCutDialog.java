/*
 * Builds a centered dialog in the CustomAlertDialog style with an optional title, image, two text
 * lines, two buttons and a permission-help link. Views are looked up in onCreate, so the setters
 * do nothing until the dialog has been created, which Dialog.show() triggers on first show. The
 * title and both text lines start hidden and appear only when given non-empty text. show() then
 * sizes the window to 270/375 of the display width. Clicks on the buttons and the help link all go
 * to one OnDialogClickListener, which tells them apart by the clicked View.
 */
package com.galdarix.uhome.uplus.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.shortcut.util.DensityUtil;
import com.galdarix.uhome.uplus.ui.widget.CornerImageView;

public class ShortCutDialog extends Dialog implements View.OnClickListener {

    /**
     * Checked in dismiss(); when it is null, dismissal is skipped and an error is logged.
     */
    private Context context;

    private TextView tvTitle;
    private Button btnLeft;
    private Button btnRight;
    private CornerImageView imageView;
    private TextView tvContent;
    private TextView tvContentMore;
    private OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public ShortCutDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    /**
     * The theme argument is ignored; all three constructors apply CustomAlertDialog.
     */
    public ShortCutDialog(Context context, int theme) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    /**
     * cancelable and cancelListener are ignored; cancelability is set in onCreate instead.
     */
    protected ShortCutDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps dismiss this dialog unless a caller changes these after
        // show().
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.short_cut_dialog);

        // title
        tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        // Stays hidden until setTitle receives non-empty text.
        tvTitle.setVisibility(View.GONE);

        btnLeft = (Button) findViewById(R.id.left_btn);
        btnRight = (Button) findViewById(R.id.right_btn);

        imageView = (CornerImageView) findViewById(R.id.iv_image);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        tvContentMore = (TextView) findViewById(R.id.tv_content_more);
        tvContentMore.setVisibility(View.GONE);

        TextView tvPermissionHelp = (TextView) findViewById(R.id.tv_permission_help);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvPermissionHelp.setOnClickListener(this);
    }

    /**
     * Does nothing before onCreate, because imageView is still null.
     */
    public void setCornerRadius(int pixels) {
        if (imageView != null) {
            imageView.setCornerRadius(pixels);
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            // An empty title leaves the current state as it is and does not hide a title already
            // shown.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }
    }

    public void setContent(String content, String contentMore) {
        if (tvContent != null) {
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
        }
        if (tvContentMore != null) {
            if (!TextUtils.isEmpty(contentMore)) {
                tvContentMore.setVisibility(View.VISIBLE);
                tvContentMore.setText(contentMore);
            }
        }
    }

    /**
     * The image view has no initial hidden state here, so a null bitmap leaves it as the layout
     * defines it.
     */
    public void setContentImg(Bitmap bitmap) {
        if (imageView != null && null != bitmap) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * One string sets only the left button, and two strings set left then right. Zero or more than
     * two strings change nothing.
     */
    public void setButtonText(String... content) {
        if (btnLeft != null && btnRight != null) {
            if (content.length == 1) {
                btnLeft.setText(content[0]);
            } else if (content.length == 2) {
                btnLeft.setText(content[0]);
                btnRight.setText(content[1]);
            }
        }
    }

    @Override
    public void show() {
        try {
            // On first show, super.show() runs onCreate, so the views exist after this call;
            // window parameters are adjusted afterwards.
            super.show();
            Window mWindow = getWindow();
            if (mWindow == null) {
                return;
            }
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // For example, a 1080-pixel-wide display gives 1080 * 270 / 375 = 777 pixels after
            // integer division. The y offset moves the centered window by 20 dp.
            params.y = DensityUtil.dp2px(20);
            params.width = mWindow.getWindowManager().getDefaultDisplay().getWidth() * 270
                    / 375;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setGravity(Gravity.CENTER);
            mWindow.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // A null context means the constructor received none; dismissal is refused rather than
        // attempted.
        if (null == context) {
            com.galdarix.uhome.uplus.log.Log.logger().error("view is finish so stop dismiss");
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Autotrack is notified first. With no listener set, clicks do nothing, and the buttons
        // never close the dialog by themselves.
        ViewClickInjector.viewOnClick(this, v);
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
