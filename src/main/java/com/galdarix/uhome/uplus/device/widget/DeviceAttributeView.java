/*
 * Places up to four attribute cards, each showing a value and a name, at fixed density-scaled
 * offsets from the left or right edge of this layout. refreshView rebuilds the children when the
 * item count differs from the child count; otherwise it rewrites the text of the existing children
 * in order. addViews stores margins and a side flag in custom layout params. onLayout turns those
 * into absolute x and y just before the parent class positions the children.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class DeviceAttributeView extends AbsoluteLayout {
    private final static String TAG = DeviceAttributeView.class.getSimpleName();
    /**
     * Each row is {x margin in dp, y margin in dp, side}. Side 0 measures x from the left edge,
     * any other value from the right edge. Used for one or two items.
     */
    private int[][] twoItemMargin = {
            {47, 65, 0},
            {47, 65, 1}
    };
    /**
     * Used for three or more items. Only the first four items get a card.
     */
    private int[][] fourItemMargin = {
            {53, 90, 0},
            {76, 43, 0},
            {76, 43, 1},
            {53, 90, 1}
    };

    private List<Item> items;

    public DeviceAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceAttributeView(Context context) {
        this(context, null);
    }

    public DeviceAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setItems(List<Item> itemList) {
        refreshView(itemList);
    }

    public void refreshView(List<Item> itemList) {
        items = itemList;
        // A null or empty list clears all children.
        if (items == null || items.size() < 1) {
            removeAllViews();
        } else {
            Log.logger().debug(TAG, "refreshView is " + itemList.size());
            // With more than four items only four cards are created, so the counts never match and
            // every call rebuilds the cards.
            if (items.size() != getChildCount()) {
                // Unlike removeAllViews, this does not request a layout pass. The addView calls
                // that follow in addViews request one themselves.
                removeAllViewsInLayout();
                addViews();
            } else {
                // Counts match, so each child is paired with the item at the same index and only
                // its texts change.
                for (int i = 0; i < getChildCount(); i++) {
                    refreshChild(getChildAt(i), items.get(i));
                }
            }
        }
    }

    private void refreshChild(View child, Item item) {
        if (child == null || item == null) return;
        // An error while finding or setting a child's text views is logged and skipped, so the
        // loop goes on to the other children.
        try {
            TextView titleView = (TextView) child.findViewById(R.id.attr_value);
            titleView.setText(item.dispTitle);
            TextView hintView = (TextView) child.findViewById(R.id.attr_name);
            hintView.setText(item.dispHint);
        } catch (Exception e) {
            Log.logger().error(TAG, "refreshChild:" + e);
        }
    }

    private void addViews() {
        if (items == null || items.size() <= 0) return;
        int[][] tmpPos = fourItemMargin;
        int size = items.size();
        if (size > 2) tmpPos = fourItemMargin;
        else tmpPos = twoItemMargin;
        // Caps the cards at the table's row count. Two items use twoItemMargin, three use the
        // first three rows of fourItemMargin, and five or more get only four cards.
        int maxSupportSize = Math.min(tmpPos.length, items.size());
        for (int i = 0; i < maxSupportSize; i++) {
            View view = createView(items.get(i));
            // createView inflates with this view as parent, so the params come from
            // generateLayoutParams and the cast to this class's LayoutParams holds.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts dp to pixels: at density 3.0, 47 becomes 141 and 65 becomes 195.
            layoutParams.xMargin = (int) (tmpPos[i][0] * metrics.density);
            layoutParams.yMargin = (int) (tmpPos[i][1] * metrics.density);
            layoutParams.isMarginLeft = tmpPos[i][2] == 0;
            Log.logger().debug(TAG, "addViews:" + layoutParams.toString());
            addView(view, layoutParams);
        }
    }

    private View createView(Item item) {
        // Inflated against this view without attaching it, so the item layout's own layout
        // attributes become this class's LayoutParams.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dev_detail_attr_item, this, false);
        TextView titleView = (TextView) view.findViewById(R.id.attr_value);
        titleView.setText(item.dispTitle);
        TextView hintView = (TextView) view.findViewById(R.id.attr_name);
        hintView.setText(item.dispHint);
        return view;
    }

    /**
     * Sets x and y before super.onLayout, which places children by x and y. Right side: r-l=1080,
     * xMargin=94, measured width 200 gives x=786. y ignores t.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            Log.logger().debug(TAG, "onLayout before:" + layoutParams.toString());
            if (layoutParams.isMarginLeft) {
                layoutParams.x = layoutParams.xMargin;
            } else {
                // A right-side card needs its measured width, which is known only after measuring,
                // so x is computed here rather than in addViews.
                layoutParams.x = r - l - layoutParams.xMargin - view.getMeasuredWidth();
            }
            layoutParams.y = layoutParams.yMargin;
            Log.logger().debug(TAG, "onLayout after:" + layoutParams.toString());
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns this class's LayoutParams, so inflated children carry the margin fields that
        // onLayout reads.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Text pair for one card: dispTitle goes to attr_value and dispHint to attr_name.
     */
    public static class Item {
        String dispTitle;
        String dispHint;

        public Item(String title, String hint) {
            dispTitle = title;
            dispHint = hint;
        }
    }

    /**
     * Holds a margin from one edge and which edge to use. The inherited x and y are overwritten
     * from these in every onLayout pass.
     */
    public static class LayoutParams extends AbsoluteLayout.LayoutParams {
        public int xMargin;
        public int yMargin;
        public boolean isMarginLeft;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height, x, y);
        }

        @Override
        public String toString() {
            String out = " xMargin=" + xMargin + ", yMargin=" + yMargin + ", isMarginLeft=" + isMarginLeft;
            return super.debug("att ") + out;
        }
    }
}
