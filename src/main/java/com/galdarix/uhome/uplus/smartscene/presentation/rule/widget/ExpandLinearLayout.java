/*
 * A vertical layout that builds its own text view and a toggle icon, folding long text to a set
 * number of lines and unfolding it when the icon is clicked. Styled attributes read in init feed
 * initViewAttribute, which creates both children. setText lifts the line limit, waits for one
 * layout pass to record the full line count, then folds the text and decides whether the icon
 * shows. Each icon click runs flexibleHeight, which flips isExpand, sets an explicit text height
 * and turns the icon, so setText must have been laid out first for initLineCount to hold a real
 * count.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.rule.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.smartscene.R;

public class ExpandLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Given in dp and converted with dp2px in init, as is DEFAULT_LINE_SPACING; DEFAULT_TEXT_SIZE
     * is in sp, while DEFAULT_ICON_PADDING is passed through as raw pixels.
     */
    public static final int DEFAULT_MAX_HEIGHT = 76;
    public static final int DEFAULT_MAX_LINE_Count = 3;
    public static final int DEFAULT_ICON_PADDING = 20;
    public static final int DEFAULT_TEXT_SIZE = 12;
    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_LINE_SPACING = 5;

    private boolean isExpand = false;
    /**
     * Full, unfolded line count from the last setText layout pass; it stays 0 until a pass reports
     * lines, and flexibleHeight multiplies it by the line height.
     */
    private int initLineCount;

    private int maxHeight;
    private int maxLineCount;
    private int imgPaddingButtom;
    private int imgPaddingLeft;
    private int imgPaddingRight;
    private int imgPaddingTop;
    private int textColor;
    private float textSize;
    private Drawable mIcon;
    private GradientTextView mGradientTextView;
    private ImageView mImageView;

    public ExpandLinearLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExpandLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageView) {
            // Only the icon registers this listener, so other views are ignored.
            flexibleHeight();
        }
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The default style resource is 0, so values come only from the XML attributes, the given
        // theme attribute or the fallbacks below.
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandLinearLayout, defStyleAttr, 0);
        maxHeight = array.getDimensionPixelOffset(R.styleable.ExpandLinearLayout_maxHeight, dp2px(getContext(), DEFAULT_MAX_HEIGHT));
        maxLineCount = array.getInt(R.styleable.ExpandLinearLayout_maxLineCount, DEFAULT_MAX_LINE_Count);
        mIcon = array.getDrawable(R.styleable.ExpandLinearLayout_icon);
        textSize = array.getDimension(R.styleable.ExpandLinearLayout_textSize, sp2px(getContext(), DEFAULT_TEXT_SIZE));
        textColor = array.getColor(R.styleable.ExpandLinearLayout_textColor, DEFAULT_TEXT_COLOR);
        imgPaddingTop = array.getDimensionPixelOffset(R.styleable.ExpandLinearLayout_iconPaddingTop, DEFAULT_ICON_PADDING);
        imgPaddingButtom = array.getDimensionPixelOffset(R.styleable.ExpandLinearLayout_iconPaddingButtom, DEFAULT_ICON_PADDING);
        imgPaddingLeft = array.getDimensionPixelOffset(R.styleable.ExpandLinearLayout_iconPaddingLeft, DEFAULT_ICON_PADDING);
        imgPaddingRight = array.getDimensionPixelOffset(R.styleable.ExpandLinearLayout_iconPaddingRight, DEFAULT_ICON_PADDING);
        // Recycling must come after every read from the array.
        array.recycle();
        // Children are created only after every attribute is read, since they take the colour,
        // size, icon and paddings.
        initViewAttribute();
    }

    private void initViewAttribute() {
        mGradientTextView = new GradientTextView(getContext());
        LinearLayout.LayoutParams mParamsTextView = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mGradientTextView.setTextColor(textColor);
        mGradientTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Adds 5 dp of extra spacing with a multiplier of 1, so the spacing is part of the
        // per-line height used in flexibleHeight.
        mGradientTextView.setLineSpacing(dp2px(getContext(), DEFAULT_LINE_SPACING), 1);
        addView(mGradientTextView, mParamsTextView);

        mImageView = new ImageView(getContext());
        mImageView.setImageDrawable(mIcon);
        mImageView.setPadding(imgPaddingLeft, imgPaddingTop, imgPaddingRight, imgPaddingButtom);
        LinearLayout.LayoutParams mParamsImageView = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParamsImageView.gravity = Gravity.CENTER_HORIZONTAL;
        // Stays hidden until setText has measured the text and found enough lines.
        mImageView.setVisibility(GONE);
        mImageView.setOnClickListener(this);
        addView(mImageView, mParamsImageView);
    }

    public void setText(String text) {
        if (mGradientTextView != null) {
            // Lifts any earlier limit so the next layout counts every line of the new text.
            mGradientTextView.setMaxLines(Integer.MAX_VALUE);
            mGradientTextView.setText(text);
            ViewTreeObserver viewTreeObserver = mGradientTextView.getViewTreeObserver();
            // Measure the full line count once after layout, then collapse to maxLineCount
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int lineCount = mGradientTextView.getLineCount();
                    // A count of 0 means no layout yet, so the previous initLineCount is kept and
                    // the text is not folded.
                    if (lineCount > 0) {
                        initLineCount = lineCount;
                        mGradientTextView.setMaxLines(maxLineCount);
                        mGradientTextView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    // The icon shows when the full count reaches the limit, e.g. 3 lines with
                    // maxLineCount 3 show it, 2 lines hide it.
                    if (initLineCount < maxLineCount) {
                        mImageView.setVisibility(View.GONE);
                    } else {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    // removeGlobalOnLayoutListener is the older name of the same call; the branch
                    // picks the one the running API level offers.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void flexibleHeight() {
        isExpand = !isExpand;
        int height;
        float startDegree;
        float endDegree;
        // Unfolding turns the icon 0 to 180 degrees and folding turns it back, so the rotation
        // tracks isExpand.
        if (isExpand) {
            startDegree = 0;
            endDegree = 180;
            mGradientTextView.setGradient(false);
            // E.g. a 40 px line height with 5 lines gives 200 px; with maxHeight 76 dp at density
            // 2 (152 px) the height is capped to 152 and scrolling is enabled.
            height = mGradientTextView.getLineHeight() * initLineCount;
            if (height > maxHeight) {
                mGradientTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
                height = maxHeight;
            } else {
                // Text that fits needs no scrolling, so the movement method is cleared.
                mGradientTextView.setMovementMethod(null);
            }
        } else {
            startDegree = 180;
            endDegree = 0;
            mGradientTextView.setGradient(true);
            mGradientTextView.setMovementMethod(null);
            // The folded height is the line height times the limit, e.g. 40 px times 3 gives 120
            // px, whatever the full line count is.
            height = mGradientTextView.getLineHeight() * maxLineCount;
            mGradientTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // A fixed height replaces the wrap-content measurement, so the text view keeps this size
        // until the next toggle.
        mGradientTextView.setHeight(height);
        ObjectAnimator animatorImageView = ObjectAnimator.ofFloat(mImageView, "rotation", startDegree, endDegree);
        AnimatorSet mAnimatorSets = new AnimatorSet();
        // A zero duration makes the icon snap to its end angle instead of animating.
        mAnimatorSets.setDuration(0);
        mAnimatorSets.play(animatorImageView);
        mAnimatorSets.start();
    }

    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // The rounding term is added but the result stays a float, e.g. 12 sp at scaled density 2
        // gives 24.5.
        return spValue * fontScale + 0.5f;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 5 dp at density 1.5 gives 7.5
        // plus 0.5, which is 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
