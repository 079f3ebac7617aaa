/*
 * Base for a retry row: subclasses create and bind its RecyclerView view holder, and the public
 * listener field holds the handler set by setOnRetryItemClickListener, null until then.
 */
package com.galdarix.uhome.uplus.community.loadview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class RetryItem {

    public OnRetryItemClickListener listener;

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public void setOnRetryItemClickListener(OnRetryItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRetryItemClickListener {

        void onRetryItemClick();
    }

}
