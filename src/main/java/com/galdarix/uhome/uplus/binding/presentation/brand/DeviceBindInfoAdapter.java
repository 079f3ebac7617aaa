/*
 * Binds a list of device brand items into grid cells and reports taps. The list is held by
 * reference, so the owning screen changes it in place and then calls notifyDataSetChanged. Each
 * cell shows the item's name and an image loaded asynchronously, and a tap hands the cell's view,
 * position and currently displayed name to the registered OnDeviceInfoItemClick.
 */
package com.galdarix.uhome.uplus.binding.presentation.brand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class DeviceBindInfoAdapter extends BaseRecyclerAdapter<DeviceBindInfoAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Shared with the caller, not copied. Entries that are not DeviceTypeBrandItem are still
     * counted but are never bound.
     */
    private List<Object> mItemList;

    /**
     * Null until setOnDeviceItemClick is called, so any tap before then is ignored.
     */
    private OnDeviceInfoItemClick onItemClick;

    public DeviceBindInfoAdapter(Context context,List<Object> mContent) {

        mContext  = context;
        mItemList = mContent;

    }


    public void setOnDeviceItemClick(OnDeviceInfoItemClick viewClick){
        onItemClick = viewClick;
    }


    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.device_classinfo_item, parent, false);

        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, boolean isItem) {

        Object obj = mItemList.get(position);

        // Other object types skip binding, so a recycled holder keeps the text and image of
        // whatever it last showed.
        if ( obj instanceof DeviceTypeBrandItem) {

            DeviceTypeBrandItem class2Bea = (DeviceTypeBrandItem) obj;

            holder.deviceName.setText(class2Bea.getDeviceName());

            // The image request targets the view through this wrapper. The drawable passed to the
            // options helper is given as its default image.
            ImageAware imageAware = new ImageViewAware(holder.deviceIcon,false);
            ImageLoader.getInstance().displayImage(class2Bea.getDeviceImage(), imageAware, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));

            holder.deviceIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The listener is replaced on every bind and captures this bind's position. The third
        // argument is the label text, not a code, so the receiver gets the brand's display name.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( onItemClick  != null ){
                    onItemClick.onViewClick(holder.itemView,position,holder.deviceName.getText().toString());
                }
            }
        });

    }

    @Override
    public int getAdapterItemCount() {
        return mItemList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

            deviceName = (TextView) itemView.findViewById(R.id.device_class2_name);
            deviceIcon = (ImageView) itemView.findViewById(R.id.device_class2_icon);
        }

        TextView deviceName;

        ImageView deviceIcon;

    }

    public interface OnDeviceInfoItemClick {

        void onViewClick(View view, int position, String brand);
    }


}
