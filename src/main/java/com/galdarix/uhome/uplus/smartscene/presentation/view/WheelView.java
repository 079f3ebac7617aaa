/*
 * A View that measures, draws and scrolls a list of strings itself. The setters change fields that
 * onMeasure and onDraw read; onTouchEvent turns vertical drags into selectedIndex steps and keeps
 * the leftover pixels in dragged, which onDraw adds to every row. indexAt decides, for drawing and
 * dragging alike, what lies beyond the list's ends.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A wheel of text items to pick one from: the selected item sits in the middle between two
 * divider lines, offset items show above and below it, and dragging up or down moves the
 * selection by whole items (round the ends when cycling is on).
 */
public class WheelView extends View {

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DividerConfig dividerConfig = new DividerConfig();
    /**
     * Kept within the items: setItems clamps it and setSelectedIndex ignores other values; it is 0
     * for an empty wheel.
     */
    private int selectedIndex;
    /**
     * The default of 3 shows seven rows in all.
     */
    private int offset = 3;
    private float lineSpaceMultiplier = 2.0f;
    private int textPadding = -1;
    private int textColorNormal = Color.GRAY;
    private int textColorFocus = Color.BLACK;
    /**
     * True means no wrapping; setCycleDisable(false) turns cycling on.
     */
    private boolean cycleDisable = true;
    private boolean useWeight;
    private float lastY;
    /**
     * The drag in pixels not yet turned into whole item steps; after each move it stays below one
     * item height, and it resets to 0 on release.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        dividerPaint.setColor(Color.LTGRAY);
    }

    /**
     * How the divider lines look: their share of the view's width (0 spans it all) and colour.
     */
    public static class DividerConfig {
        private float ratio;
        private int color = Color.LTGRAY;

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }
    }

    public void setItems(String[] items) {
        setItems(items == null ? null : Arrays.asList(items));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            // The items are copied into this view's own list, so later changes to the caller's
            // list or array do not show.
            this.items.addAll(items);
        }
        // Keeps the selection on the new list: selected 5 with three new items becomes 2, and an
        // empty list gives 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.size() - 1));
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            invalidate();
        }
    }

    public void setCycleDisable(boolean cycleDisable) {
        // Does not redraw; the change shows at the next draw or drag.
        this.cycleDisable = cycleDisable;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColor(int normal, int focus) {
        textColorNormal = normal;
        textColorFocus = focus;
        invalidate();
    }

    public void setDividerColor(int color) {
        // Changes the current config object itself, so a config passed to setDividerConfig is
        // altered too.
        dividerConfig.setColor(color);
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
        requestLayout();
    }

    /** How many items show above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
    }

    /** Space on each side of the text in px; -1 leaves the width to the widest item. */
    public void setPadding(int padding) {
        textPadding = padding;
        requestLayout();
    }

    /** Whether the wheel takes its width from a layout weight rather than its items. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
        requestLayout();
    }

    private float itemHeight() {
        // Text height times the multiplier: ascent -15 and descent 5 give 20px, doubled to 40px by
        // default.
        return (textPaint.descent() - textPaint.ascent()) * lineSpaceMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) widest + 2 * Math.max(textPadding, 0);
        // 2 * offset + 1 rows: with 40px rows and offset 3, 280px before the parent's spec is
        // applied.
        int height = (int) (itemHeight() * (offset * 2 + 1));
        // With a weight the parent decides the width, so the spec's size is taken whatever its
        // mode.
        int measuredWidth = useWeight ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(width, widthMeasureSpec);
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // Shifts the baseline so the glyphs centre on a row's middle: with ascent -15 and descent
        // 5 it lies 5px below it.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = -offset; i <= offset; i++) {
            int index = indexAt(selectedIndex + i);
            if (index < 0) {
                continue;
            }
            // Only the middle row gets the focus colour, even while a drag moves rows between the
            // dividers.
            textPaint.setColor(i == 0 ? textColorFocus : textColorNormal);
            canvas.drawText(items.get(index), getWidth() / 2f, centerY + i * itemHeight + dragged + baseline, textPaint);
        }
        float inset = dividerConfig.ratio > 0 ? getWidth() * (1 - dividerConfig.ratio) / 2f : 0;
        dividerPaint.setColor(dividerConfig.color);
        // The two lines lie half a row above and below the middle, framing the selected row.
        canvas.drawLine(inset, centerY - itemHeight / 2, getWidth() - inset, centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(inset, centerY + itemHeight / 2, getWidth() - inset, centerY + itemHeight / 2, dividerPaint);
    }

    /** The item shown at a position, or -1 past the ends of a wheel that does not cycle. */
    private int indexAt(int position) {
        int size = items.size();
        if (!cycleDisable && size > 0) {
            // The double modulo keeps negative positions in range: with five items, -1 maps to 4
            // and 7 to 2.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag; returning true keeps
                // the later events of this gesture coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                while (Math.abs(dragged) >= itemHeight) {
                    // Dragging down (positive) moves to the previous item, then one row height is
                    // taken off dragged: 45px with 40px rows steps back one and leaves 5px.
                    int step = dragged > 0 ? -1 : 1;
                    int next = indexAt(selectedIndex + step);
                    if (next < 0) {
                        // At an end of a non-cycling wheel, or with no items, the leftover drag is
                        // dropped so the wheel cannot be pulled past it.
                        dragged = 0;
                        break;
                    }
                    selectedIndex = next;
                    dragged += step * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settling: on release the pending offset is dropped and the
                // selection stays where the whole-item steps left it.
                dragged = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
