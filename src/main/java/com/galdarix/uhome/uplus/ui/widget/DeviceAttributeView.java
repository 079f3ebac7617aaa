/*
 * AbsoluteLayout that shows up to four title and hint pairs, placed from fixed dp position tables.
 * refreshView rebuilds the children when the item count differs from the child count and otherwise
 * only rewrites their text. Each child carries the custom LayoutParams below, whose xMargin,
 * yMargin and isMarginLeft are set in addViews. onLayout turns them into x and y, measuring from
 * the left edge or from the right edge.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;

import java.util.List;

public class DeviceAttributeView extends AbsoluteLayout {
    public static class Item {
        /**
         * dispTitle goes into the attr_value view and dispHint into the attr_name view.
         */
        String dispTitle;
        // attr_name 用电量
        String dispHint;

        public Item(String title, String hint) {
            this.dispTitle = title;
            this.dispHint = hint;
        }

    }

    private static final String TAG = DeviceAttributeView.class.getSimpleName();

    /**
     * 2 item 用现有的单位
     */
    private int[][] twoItemMargin = new int[][] {
    // x左边距，y上边距,marginleft
            { 47, 65, 0 }, { 47, 65, 1 } };

    /**
     * 四个item 加长单位的顺时针方式
     */
    private int[][] fourItemMargin = new int[][] {
    // x左边距，y上边距,marginleft
            { 53, 90, 0 }, { 76, 43, 0 }, { 76, 43, 1 }, { 53, 90, 1 } };

    /**
     * Latest list given to refreshView; addViews reads it from here.
     */
    private List<Item> items;

    public DeviceAttributeView(Context context) {
        this(context, null);
    }

    public DeviceAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItems(List<Item> items) {
        refreshView(items);
    }

    /**
     * 刷新View，有就是更新 没有就是初始化。
     * 
     * @param items
     */
    public void refreshView(List<Item> items) {
        this.items = items;
        // A null or empty list removes every child and keeps no layout.
        if (items == null || items.size() < 1) {
            removeAllViews();
            return;
        } else {
            Log.d(TAG, "refreshView is " + items.size());
        }
        // 更新item的时候 发现东西没有发送变化，只是内容发生了变化。
        if (items.size() != getChildCount()) {
            // 从已有View中删除全部子View
            removeAllViewsInLayout();
            // 设置新的View
            addViews();
        } else {
            // beauty change.only refresh child's data
            for (int i = 0; i < getChildCount(); i++) {
                // Reached only when counts match; with more items than the table allows, e.g. 5
                // items against 4 children, the counts never match and the rebuild branch runs
                // instead.
                refreshChild(getChildAt(i), items.get(i));
            }
        }
    }

    /**
     * 刷新子视图得内容
     * 
     * @param view
     * @param item
     */
    private void refreshChild(View view, Item item) {
        if (view == null || item == null) {
            return;
        }
        // Exceptions such as a child lacking these ids are logged, and that child is left
        // unchanged.
        try {
            TextView titleView = (TextView) view.findViewById(R.id.attr_value);
            titleView.setText(item.dispTitle);
            TextView hintTextView = (TextView) view.findViewById(R.id.attr_name);
            hintTextView.setText(item.dispHint);
        } catch (Exception e) {
            Log.e(TAG, "refreshChild:" + e);
        }

    }

    /**
     * 从资源得得数据添加view到当前view中去
     */
    private void addViews() {
        if (items == null || items.size() <= 0) {
            return;
        }

        int[][] tmpPos = null;
        // Three or four items use the four-entry table; one or two items use the two-entry table.
        if (items.size() > 2) {
            tmpPos = fourItemMargin;
        } else {
            tmpPos = twoItemMargin;
        }

        // UI布局支持的item个数
        int maxSupportSize = Math.min(tmpPos.length, items.size());
        // 适配UI 设置配置
        for (int index = 0; index < maxSupportSize; index++) {
            View view = createView(items.get(index));
            // The cast holds because createView inflates with this view as parent, so
            // generateLayoutParams supplied this class's LayoutParams.
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // dip or px
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Table rows are {x dp, y dp, anchor}; e.g. 47 dp at density 3.0 becomes 141 px, and
            // anchor 0 means left, anything else right.
            lp.xMargin = (int) (tmpPos[index][0] * dm.density);
            lp.yMargin = (int) (tmpPos[index][1] * dm.density);
            lp.isMarginLeft = tmpPos[index][2] == 0;
            Log.d(TAG, "addViews:" + lp.toString());
            addView(view, lp);
        }
    }

    /**
     * 初始化自定义的View
     * 
     * @param item
     * @return view
     */
    private View createView(Item item) {
        // Passing this view as parent without attaching makes the XML layout attributes resolve
        // through generateLayoutParams.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dev_detail_attr_item,
                this, false);
        TextView titleView = (TextView) rootView.findViewById(R.id.attr_value);
        titleView.setText(item.dispTitle);
        // 设置单位
        TextView hintTextView = (TextView) rootView.findViewById(R.id.attr_name);
        hintTextView.setText(item.dispHint);
        return rootView;
    }

@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Log.d(TAG, "onLayout before:" + lp.toString());
            if (lp.isMarginLeft) {
                // A left-anchored child sits xMargin px from the left edge.
                lp.x = lp.xMargin;
            } else {
                // Right-anchored example: r-l=1080, xMargin=94, width=200 gives x=786.
                lp.x = r - l - lp.xMargin - child.getMeasuredWidth();
            }
            lp.y = lp.yMargin;
            Log.d(TAG, "onLayout after:" + lp.toString());
        }
        // Called after x and y are filled in, so AbsoluteLayout places children at the computed
        // spots using widths from the previous measure pass.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Extra fields stay at 0 and false until addViews sets them, so a child added any other way is
     * placed at the left edge, at the top.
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
            String out = " xMargin=" + xMargin + ", yMargin=" + yMargin + ", isMarginLeft="
                    + isMarginLeft;
            return super.debug("att ") + out;
        }
    }

}
