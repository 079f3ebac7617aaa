/*
 * Computes per-item offsets for a RecyclerView from six margin fields, with separate rules for
 * linear and grid layouts in each orientation. getItemOffsets reads the item's adapter position,
 * the total count and the layout manager, then hands single-span cases to setVerticalRect or
 * setHorizontalRect and works out multi-span grid offsets inline. The fields have fixed defaults
 * and no setters here, so every instance uses the same values. Offsets depend on position and
 * count at layout time, so an item that moves between first, middle and last rows gets a different
 * rect on the next layout.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  Android 通用版的分割线（线性和网格布局管理器皆可使用）
 * int itemSpacing //内部item-item间距
 * int leftMargin //左边距
 * int rightMargin //右边距
 * int firstTopMargin //首个item顶部间距
 * int innerTopMargin //其余item顶部间距
 * int lastBottomMargin //最后一个item底部间距
 */

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Defaults in pixels as written into outRect: itemSpacing 20 and leftMargin 22, every other
     * margin 0.
     */
    private int itemSpacing = 20;
    private int innerTopMargin = 0;
    private int leftMargin = 22;
    private int firstTopMargin = 0;
    private int  rightMargin = 0;
    private int  lastBottomMargin = 0;

    /**
     * 设置垂直方向下的间距
     */
    private void setVerticalRect(Rect outRect,int position,int itemCount){
        if (position == 0){
            // The first item gets firstTopMargin on top and no bottom offset; a list of exactly
            // one item takes only this branch, so it never receives lastBottomMargin.
            outRect.set(leftMargin, firstTopMargin, rightMargin, 0);

        } else if (position == itemCount-1){
            outRect.set(leftMargin, innerTopMargin, rightMargin, lastBottomMargin);

        } else {
            outRect.set(leftMargin, innerTopMargin, rightMargin, 0);
        }
    }

    /**
     * 设置水平方向下的间距
     */
    private void setHorizontalRect(Rect outRect,int position,int count){
        if (position == 0){
            // Neighbours share itemSpacing split in half, so spacing 20 gives 10 on each side and
            // 20 between items; integer division drops an odd remainder, so 21 also gives 10 plus
            // 10.
            outRect.set(leftMargin, firstTopMargin, itemSpacing/2, lastBottomMargin);
        } else if (position == count-1){
            outRect.set(itemSpacing/2, firstTopMargin, rightMargin, lastBottomMargin);
        } else {
            outRect.set(itemSpacing/2, firstTopMargin, itemSpacing/2, lastBottomMargin);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);       //获取Item当前的位置

        // getAdapter() is dereferenced without a check, so an adapter must be attached whenever
        // offsets are requested.
        int count = parent.getAdapter().getItemCount();          //获取Item的总数

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        //网格模式的分割线
        if (layoutManager instanceof GridLayoutManager) {

            GridLayoutManager mGridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int mSpanCount = mGridLayoutManager.getSpanCount(); //列数

            // GridLayoutManager uses 1 for VERTICAL and 0 for HORIZONTAL, so these checks pick the
            // scroll direction.
            if (1 == mGridLayoutManager.getOrientation()) { //1是垂直，0是水平

                if (mSpanCount == 1) { //一列的时候，跟垂直模式就一样了

                    setVerticalRect(outRect, position, count);
                } else { // 多列的情况

                    // tmpwidth is the horizontal offset each cell gives up, and left plus right
                    // always equals it, so every column loses the same width. With left and right
                    // margins of 10, spacing 20 and 3 spans: tmpwidth is (10+10+40)/3 = 20, the
                    // step is (20-10-10)/2 = 0, so every cell gets left 10 and right 10, making 20
                    // between columns.
                    int tmpwidth = (leftMargin + rightMargin + itemSpacing * (mSpanCount - 1)) / mSpanCount;
                    // Row count rounds up: 7 items in 3 spans give 2 + 1 = 3 rows; angle is the
                    // 0-based row and xuhao the 1-based column.
                    int mHang = count / mSpanCount + (count % mSpanCount == 0 ? 0 : 1);    //行数
                    int angle = position / mSpanCount;
                    int xuhao = (position % mSpanCount + 1);
                    int left = (xuhao - 1) * ((tmpwidth - rightMargin - leftMargin) / (mSpanCount - 1)) + leftMargin;
                    int right = tmpwidth - left;

                    // A grid with a single row matches this branch first, so its items do not
                    // receive lastBottomMargin.
                    if (angle == 0) {//第一行

                        outRect.set(left, firstTopMargin, right, 0);
                    } else  if (angle == mHang - 1) { //最后一排

                        outRect.set(left, 0, right, lastBottomMargin);
                    } else {
                        outRect.set(left, 0, right, innerTopMargin);
                    }
                }
            } else if(mGridLayoutManager.getOrientation() == 0){ //水平滑动

                if (mSpanCount == 1) { //单行的时候，跟水平模式就一样了
                    setHorizontalRect(outRect, position, count);
                } else { // 多行的情况

                    // Column count rounds up like the row count above; xuhao = (position+1) %
                    // spanCount gives 1, 2, 0 for positions 0, 1, 2 with 3 spans, so 1 marks the
                    // top cell of a column and 0 the bottom cell.
                    int mlie = count / mSpanCount + (count % mSpanCount == 0 ? 0 : 1);    //列数
                    int angle = position / mSpanCount;
                    int xuhao = (position + 1) % mSpanCount;

                    if (xuhao == 1){ //每一列的第一个（上面那一个）
                        // The first column gets leftMargin and the last column rightMargin; other
                        // columns get half the spacing on each side.
                        outRect.set(angle == 0 ? leftMargin : itemSpacing / 2, firstTopMargin, angle == mlie - 1 ? rightMargin : itemSpacing / 2, 0); 
                    } else if (xuhao == 0){//每一列的底部（下面那一个）
                        outRect.set(angle == 0 ? leftMargin : itemSpacing / 2, innerTopMargin, angle == mlie - 1 ? rightMargin : itemSpacing / 2, lastBottomMargin); 
                    } else {
                        outRect.set(angle == 0 ? leftMargin : itemSpacing / 2, innerTopMargin, angle == mlie - 1 ? rightMargin : itemSpacing / 2, 0);
                    }


                }
            }

        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) { //线性模式的分割线

            LinearLayoutManager layoutManager1 = (LinearLayoutManager) parent.getLayoutManager();

            if (1 == layoutManager1.getOrientation()) { //垂直

                setVerticalRect(outRect, position, count);

            } else if (layoutManager1.getOrientation() == 0) { //水平

                setHorizontalRect(outRect, position, count);
            }
        }
    }


}
