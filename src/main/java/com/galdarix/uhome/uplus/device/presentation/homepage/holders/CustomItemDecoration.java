package com.galdarix.uhome.uplus.device.presentation.homepage.holders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one colour between the device cards of the home page: below each card in a list, and
 * below and between the cards of a grid (the gap between two columns split over both).
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    public enum Type_Divider {
        VERTICAL,
        GRID
    }

    private final Type_Divider type;
    private final int size;
    private final Paint paint = new Paint();

    /**
     * @param size  the gap in dp
     * @param color the gap's colour (e.g. -1, white)
     */
    public CustomItemDecoration(Context context, Type_Divider type, int size, int color) {
        this.type = type;
        this.size = Math.round(size * context.getResources().getDisplayMetrics().density);
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
        if (type == Type_Divider.GRID && parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = parent.getChildAdapterPosition(view) % spanCount;
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            if (type == Type_Divider.GRID) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            }
        }
    }
}
