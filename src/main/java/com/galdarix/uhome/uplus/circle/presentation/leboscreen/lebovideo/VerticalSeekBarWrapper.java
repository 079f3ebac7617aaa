/*
 * Lays out one VolumeView child either upright or turned by 90 or 270 degrees, so that a
 * horizontal bar can stand vertically. Only the first child counts, and only when it is a
 * VolumeView; its needsRotation choice picks the path. onMeasure reports the turned footprint by
 * measuring the child with the width and height specs swapped. onSizeChanged then measures the
 * child for the final size. It either rotates and shifts the child in applyRotation, or stretches
 * it to the inner height and centres it across the width.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 这个控件是一个垂直SeekBar的包装器。
 *
 */
public class VerticalSeekBarWrapper extends FrameLayout {

  public VerticalSeekBarWrapper(Context context) {
    this(context, null, 0);
  }

  public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (isVerticalChild()) {
      layoutRotatedChild(w, h, oldw, oldh);
    } else {
      layoutUnrotatedChild(w, h, oldw, oldh);
    }
  }

  private void layoutUnrotatedChild(int w, int h, int oldw, int oldh) {
    VolumeView child = getChildSeekBar();
    if (child != null) {
      final int l = getPaddingLeft();
      final int r = getPaddingRight();
      final int t = getPaddingTop();
      final int b = getPaddingBottom();
      final int hPadding = l + r;
      final int vPadding = t + b;

      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      lp.width = LayoutParams.WRAP_CONTENT;
      // The upright child spans the full inner height and keeps its natural width.
      lp.height = Math.max(0, h - vPadding);
      child.setLayoutParams(lp);

      // The first, unbounded measure gives the natural width used for centring. The second measure
      // fits the child into the inner bounds.
      child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      final int cwSpec = child.getMeasuredWidth();
      child.measure(
              MeasureSpec.makeMeasureSpec(Math.max(0, w - hPadding), MeasureSpec.AT_MOST),
              MeasureSpec.makeMeasureSpec(Math.max(0, h - vPadding), MeasureSpec.EXACTLY));
      lp.gravity = Gravity.LEFT | Gravity.TOP;
      // For example, with w = 100, padding 10 + 10 and a natural width of 30, the margin is (80 -
      // 30) / 2 = 25. Gravity LEFT|TOP makes the margin count from the left edge.
      lp.leftMargin = (Math.max(0, w - hPadding) - cwSpec) / 2;
      child.setLayoutParams(lp);
    }
    super.onSizeChanged(w, h, oldw, oldh);
  }

  private void layoutRotatedChild(int w, int h, int oldw, int oldh) {
    VolumeView child = getChildSeekBar();
    if (child != null) {
      final int l = getPaddingLeft();
      final int r = getPaddingRight();
      final int t = getPaddingTop();
      final int b = getPaddingBottom();

      final int hPadding = l + r;
      final int vPadding = t + b;

      // The child's width spec comes from the inner height, so once it is turned its length fills
      // the height. This measure must come before applyRotation, which reads the measured sizes.
      child.measure(
              MeasureSpec.makeMeasureSpec(Math.max(0, h - vPadding), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(Math.max(0, w - hPadding), MeasureSpec.AT_MOST));
    }

    applyRotation(w, h);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    VolumeView child = getChildSeekBar();
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // When the width is EXACTLY, FrameLayout's own measuring is used instead.
    if (child != null && widthMode != MeasureSpec.EXACTLY) {
      final int l = getPaddingLeft();
      final int r = getPaddingRight();
      final int t = getPaddingTop();
      final int b = getPaddingBottom();
      final int hPadding = l + r;
      final int vPadding = t + b;

      int desiredWidth = 0;
      int desiredHeight = 0;

      final int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - hPadding),
              widthMode);
      final int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPadding),
              heightMode);
      if (isVerticalChild()) {
        // The specs go in swapped and the results come back swapped. A child measured 200 wide and
        // 40 high makes the wrapper ask for 40 + hPadding of width and 200 + vPadding of height.
        child.measure(childHeightSpec, childWidthSpec);
        desiredWidth = child.getMeasuredHeight();
        desiredHeight = child.getMeasuredWidth();
      } else {
        child.measure(childWidthSpec, childHeightSpec);
        desiredWidth = child.getMeasuredWidth();
        desiredHeight = child.getMeasuredHeight();
      }

      // resolveSizeAndState takes the EXACTLY size when given one and caps the desired size at an
      // AT_MOST limit.
      final int measuredWidth = ViewCompat.resolveSizeAndState(desiredWidth + hPadding,
              widthMeasureSpec, 0);
      final int measuredHeight = ViewCompat.resolveSizeAndState(desiredHeight + vPadding,
              heightMeasureSpec, 0);
      setMeasuredDimension(measuredWidth, measuredHeight);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Reapplies the rotation with the wrapper's current width and height, without waiting for a size
   * change.
   */
  void relayoutChild() {
    applyRotation(getWidth(), getHeight());
  }

  private void applyRotation(int w, int h) {
    final boolean isLtr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
    VolumeView child = getChildSeekBar();
    if (child != null) {
      final int angle = child.getRotationAngle();
      final int cw = child.getMeasuredWidth();
      final int ch = child.getMeasuredHeight();

      final int l = getPaddingLeft();
      final int r = getPaddingRight();
      final int t = getPaddingTop();
      final int b = getPaddingBottom();
      final int hPadding = l + r;
      final int vPadding = t + b;

      // xpivot is the offset that centres the bar's thickness ch within the inner width.
      final float xpivot = 0.5f * (Math.max(0, w - hPadding) - ch);

      ViewGroup.LayoutParams lp = child.getLayoutParams();
      // The child is laid out as long as the inner height, so after turning it covers the height.
      lp.width = Math.max(0, h - vPadding);
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      child.setLayoutParams(lp);

      // The pivot is the top-left corner in LTR. In RTL it is the top at x = inner height, and the
      // translations below are mirrored to match.
      ViewCompat.setPivotX(child, isLtr ? 0
              : Math.max(0, h - vPadding));
      ViewCompat.setPivotY(child, 0);
      // An angle other than 90 or 270 leaves the rotation and translation as they were.
      switch (angle) {
        case 90:
          ViewCompat.setRotation(child, 90f);
          if (isLtr) {
            // Turning 90 degrees about the top-left places the bar at x from -ch to 0. With an
            // inner width of 60 and ch = 20, xpivot is 20, so a shift of 40 places the bar at x 20
            // to 40, which is centred.
            ViewCompat.setTranslationX(child, xpivot + ch);
            ViewCompat.setTranslationY(child, 0f);
          } else {
            ViewCompat.setTranslationX(child, -xpivot);
            ViewCompat.setTranslationY(child, cw);
          }
          break;
        case 270:
          ViewCompat.setRotation(child, 270f);
          if (isLtr) {
            // Turning 270 degrees places the bar at x from 0 to ch and y from -cw to 0. Shifting
            // by xpivot and cw moves it to x 20 to 40 and y 0 to cw in the same example.
            ViewCompat.setTranslationX(child, xpivot);
            ViewCompat.setTranslationY(child, cw);
          } else {
            ViewCompat.setTranslationX(child, -(xpivot + ch));
            ViewCompat.setTranslationY(child, 0f);
          }
          break;
      }
    }
  }

  private VolumeView getChildSeekBar() {
    // Only index 0 is examined. The method returns null when there are no children or when that
    // child is not a VolumeView.
    View child = getChildCount() > 0 ? getChildAt(0) : null;

    return child instanceof VolumeView ? (VolumeView) child : null;
  }

  private boolean isVerticalChild() {
    VolumeView child = getChildSeekBar();
    // Without a VolumeView child this returns false, so the upright path is taken.
    return child != null ? child.needsRotation() : false;
  }
}
