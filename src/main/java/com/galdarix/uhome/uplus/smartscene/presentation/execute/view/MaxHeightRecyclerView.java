/*
 * Caps the height of a RecyclerView at a size read from its layout attributes. The view measures
 * no taller than that cap, and below it the list takes its content height. If no cap is set, or
 * the view is built in code with only a Context, measuring runs as in a plain RecyclerView.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.execute.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.smartscene.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Height cap in pixels. A value of 0 or below means no cap, which is the case when the
     * attribute is absent.
     */
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which give negative
        // values, so onMeasure treats them as no cap.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeightDp, mMaxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With a cap of 300 px, the parent's spec is replaced by AT_MOST 300, so a 500 px list
        // measures at 300 and scrolls. Because the parent's own height spec is discarded, a parent
        // smaller than the cap does not limit this view here.
        heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
