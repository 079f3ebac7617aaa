/*
 * Turns each cell's column into left and right insets so every gap between neighbouring cells
 * equals spacing, and adds top and bottom insets by row. It assumes the grid fills spanCount cells
 * per row in adapter order.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid; with includeEdge the outer edges get it too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Example spanCount 3, spacing 30: columns 0, 1, 2 get left/right 30/10, 20/20, 10/30,
            // so each inner gap is 10+20 or 20+10 = 30 and both outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top inset; every row gets a bottom one, which also spaces
            // rows apart.
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Same example without edges gives 0/20, 10/10, 20/0, keeping inner gaps at 30 and
            // outer edges at 0; only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
