package com.galdarix.uhome.uplus.binding.presentation;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration of the brand and type grids: leaves the given space (px) on every side of each
 * cell.
 */
public class RecycleViewAttrs extends RecyclerView.ItemDecoration {

    private final int space;

    public RecycleViewAttrs(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
