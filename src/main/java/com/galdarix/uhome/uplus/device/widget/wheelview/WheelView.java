/*
 * Rebuilds its child views from the adapter whenever the adapter, its data, the cyclic flag, the
 * row count or the current row changes. rebuild asks itemView for each row position around
 * currentItem and adds the results top to bottom. Touch handling turns vertical drag distance into
 * whole-row steps through setCurrentItem, which wraps or rejects the index. It also tells the
 * scrolling listeners when a touch sequence begins and when it ends.
 */
package com.galdarix.uhome.uplus.device.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.device.widget.wheelview.adapter.WheelViewAdapter;

/**
 * A vertical picker wheel: shows the adapter's rows around the current one (the current row in
 * the middle, the others dimmed); dragging up or down by one row height moves the current row by
 * one. A cyclic wheel wraps around its ends; a non-cyclic one stops at them and pads the rows past
 * them with the adapter's empty row.
 */
public class WheelView extends LinearLayout {

    /**
     * Alpha given to every row except the current one.
     */
    private static final float DIMMED_ALPHA = 0.4f;

    private WheelViewAdapter viewAdapter;
    /**
     * rebuild draws 2 * (visibleItems / 2) + 1 rows, so an even count shows one extra row, e.g. 4
     * gives 5.
     */
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private float lastY;
    /**
     * Drag distance not yet turned into row steps; positive means the finger moved down.
     */
    private float dragOffset;
    private final java.util.List<OnWheelScrollListener> scrollingListeners = new java.util.ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Unregisters from the old adapter first so its data changes stop rebuilding this wheel; a
     * null adapter leaves the wheel with no rows.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    /** The listener hears when a drag of the wheel starts and when it ends. */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps any index into range, e.g. count 10 turns -1 into 9 and 12 into 2; a
     * non-cyclic wheel ignores an out-of-range index, which is what stops a drag at the ends. An
     * empty adapter or an unchanged index does nothing.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuild() {
        // Every rebuild drops all rows and asks the adapter for new ones, which is why itemView
        // passes no view to reuse.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // With visibleItems 5 and currentItem 7 this builds rows 5 to 9, with row 7 in the middle.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = itemView(i);
            if (item == null) {
                // A blank View holds the slot so the current row stays in the middle.
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : DIMMED_ALPHA);
            addView(item);
        }
    }

    private View itemView(int index) {
        int count = itemsCount();
        // The count > 0 test keeps the modulo from dividing by zero; an empty cyclic wheel then
        // shows only empty rows.
        if (cyclic && count > 0) {
            index = ((index % count) + count) % count;
        }
        if (index < 0 || index >= count) {
            return viewAdapter.getEmptyItem(null, this);
        }
        return viewAdapter.getItem(index, null, this);
    }

    private int itemHeight() {
        // Before the first layout the rows have height 0, so the height is estimated as the
        // wheel's height shared among visibleItems; the floor of 1 keeps the drag loops in
        // onTouchEvent from spinning on a zero step.
        int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        if (height <= 0) {
            height = getHeight() / Math.max(1, visibleItems);
        }
        return Math.max(1, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Returning true on DOWN is what makes the following MOVE and UP events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int height = itemHeight();
                // Dragging down brings the earlier rows into the middle.
                while (dragOffset >= height) {
                    dragOffset -= height;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset <= -height) {
                    dragOffset += height;
                    setCurrentItem(currentItem + 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover distance under one row is dropped and not carried into the next drag.
                dragOffset = 0;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
