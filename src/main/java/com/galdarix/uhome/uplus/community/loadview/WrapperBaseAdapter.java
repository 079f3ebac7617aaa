/*
 * Puts the wrapped adapter's items first and at most one footer row after them, with the footer's
 * kind held in footer. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all
 * check for the footer position first and pass every other row to the wrapped adapter. Because the
 * footer comes last, item positions are the same in both adapters, so the wrapped adapter's change
 * events are forwarded with their positions unchanged.
 */
package com.galdarix.uhome.uplus.community.loadview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;

/**
 * Wraps the list's adapter and adds one footer row after its items: loading, no more data (last
 * page) or retry (the last page failed). A tap on the retry row runs onRetry.
 */
class WrapperBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer kinds passed to setFooter; FOOTER_NONE means no extra row.
     */
    static final int FOOTER_NONE = 0;
    static final int FOOTER_LOADING = 1;
    static final int FOOTER_NO_MORE = 2;
    static final int FOOTER_RETRY = 3;
    /**
     * View types of the footer rows, placed at the top of the int range and checked before the
     * wrapped adapter is asked.
     */
    private static final int TYPE_LOADING = Integer.MAX_VALUE - 2;
    private static final int TYPE_NO_MORE = Integer.MAX_VALUE - 1;
    private static final int TYPE_RETRY = Integer.MAX_VALUE;

    private final RecyclerView.Adapter wrapped;
    private final Runnable onRetry;
    private int footer = FOOTER_NONE;

    WrapperBaseAdapter(RecyclerView.Adapter wrapped, Runnable onRetry) {
        this.wrapped = wrapped;
        this.onRetry = onRetry;
        // Forwards the wrapped adapter's changes so the RecyclerView sees them through this
        // adapter.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is sent as a full change rather than as a range move.
                notifyDataSetChanged();
            }
        });
    }

    void setFooter(int footer) {
        // Notifies only on a real change, so repeated calls with the same kind do not rebind the
        // list.
        if (this.footer != footer) {
            this.footer = footer;
            notifyDataSetChanged();
        }
    }

    int getFooter() {
        return footer;
    }

    private boolean isFooterRow(int position, int kind) {
        // The footer sits at index wrapped.getItemCount(); with 10 items, position 10 is the
        // footer whenever that kind is set.
        return footer == kind && position == wrapped.getItemCount();
    }

    boolean isLoadingRow(int position) {
        return isFooterRow(position, FOOTER_LOADING);
    }

    boolean isNoMoreDataRow(int position) {
        return isFooterRow(position, FOOTER_NO_MORE);
    }

    boolean isRetryRow(int position) {
        return isFooterRow(position, FOOTER_RETRY);
    }

    @Override
    public int getItemCount() {
        // With 10 items and a footer the count is 11; with FOOTER_NONE it stays 10.
        return wrapped.getItemCount() + (footer == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadingRow(position)) {
            return TYPE_LOADING;
        } else if (isNoMoreDataRow(position)) {
            return TYPE_NO_MORE;
        } else if (isRetryRow(position)) {
            return TYPE_RETRY;
        }
        return wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING || viewType == TYPE_NO_MORE || viewType == TYPE_RETRY) {
            View view;
            if (viewType == TYPE_LOADING) {
                view = new ProgressBar(parent.getContext());
            } else {
                TextView text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                // The no-more and retry rows are centered TextViews showing a string resource, and
                // the loading row is a bare ProgressBar.
                text.setText(viewType == TYPE_RETRY ? R.string.retry : R.string.load_more_no_more_data);
                view = text;
            }
            // Full width, so the row spans the list.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isRetryRow(position)) {
            // The retry row gets its click listener at bind time so a tap runs onRetry; footer
            // rows are never passed to the wrapped adapter.
            holder.itemView.setOnClickListener(v -> onRetry.run());
        } else if (!isLoadingRow(position) && !isNoMoreDataRow(position)) {
            wrapped.onBindViewHolder(holder, position);
        }
    }
}
