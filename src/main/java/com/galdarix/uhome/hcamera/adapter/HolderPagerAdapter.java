/*
 * Adapts pages for a ViewPager, keeping removed page views in pools per item type and reusing them
 * when new pages are created. instantiateItem takes a pooled holder for the page's type, or
 * creates one and tags its view with it. destroyItem reads that tag to find the holder and pushes
 * it back into its type's pool. Subclasses supply the count, the types, holder creation and
 * binding.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galdarix.uhome.hcamera.R;

import java.util.LinkedList;

/**
 * 带回收机制的PagerAdapter
 */
public abstract class HolderPagerAdapter<VH extends HolderPagerAdapter.PagerHolder> extends PagerAdapter {

    /**
     * the views can be recycled
     */
    private SparseArray<LinkedList<VH>> recyclePool = new SparseArray<>(1);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, since instantiateItem returns the holder's itemView.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, so each page is rebound through the pool.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return getViewCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int itemType = getItemType(position);

        VH holder;
        LinkedList<VH> queue = recyclePool.get(itemType);
        // push adds at the head and pollLast takes from the tail, so the holder that was released
        // earliest is reused first.
        if (queue == null || (holder = queue.pollLast()) == null) {
            holder = createViewHolder(container, itemType);
            // The tag is set only when a holder is created, since reused holders already carry it;
            // destroyItem depends on it to find the holder.
            holder.itemView.setTag(R.id.holder_id, holder);
        }
        holder.position = itemType;

        bindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        View v = (View) view;
        container.removeView(v);
        PagerHolder holder = (PagerHolder) v.getTag(R.id.holder_id);
        int itemType = holder.position;
        LinkedList<VH> queue = recyclePool.get(itemType);
        if (queue == null) {
            queue = new LinkedList<>();
            recyclePool.append(itemType, queue);
        }
        queue.push((VH) holder);
    }

    public int getItemType(int position) {
        return 0;
    }

    /**
     * @param viewType from getItemType()
     */
    public abstract VH createViewHolder(ViewGroup parent, int viewType);

    /**
     * @param holder   viewHolder
     * @param position page position
     */
    public abstract void bindViewHolder(VH holder, int position);

    public abstract int getViewCount();

    public static abstract class PagerHolder {

        /**
         * item type this holder is pooled under
         */
        public int position;
        public View itemView;

        public PagerHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
