/*
 * Shows one picture in a dialog. The constructor stores an image path and a placeholder drawable
 * and makes the dialog cancelable by back or by a touch outside. onCreate sets a dark, fully
 * dimmed window, shows the drawable at once, and asks the shared ImageLoader to load the path into
 * the same ImageView. A tap on the picture logs its width and closes the dialog.
 */
package com.galdarix.uhome.uplus.community.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PicDialog extends Dialog {
    String picPath;
    private Drawable drawable;
    private ImageView imgPic;

    public PicDialog(Context context, String picPath, Drawable drawable) {
        super(context, R.style.PicDialog);
        // The context is cast to Activity so that it becomes the owner, so passing any other kind
        // of Context throws ClassCastException.
        setOwnerActivity((Activity) context);
        this.picPath = picPath;
        this.drawable = drawable;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pic);
        getWindow().setBackgroundDrawableResource(R.color.dark_black);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 1.0F;//背景蒙版强度
        lp.alpha = 1.0f;//本身透明度
        getWindow().setAttributes(lp);
        imgPic = (ImageView) findViewById(R.id.img_pic);
        // The drawable fills the view while the loader fetches picPath, and the loaded image then
        // replaces it, scaled with EXACTLY_STRETCHED.
        imgPic.setImageDrawable(drawable);
        ImageLoader.getInstance().displayImage(picPath, imgPic, ImageUtils.getImageOptions(true, true, ImageScaleType.EXACTLY_STRETCHED));
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.logger().info("img width = " + imgPic.getWidth());
                dismiss();
            }
        });
    }

}
