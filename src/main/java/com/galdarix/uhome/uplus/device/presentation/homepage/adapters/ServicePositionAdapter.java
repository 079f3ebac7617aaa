/*
 * Lists room names as text rows in a RecyclerView, styling the entry equal to the all-rooms string
 * larger, bold and dark, and other names smaller, regular and in the normal colour. Each bind
 * records the row's text view against its underline view in nameMap, which getNameMap hands to
 * callers; only the row at position 0 is bound with its underline visible. Clicks, when a listener
 * was set before binding, report the room name rather than its index.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备所在分区适配器
 */
public class ServicePositionAdapter extends RecyclerView.Adapter<ServicePositionAdapter.ServiceLocHolder> {

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, String position);
    }

    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> positionList;
    /**
     * Keyed by the holder's text view, so rebinding a recycled holder replaces its entry instead
     * of adding one, leaving at most one entry per holder created.
     */
    private Map<TextView, View> nameMap = new HashMap<TextView, View>();

    public ServicePositionAdapter(Context context, List<String> positionName) {
        this.context = context;
        this.positionList = positionName;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ServiceLocHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = layoutInflater.inflate(R.layout.fragment_service_device_loc, null);
        return new ServiceLocHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ServiceLocHolder holder, int position) {
        final String name = positionList.get(position);

        // Exact string comparison against the localized all-rooms label, so a list entry only gets
        // the highlighted style if it uses that same resource text.
        if (name.equals(context.getString(R.string.text_all_room))) {
            // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale.
            holder.tvLocation.setTextSize(20);
            holder.tvLocation.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tvLocation.setTextColor(context.getResources().getColor(R.color.dark_black));
        } else {
            holder.tvLocation.setTextSize(15);
            holder.tvLocation.setTypeface(Typeface.DEFAULT);
            holder.tvLocation.setTextColor(context.getResources().getColor(R.color.service_position_normal));
        }

        holder.tvLocation.setText(name);
        // Set on every bind in both directions, so a recycled holder that once showed position 0
        // loses its underline elsewhere.
        holder.tvLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        nameMap.put(holder.tvLocation, holder.tvLine);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the name captured at bind time, so the callback gets the room label
                    // even if the list changes later.
                    itemClickListener.onItemClick(holder.itemView, name);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if rooms are inserted or reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return positionList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ServiceLocHolder extends RecyclerView.ViewHolder {

        TextView tvLocation;
        View tvLine;

        ServiceLocHolder(View itemView) {
            super(itemView);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_service_loc);
            tvLine = itemView.findViewById(R.id.tv_service_line);
        }

    }

    /**
     * Returns the adapter's own map, not a copy, so anything a caller does to it changes the
     * adapter's state.
     */
    public Map<TextView, View> getNameMap() {
        return nameMap;
    }
}
