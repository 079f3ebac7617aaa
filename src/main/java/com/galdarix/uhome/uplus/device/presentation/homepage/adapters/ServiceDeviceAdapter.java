/*
 * Feeds a RecyclerView with one card per entry of the device list given to the constructor,
 * reading that list on every call. getItemViewType maps NoneDevice entries to the TYPE_NONE
 * ordinal and all others to TYPE_COMMON, and onCreateViewHolder uses the same ordinal to pick the
 * layout and holder class. onBindViewHolder fills common cards with device data, gives real
 * devices a background chosen from list size and position, hides NoneDevice cards, and attaches
 * the click listener if one was set before binding.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.homepage.ServiceDevice;
import com.galdarix.uhome.uplus.device.presentation.homepage.holders.ItemCardCommon;
import com.galdarix.uhome.uplus.device.presentation.homepage.holders.ItemCardNone;
import com.galdarix.uhome.uplus.device.presentation.homepage.holders.NoneDevice;

import java.util.List;

/**
 * 所有设备界面适配器
 */
public class ServiceDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 适配器的状态类型
     */
    public enum Item_Type {
        /**
         * The ordinals of these constants serve as RecyclerView view type ids, and both
         * getItemViewType and onCreateViewHolder compare against ordinal(), so the two stay
         * consistent if constants are reordered.
         */
        TYPE_COMMON, //普通样式
        TYPE_NONE   //不可编辑卡片样式
    }

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ServiceDevice> deviceList = null;
    /**
     * Only attached to item views bound after setOnItemClickListener; cards bound earlier get a
     * listener only when they are rebound.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Five grid backgrounds cycled by position when the list has more than two entries, for
     * example position 7 uses index 7 % 5 = 2, the third drawable.
     */
    private int[] gridBgs = {R.drawable.ic_home_device_card1, R.drawable.ic_home_device_card2, R.drawable.ic_home_device_card3,
            R.drawable.ic_home_device_card4, R.drawable.ic_home_device_card5};
    /**
     * Wide backgrounds used when the list holds at most two entries; they are indexed directly by
     * position, so positions 0 and 1 are the only ones reaching this array.
     */
    private int[] lineBgs = {R.drawable.ic_home_device_card_long1, R.drawable.ic_home_device_card_long2};

    public ServiceDeviceAdapter(Context context, List<ServiceDevice> serviceDeviceList) {
        this.context = context;
        this.deviceList = serviceDeviceList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two ordinals, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == Item_Type.TYPE_COMMON.ordinal()) {
            View cardView = layoutInflater.inflate(R.layout.service_device_info_item, null);
            viewHolder = new ItemCardCommon(cardView);
        } else if (viewType == Item_Type.TYPE_NONE.ordinal()) {
            View cardView = layoutInflater.inflate(R.layout.card_home_add, null);
            viewHolder = new ItemCardNone(cardView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only common holders receive device data; the add-card holder shows its layout as
        // inflated.
        if (holder instanceof ItemCardCommon) {
            ((ItemCardCommon) holder).bindData(deviceList.get(position));
        }

        // The choice between line and grid backgrounds counts every list entry, NoneDevice entries
        // included, so a list of one device plus one NoneDevice still uses the line set.
        if (!(deviceList.get(position) instanceof NoneDevice)){
            if (deviceList.size() <= 2) {
                holder.itemView.setBackgroundResource(lineBgs[position]);
            } else {
                holder.itemView.setBackgroundResource(gridBgs[position % gridBgs.length]);
            }
        } else {
            // NoneDevice entries still get a holder and a slot in the count, but their card view
            // is set GONE.
            holder.itemView.setVisibility(View.GONE);
        }

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this card was bound, not one looked up at
                    // click time.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (deviceList.get(position) instanceof NoneDevice) {
            return ServiceDeviceAdapter.Item_Type.TYPE_NONE.ordinal();
        } else {
            return ServiceDeviceAdapter.Item_Type.TYPE_COMMON.ordinal();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not devices, so a device that moves in the list gets a new id.
        return position;
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Set this before items are bound, because onBindViewHolder only wires clicks when a listener
     * is present.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
