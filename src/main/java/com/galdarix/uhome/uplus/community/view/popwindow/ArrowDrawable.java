/*
 * Builds the pop-up outline once, in the constructor, from a builder's settings: a rounded box
 * plus a closed triangle, both put into one path. draw only fills that stored path, so the shape
 * does not follow later changes to the drawable's bounds. Alpha and colour filter are both applied
 * to the same paint that carries the fill colour.
 */
package com.galdarix.uhome.uplus.community.view.popwindow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Pop-up background: a rounded rectangle filled with one colour, with a triangular arrow on one
 * side. The arrow takes arrowHeight off that side of the bounds; it sits arrowPosition from the
 * side's start, or in the middle when arrowCenter is set.
 */
public class ArrowDrawable extends Drawable {

    public enum ArrowLocation {
        LEFT, RIGHT, TOP, BOTTOM;

        /** The layout attribute's value: 0 left, 1 right, 2 top, 3 bottom; others give left. */
        public static ArrowLocation fromValue(int value) {
            // Index follows declaration order. Any value outside 0..3, such as -1 or 7, falls back
            // to LEFT.
            return value >= 0 && value < values().length ? values()[value] : LEFT;
        }
    }

    public enum ArrowMode {
        COLOR
    }

    /**
     * Anti-aliasing smooths the slanted arrow edges and the rounded corners.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the box and the arrow as two subpaths, both filled in a single drawPath call.
     */
    private final Path path = new Path();

    private ArrowDrawable(ArrowDrawableBuilder b) {
        paint.setColor(b.arrowColor);
        RectF r = b.bounds;
        // A location left unset on the builder is treated as LEFT, the same fallback fromValue
        // uses.
        ArrowLocation location = b.arrowLocation == null ? ArrowLocation.LEFT : b.arrowLocation;
        float w = b.arrowWidth, h = b.arrowHeight, a = b.angle;
        boolean vertical = location == ArrowLocation.LEFT || location == ArrowLocation.RIGHT;
        // The length the arrow slides along: the height for LEFT and RIGHT, the width for TOP and
        // BOTTOM.
        float side = vertical ? r.height() : r.width();
        // When centred on a top edge 200 wide with w 25, pos is (200 - 25) / 2 = 87.5. The base
        // then spans 87.5 to 112.5 and the tip sits at 100. Otherwise pos is arrowPosition,
        // measured from r.left or r.top.
        float pos = b.arrowCenter ? (side - w) / 2 : b.arrowPosition;
        // The box is the bounds shrunk by h on the arrow side only. For example, bounds (0, 0,
        // 200, 100) with TOP and h 25 give a box of (0, 25, 200, 100).
        RectF box = new RectF(r.left + (location == ArrowLocation.LEFT ? h : 0), r.top + (location == ArrowLocation.TOP ? h : 0),
                r.right - (location == ArrowLocation.RIGHT ? h : 0), r.bottom - (location == ArrowLocation.BOTTOM ? h : 0));
        // angle is used as both the x and y corner radius.
        path.addRoundRect(box, a, a, Path.Direction.CW);
        Path arrow = new Path();
        // In every case the base lies on the box edge and the tip lies on the bounds edge, halfway
        // along the base.
        switch (location) {
            case LEFT:
                arrow.moveTo(box.left, r.top + pos);
                arrow.lineTo(r.left, r.top + pos + w / 2);
                arrow.lineTo(box.left, r.top + pos + w);
                break;
            case RIGHT:
                arrow.moveTo(box.right, r.top + pos);
                arrow.lineTo(r.right, r.top + pos + w / 2);
                arrow.lineTo(box.right, r.top + pos + w);
                break;
            case TOP:
                arrow.moveTo(r.left + pos, box.top);
                arrow.lineTo(r.left + pos + w / 2, r.top);
                arrow.lineTo(r.left + pos + w, box.top);
                break;
            // BOTTOM lands here, as does any other value.
            default:
                arrow.moveTo(r.left + pos, box.bottom);
                arrow.lineTo(r.left + pos + w / 2, r.bottom);
                arrow.lineTo(r.left + pos + w, box.bottom);
                break;
        }
        // Closing the triangle makes its base run along the box edge, so the fill joins the box
        // with no gap.
        arrow.close();
        path.addPath(arrow);
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the path fixed at build time and never reads getBounds().
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // This sets only the alpha of the paint's colour; the rgb parts stay as given by
        // arrowColor.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The area outside the rounded corners and beside the arrow is left undrawn, so the
        // drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Defaults are in the same units as the bounds. Setters return the builder so that calls can
     * be chained.
     */
    public static class ArrowDrawableBuilder {
        public static final float DEFAULT_ARROW_WIDTH = 25;
        public static final float DEFAULT_ARROW_HEIGHT = 25;
        public static final float DEFAULT_ANGLE = 20;
        public static final float DEFAULT_ARROW_POSITION = 50;
        public static final int DEFAULT_ARROW_COLOR = Color.RED;

        /**
         * setBounds keeps the caller's RectF itself. The constructor reads it only when build
         * runs.
         */
        private RectF bounds = new RectF();
        /**
         * null until set, and the constructor reads null as LEFT.
         */
        private ArrowLocation arrowLocation;
        private float angle = DEFAULT_ANGLE;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float arrowWidth = DEFAULT_ARROW_WIDTH;
        private float arrowPosition = DEFAULT_ARROW_POSITION;
        private int arrowColor = DEFAULT_ARROW_COLOR;
        /**
         * false by default, so arrowPosition decides where the arrow goes.
         */
        private boolean arrowCenter;

        public ArrowDrawableBuilder setBounds(RectF bounds) {
            this.bounds = bounds;
            return this;
        }

        public ArrowDrawableBuilder setArrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        /** Only the colour fill is drawn. */
        public ArrowDrawableBuilder setMode(ArrowMode mode) {
            // The mode is not stored.
            return this;
        }

        public ArrowDrawableBuilder setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public ArrowDrawableBuilder setArrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public ArrowDrawableBuilder setArrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public ArrowDrawableBuilder setArrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public ArrowDrawableBuilder setArrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public ArrowDrawableBuilder setArrowCenter(boolean arrowCenter) {
            this.arrowCenter = arrowCenter;
            return this;
        }

        /**
         * Each call computes a new path from the current settings, so one builder can produce
         * several drawables.
         */
        public ArrowDrawable build() {
            return new ArrowDrawable(this);
        }
    }
}
