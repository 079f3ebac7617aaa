/*
 * Lays out children inside a speech-bubble background drawn by a BubbleDrawable, configured from
 * BubbleView XML attributes. Construction reads the arrow size, angle, position, location and
 * colours, enlarges the padding on the arrow's side, and builds the drawable. Each later size
 * change hands the drawable a bounding rectangle and installs it as the background. Colours are
 * colour strings parsed on demand, coming either from XML or from a resource passed to
 * setBackgroundColors. External calls to setBackgroundDrawable throw, and the class installs its
 * own drawable through super.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;

public class BubbleLinearLayout extends LinearLayout {
    private float mArrowWidth;
    private float mArrowHeight;
    private float mAngle;
    private float mArrowPosition;
    private BubbleDrawable.ArrowLocation mArrowLocation;
    private BubbleDrawable.ArrowLocationDirection mArrowLocationDirection;
    private boolean mArrowCenter;
    private BubbleDrawable bubbleDrawable;
    /**
     * Colour strings kept so setUpColors can parse them again whenever the array is replaced.
     */
    private CharSequence[] colorsStr;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);

            // When an attribute is absent, these defaults are used as raw pixel values, so the
            // arrow defaults to 25 by 25 pixels.
            mArrowWidth = array.getDimension(R.styleable.BubbleView_bv_arrowWidth, 25);
            mArrowHeight = array.getDimension(R.styleable.BubbleView_bv_arrowHeight, 25);
            mAngle = array.getDimension(R.styleable.BubbleView_bv_angle, 20);
            mArrowPosition = array.getDimension(R.styleable.BubbleView_bv_arrowPosition, 50);
            int location = array.getInt(R.styleable.BubbleView_bv_arrowLocation, 0);
            mArrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(location);
            int locationDirection = array.getInt(R.styleable.BubbleView_bv_arrowLocationDirect, 0);
            mArrowLocationDirection = BubbleDrawable.ArrowLocationDirection.mapIntToValue(locationDirection);
            mArrowCenter = array.getBoolean(R.styleable.BubbleView_bv_arrowCenter, false);
            // Null when the attribute is not set; setUpColors tolerates that and leaves the
            // drawable's colours alone.
            this.colorsStr = array.getTextArray(R.styleable.BubbleView_bv_backgroundColors);
            array.recycle();
        } else {
            // Without XML attributes the arrow sizes stay 0 and the direction stays null, but a
            // location must still be set because calculatePos switches on it and would throw on
            // null.
            mArrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(0);
        }
        // This must run after the arrow sizes are read, because it adds them on top of the padding
        // the superclass constructor already applied.
        calculatePos();
        initBubbleDrawable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized view is skipped; the rectangle spans the whole view, padding included, from
        // (0,0) to (w,h).
        if (w > 0 && h > 0) {
            setUp(0, w, 0, h);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Any outside call fails, so the bubble cannot be replaced; this class installs its
        // drawable via super.setBackgroundDrawable instead.
        Log.logger().error("not support setBackgroundDrawable");
        throw new RuntimeException("not support setBackgroundDrawable");
    }

    public void setBackgroundColors(int resId) {
        // The resource must be a string array of colour strings that Color.parseColor accepts.
        this.colorsStr = getResources().getStringArray(resId);
        setUpColors();
        // Reinstalls the same drawable object through super so the new colours show without going
        // through the throwing override.
        super.setBackgroundDrawable(bubbleDrawable);
    }

    private void initBubbleDrawable() {
        bubbleDrawable = new BubbleDrawable();
        bubbleDrawable.arrowLocation(mArrowLocation);
        bubbleDrawable.arrowLocationDirection(mArrowLocationDirection);
        bubbleDrawable.bubbleType(BubbleDrawable.BubbleType.COLOR);
        bubbleDrawable.angle(mAngle);
        bubbleDrawable.arrowHeight(mArrowHeight);
        bubbleDrawable.arrowWidth(mArrowWidth);
        bubbleDrawable.arrowPosition(mArrowPosition);
        bubbleDrawable.arrowCenter(mArrowCenter);
        setUpColors();
    }

    private void setUpColors() {
        bubbleDrawable.bubbleType(BubbleDrawable.BubbleType.COLOR);

        // Only arrays with two or more entries are applied; a null or one-entry array keeps the
        // drawable's previous colours. Any string that Color.parseColor cannot read throws
        // IllegalArgumentException.
        if (this.colorsStr != null && this.colorsStr.length > 1) {
            int[] colors = new int[this.colorsStr.length];
            for (int i = 0; i < this.colorsStr.length; i++)
                colors[i] = Color.parseColor(this.colorsStr[i].toString());
            bubbleDrawable.colors(colors);
        }
    }

    private void setUp(int left, int right, int top, int bottom) {
        // The only caller passes 0 and positive sizes, so this guard never rejects a call from
        // within this class.
        if (right < left || bottom < top)
            return;

        RectF rect = new RectF(left, top, right, bottom);
        bubbleDrawable.rect(rect);
        super.setBackgroundDrawable(bubbleDrawable);
    }

    private void calculatePos() {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // The default branch covers LEFT and every other location. For example, a TOP arrow 25
        // pixels high with 10 pixels of XML top padding gives 35 pixels of top padding.
        switch (mArrowLocation) {
            case TOP:
                paddingTop += mArrowHeight;
                break;
            case RIGHT:
                paddingRight += mArrowWidth;
                break;
            case BOTTOM:
                paddingBottom += mArrowHeight;
                break;
            default:
                paddingLeft += mArrowWidth;
                break;
        }

        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
