/*
 * Shows a modal loading dialog whose content is a CircleView, configured through a chained
 * Builder. build() hands the Builder itself to the dialog, which keeps it and reads its fields
 * each time it has to create the view. show() creates the view only when none is cached, sets it
 * as content and shows the dialog. Dismissing clears the cached view, so the next show() builds a
 * fresh one from whatever the Builder holds at that moment.
 */
package com.galdarix.uhome.hcommon.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

public class CircleProgressDialog extends BaseDialog {

    /**
     * The same Builder instance passed to build(), not a copy, so setter calls made after build()
     * take effect the next time the view is rebuilt.
     */
    private Builder mBuilder;

    /**
     * Cached content view; null means the next show() must create one, which holds before the
     * first show and after every dismiss.
     */
    private CircleView circleView;

    /**
     * Each setter stores its value unchecked and returns this for chaining; fields not set keep
     * the defaults below.
     */
    public static class Builder {

        private Context mContext;

        //默认的尺寸与屏幕短边的比例
        private float mSizeRatio = 0.25f;

        //花瓣之间填充的空间
        private float mBorderPadding = 0.5f;

        //背景颜色
        private int mBackgroundColor = Color.parseColor("#80000000");

        //背景圆的颜色
        private int mBackCircleColor = Color.parseColor("#2283e2");

        //背景花瓣的颜色
        private int mAngleColor = Color.WHITE;

        //花瓣的宽度
        private int mPetalThickness = 4;

        //背景圆角半径
        private float mBackgroundCornerRadius = 20.0f;

        //背景透明度
        private float mBackgroundAlpha = 0.5f;

        //中间文本显示字体内容,如果为null，就没有文本
        private String mText = null;

        //文本颜色
        private int mTextColor = Color.WHITE;

        //文本透明度
        private float mTextAlpha = 0.5f;

        //文本字体大小
        private float mTextSize = 40;

        //文字距离圆的距离
        private int mTextMarginTop = 40;

        //背景矩形时的文字宽度
        private boolean mTextExpandWidth = true;

        /**
         * The context serves both as the dialog's context and as the context of the CircleView
         * created in show().
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder sizeRatio(float ratio) {
            mSizeRatio = ratio;
            return this;
        }

        public Builder borderPadding(float padding) {
            mBorderPadding = padding;
            return this;
        }

        public Builder bgColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder backCircleColor(int color) {
            mBackCircleColor = color;
            return this;
        }

        public Builder angleColor(int color) {
            mAngleColor = color;
            return this;
        }

        public Builder petalThickness(int thickness) {
            mPetalThickness = thickness;
            return this;
        }

        public Builder bgCornerRadius(float cornerRadius) {
            mBackgroundCornerRadius = cornerRadius;
            return this;
        }

        public Builder bgAlpha(float alpha) {
            mBackgroundAlpha = alpha;
            return this;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        /**
         * Takes an int but stores it in a float field, so only whole sizes can be passed here.
         */
        public Builder textSize(int size) {
            mTextSize = size;
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder textAlpha(float alpha) {
            mTextAlpha = alpha;
            return this;
        }

        public Builder textMarginTop(int marginTop) {
            mTextMarginTop = marginTop;
            return this;
        }

        public Builder isTextExpandWidth(boolean expand) {
            mTextExpandWidth = expand;
            return this;
        }

        /**
         * Every call makes a new dialog, and all of them share this Builder's state.
         */
        public CircleProgressDialog build() {
            return new CircleProgressDialog(this);
        }
    }

    private CircleProgressDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        // Dropping the view on dismiss forces show() to rebuild it, picking up Builder changes
        // made in between.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                circleView = null;
            }
        });
    }

    @Override
    public void show() {
        // Repeated show() calls without a dismiss reuse the existing view and do not re-read the
        // Builder.
        if (circleView == null) {
            int size = 0;

            // The ratio scales the value returned for the context, and the cast truncates; with
            // ratio 0.25 and a returned 1080, size is 270.
            size = (int) (mBuilder.mSizeRatio * getMinimumSideOfScreen(mBuilder.mContext));
            circleView = new CircleView(mBuilder.mContext, size, mBuilder.mBackgroundColor, mBuilder.mBackgroundAlpha,
                    mBuilder.mBackgroundCornerRadius, mBuilder.mPetalThickness, mBuilder.mBorderPadding,
                    mBuilder.mBackCircleColor, mBuilder.mAngleColor, mBuilder.mText, mBuilder.mTextSize,
                    mBuilder.mTextColor, mBuilder.mTextAlpha, mBuilder.mTextMarginTop, mBuilder.mTextExpandWidth);
        }
        // Set on every show, including when the cached view is reused.
        super.setContentView(circleView);

        super.show();
    }

}
