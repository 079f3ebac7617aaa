/*
 * Builds the bubble as one Path on each draw: the bounds are shrunk by the arrow's depth on the
 * arrow side to give the rounded body, and a triangle whose base lies on that body edge and whose
 * tip reaches the original bounds edge is added to the same path. The builder-style setters return
 * this, but only colors and rect invalidate, so set the others before the first draw or invalidate
 * afterwards.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Bubble background: a rounded rectangle with a triangular arrow on one side, filled with one
 * colour or a left-to-right gradient of several. The arrow sits arrowPosition from the start
 * (left or top) edge of its side, from the end edge when the direction says so, or in the middle
 * when arrowCenter is set.
 */
public class BubbleDrawable extends Drawable {

    public enum ArrowLocation {
        LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);

        private final int value;

        ArrowLocation(int value) {
            this.value = value;
        }

        /** Unknown values give LEFT. */
        public static ArrowLocation mapIntToValue(int value) {
            for (ArrowLocation location : values()) {
                if (location.value == value) {
                    return location;
                }
            }
            return LEFT;
        }
    }

    public enum ArrowLocationDirection {
        START(0), END(1);

        private final int value;

        ArrowLocationDirection(int value) {
            this.value = value;
        }

        /** Unknown values give START. */
        public static ArrowLocationDirection mapIntToValue(int value) {
            for (ArrowLocationDirection direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return START;
        }
    }

    public enum BubbleType {
        COLOR
    }

    /**
     * Reused across draws; draw sets its shader, colour and alpha every time, so earlier values do
     * not carry over.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Bounds of the whole bubble, arrow included; draw does nothing while its width or height is
     * not positive.
     */
    private RectF rect = new RectF();
    private ArrowLocation arrowLocation = ArrowLocation.LEFT;
    private ArrowLocationDirection arrowLocationDirection = ArrowLocationDirection.START;
    private BubbleType bubbleType = BubbleType.COLOR;
    /**
     * Corner radius, used for both x and y of the rounded body.
     */
    private float angle;
    /**
     * For LEFT and RIGHT arrows, arrowWidth is the arrow's depth and arrowHeight is its base
     * length along the side; for TOP and BOTTOM the two roles swap.
     */
    private float arrowWidth;
    private float arrowHeight;
    /**
     * Offset of the arrow base from the start or end edge of the body side; ignored when
     * arrowCenter is true.
     */
    private float arrowPosition;
    private boolean arrowCenter;
    /**
     * Must hold at least one entry, because draw reads colors[0] whenever there are fewer than
     * two.
     */
    private int[] colors = new int[]{0xFFFFFFFF};
    private int alpha = 255;

    public BubbleDrawable arrowLocation(ArrowLocation location) {
        this.arrowLocation = location == null ? ArrowLocation.LEFT : location;
        return this;
    }

    public BubbleDrawable arrowLocationDirection(ArrowLocationDirection direction) {
        this.arrowLocationDirection = direction == null ? ArrowLocationDirection.START : direction;
        return this;
    }

    public BubbleDrawable bubbleType(BubbleType type) {
        this.bubbleType = type;
        return this;
    }

    public BubbleDrawable angle(float angle) {
        this.angle = angle;
        return this;
    }

    public BubbleDrawable arrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        return this;
    }

    public BubbleDrawable arrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        return this;
    }

    public BubbleDrawable arrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        return this;
    }

    public BubbleDrawable arrowCenter(boolean arrowCenter) {
        this.arrowCenter = arrowCenter;
        return this;
    }

    public BubbleDrawable colors(int[] colors) {
        this.colors = colors;
        invalidateSelf();
        return this;
    }

    /**
     * Stores the caller's RectF object itself, so later edits to that object change the next draw.
     */
    public BubbleDrawable rect(RectF rect) {
        this.rect = rect;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        if (colors.length > 1) {
            // Horizontal gradient across the full bounds with the colours evenly spaced (null
            // positions); CLAMP extends the end colours past the edges.
            paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, colors, null, Shader.TileMode.CLAMP));
            paint.setAlpha(alpha);
        } else {
            paint.setShader(null);
            paint.setColor(colors[0]);
            // Scales the colour's own alpha by the drawable alpha: colour alpha 128 with drawable
            // alpha 128 gives 128*128/255 = 64.
            paint.setAlpha(Color.alpha(colors[0]) * alpha / 255);
        }
        // A copy, so shrinking the body leaves rect unchanged as the edge the arrow tip reaches.
        RectF body = new RectF(rect);
        switch (arrowLocation) {
            case TOP:
                body.top += arrowHeight;
                break;
            case RIGHT:
                body.right -= arrowWidth;
                break;
            case BOTTOM:
                body.bottom -= arrowHeight;
                break;
            default:
                body.left += arrowWidth;
                break;
        }
        path.reset();
        path.addRoundRect(body, angle, angle, Path.Direction.CW);
        boolean vertical = arrowLocation == ArrowLocation.TOP || arrowLocation == ArrowLocation.BOTTOM;
        // Length of the body side the arrow sits on, and the arrow's base length along that side.
        float side = vertical ? body.width() : body.height();
        float span = vertical ? arrowWidth : arrowHeight;
        float start;
        // Example with side 100 and span 20: centred gives 40, END with arrowPosition 10 gives 100
        // - 10 - 20 = 70, and START gives 10.
        if (arrowCenter) {
            start = (side - span) / 2;
        } else if (arrowLocationDirection == ArrowLocationDirection.END) {
            start = side - arrowPosition - span;
        } else {
            start = arrowPosition;
        }
        switch (arrowLocation) {
            case TOP:
                // The triangle's base runs along the body edge from start to start + span, with
                // its tip at the midpoint on the outer bounds edge.
                path.moveTo(body.left + start, body.top);
                path.lineTo(body.left + start + span / 2, rect.top);
                path.lineTo(body.left + start + span, body.top);
                break;
            case BOTTOM:
                path.moveTo(body.left + start, body.bottom);
                path.lineTo(body.left + start + span / 2, rect.bottom);
                path.lineTo(body.left + start + span, body.bottom);
                break;
            case RIGHT:
                path.moveTo(body.right, body.top + start);
                path.lineTo(rect.right, body.top + start + span / 2);
                path.lineTo(body.right, body.top + start + span);
                break;
            default:
                path.moveTo(body.left, body.top + start);
                path.lineTo(rect.left, body.top + start + span / 2);
                path.lineTo(body.left, body.top + start + span);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept for draw, which recomputes the paint's alpha from it on every draw.
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the colours or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
