/*
 * Lays out children like a LinearLayout while painting its background with an ArrowDrawable built
 * from the arrow settings read at construction. Each size change, or a refresh followed by its
 * posted redraw, turns the current size minus padding into the drawable's bounds and installs a
 * newly built drawable as the background. setArrowLocation only stores the value, so a new
 * location shows after the next rebuild, which refresh can force.
 */
package com.galdarix.uhome.uplus.community.view.popwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.community.R;

public class PropWindowView extends LinearLayout {
    private Context context;
    private ArrowDrawable arrowDrawable;
    private float arrowWidth;
    private float arrowHeight;
    private float angle;
    private float arrowPosition;
    private int arrowColor;
    private ArrowDrawable.ArrowLocation arrowLocation;
    private boolean arrowCenter;

    public PropWindowView(Context context) {
        super(context);
        this.context = context;
        applyAttributes(null);
    }

    /**
     * With null attrs, as from the one-argument constructor, nothing is read: the fields keep Java
     * defaults (0 sizes, color 0, null location, false center), not the builder's DEFAULT_
     * constants.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PropWindowViewAttrs);
            arrowWidth = mTypedArray.getDimension(R.styleable.PropWindowViewAttrs_arrowWidth, ArrowDrawable.ArrowDrawableBuilder.DEFAULT_ARROW_WIDTH);
            arrowHeight = mTypedArray.getDimension(R.styleable.PropWindowViewAttrs_arrowHeight, ArrowDrawable.ArrowDrawableBuilder.DEFAULT_ARROW_HEIGHT);
            angle = mTypedArray.getDimension(R.styleable.PropWindowViewAttrs_angle, ArrowDrawable.ArrowDrawableBuilder.DEFAULT_ANGLE);
            arrowPosition = mTypedArray.getDimension(R.styleable.PropWindowViewAttrs_arrowPosition, ArrowDrawable.ArrowDrawableBuilder.DEFAULT_ARROW_POSITION);
            arrowColor = mTypedArray.getColor(R.styleable.PropWindowViewAttrs_arrowColor, ArrowDrawable.ArrowDrawableBuilder.DEFAULT_ARROW_COLOR);
            // An absent arrowLocation attribute reads as 0 before fromValue maps it to a location.
            arrowLocation = ArrowDrawable.ArrowLocation.fromValue(mTypedArray.getInt(R.styleable.PropWindowViewAttrs_arrowLocation, 0));
            arrowCenter = mTypedArray.getBoolean(R.styleable.PropWindowViewAttrs_arrowCenter,false);
            // Recycling hands the TypedArray back for reuse, so it must come after every read
            // above.
            mTypedArray.recycle();
        }
    }

    public PropWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //注意，宽和高会可能是0，不要用提供的arrow画
        if (w > 0 || h > 0) {
            updateArrowBounds(w, h);
        }
    }

    /**
     * The arrow area is the view rectangle inset by padding; for w=200, h=100 and padding 10 on
     * each side the bounds are left 10, top 10, right 190, bottom 90.
     */
    private void updateArrowBounds(int w, int h) {
        final int left = getPaddingLeft();
        final int right = w - getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = h - getPaddingBottom();
        buildArrowDrawable(left, right, top, bottom);
        // If buildArrowDrawable returned early, the drawable from the previous build (or null if
        // none was ever built) is set again.
        setBackgroundDrawable(arrowDrawable);
    }

    private void buildArrowDrawable(int left, int right, int top, int bottom) {
        // Padding larger than the size gives an inverted rectangle, e.g. w=15 with 10 left and 10
        // right padding gives right=5 < left=10; no drawable is built then.
        if (right < left || bottom < top) {
            return;
        }
        RectF arrowRectF = new RectF(left, top, right, bottom);
        arrowDrawable = new ArrowDrawable.ArrowDrawableBuilder()
                .setBounds(arrowRectF)
                .setArrowLocation(getArrowLocation())
                .setMode(ArrowDrawable.ArrowMode.COLOR)
                .setAngle(angle)
                .setArrowHeight(arrowHeight)
                .setArrowWidth(arrowWidth)
                .setArrowPosition(arrowPosition)
                .setArrowColor(arrowColor)
                .setArrowCenter(arrowCenter)
                .build();
    }

    public ArrowDrawable.ArrowLocation getArrowLocation() {
        return arrowLocation;
    }

    public void setArrowLocation(ArrowDrawable.ArrowLocation arrowLocation) {
        this.arrowLocation = arrowLocation;
    }

    /**
     * The background is cleared at once and the rebuild is posted to the main loop, so it runs
     * later with whatever getWidth and getHeight report then.
     */
    public void refresh() {
        setBackgroundDrawable(null);
        post(this::redraw);
    }

    void redraw() {
        updateArrowBounds(getWidth() , getHeight());
    }
}
