/*
 * Shows one picture over the whole window on a black, fully dimmed background. It closes on a tap
 * on the picture, a tap outside it, or back. The given drawable shows first, then ImageLoader
 * loads picPath into the same view, stretched to fit.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PicDialog extends Dialog {
    private ImageView imgPic;
    private Drawable drawable = null;
    String picPath = null;

    public PicDialog(Context context, String picPath, Drawable drawable) {
        super(context, R.style.PicDialog);
        // The context must be an Activity, since it is cast to one and set as the owner.
        this.setOwnerActivity((Activity) context);
        this.picPath = picPath;
        this.drawable = drawable;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pic);
        this.getWindow().setBackgroundDrawableResource(R.color.dark_black);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // A dimAmount of 1.0 fully darkens whatever lies behind the dialog.
        lp.dimAmount = 1.0f;
        lp.alpha = 1.0f;
        this.getWindow().setAttributes(lp);
        imgPic = (ImageView) findViewById(R.id.img_pic);
        imgPic.setImageDrawable(drawable);
        // Options come from ImageUtils.getImageOptions; EXACTLY_STRETCHED scales the image to the
        // view's size.
        ImageLoader.getInstance().displayImage(picPath, imgPic, ImageUtils.getImageOptions(true, true, ImageScaleType.EXACTLY_STRETCHED));
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("IMG_WIDTH","img width = " + imgPic.getWidth());
                PicDialog.this.dismiss();
            }
        });
    }
}
