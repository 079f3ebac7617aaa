/*
 * Scales the drawable so its width fills the padded content width while keeping its aspect ratio,
 * then shifts it vertically so the image's bottom edge sits on the content bottom. The matrix is
 * rebuilt on every size change, once the view's final dimensions are known.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomAlignImageView extends ImageView {
    public BottomAlignImageView(Context context) {
        this(context, null);
    }

    public BottomAlignImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomAlignImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the MATRIX scale type draws with the matrix passed to setImageMatrix; the other
        // scale types compute their own matrix and would ignore it.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrix is computed only here, so it reflects whichever drawable is set when the size
        // changes.
        scaleImage();
    }

    private void scaleImage() {
        if (getDrawable() == null) {
            return;
        }
        int dWidth  = getDrawable().getIntrinsicWidth();
        int dHeight = getDrawable().getIntrinsicHeight();

        int vWidth  = getWidth()  - getPaddingLeft() - getPaddingRight();
        int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // The scale comes from width alone, so a drawable that is tall for its width ends up
        // taller than the content area and gets a negative vertical offset.
        float scale = (float)vWidth / (float)dWidth;
        // Example: content 300 wide, drawable 150x100, so scale is 2.0 and dstHeight is 200. With
        // content height 150 the image moves up by 50.
        int dstHeight = Math.round(dHeight * scale);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // postTranslate is applied after the scale, so the offset is in view pixels; vHeight minus
        // dstHeight puts the scaled bottom edge on the content bottom.
        matrix.postTranslate(0,vHeight-dstHeight);

        setImageMatrix(matrix);
    }
}
