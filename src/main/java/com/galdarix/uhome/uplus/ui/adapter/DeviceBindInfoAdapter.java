/*
 * Shows a grid or list of device choices in one item layout for a pull-to-refresh RecyclerView
 * adapter. Each item can be a product class entry or a brand entry. The list is mixed, so each
 * item is checked for its type when bound, and then its name and image URL are shown. Clicks are
 * passed to a single optional listener with the position and the displayed name.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.DeviceBrandResultData;
import com.galdarix.uhome.uplus.data.DeviceClassResultData;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class DeviceBindInfoAdapter extends BaseRecyclerAdapter<DeviceBindInfoAdapter.MyViewHolder> {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 数据集合
     */
    private List<Object> mItemList;

    /**
     * Keeps the caller's list as given, so changes made to it later show up after the adapter is
     * notified.
     */
    public DeviceBindInfoAdapter(Context context, List<Object> mItemList) {
        this.mContext = context;
        this.mItemList = mItemList;
    }

    /**
     * Optional click listener. Clicks are ignored while it is null.
     */
    private OnDeviceInfoItemClick onItemClick;

    public void setOnDeviceItemClick(OnDeviceInfoItemClick viewClick) {
        this.onItemClick = viewClick;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    //item加载
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates against the parent without attaching it, so the RecyclerView can add the view
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_classinfo_item, parent, false);
        return new MyViewHolder(view);
    }

    //数据绑定
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, boolean isItem) {
        Object itemObject = mItemList.get(position);
        // Both bean types fill the same two views. Each uses the default bind icon as the
        // placeholder and stretches the loaded image to fill the view.
        if (itemObject instanceof DeviceClassResultData.ProdClass2Bean) {
            DeviceClassResultData.ProdClass2Bean class2Bea = (DeviceClassResultData.ProdClass2Bean) itemObject;
            holder.class2Name.setText(class2Bea.getClass2());
            // Passing false to ImageViewAware means the view's own size is used as-is instead of
            // being checked against the loaded bitmap.
            ImageAware imageAware = new ImageViewAware(holder.class2Icon, false);
            ImageLoader.getInstance().displayImage(class2Bea.getClass2Image(), imageAware, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
            holder.class2Icon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (itemObject instanceof DeviceBrandResultData.ProdBrandsBean) {
            DeviceBrandResultData.ProdBrandsBean brandsBean = (DeviceBrandResultData.ProdBrandsBean) itemObject;
            holder.class2Name.setText(brandsBean.getBrand());
            ImageAware imageAware = new ImageViewAware(holder.class2Icon, false);
            ImageLoader.getInstance().displayImage(brandsBean.getBrandImage(), imageAware, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
            holder.class2Icon.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // A new listener is set on every bind. It reports the position captured at bind time and
        // the name text currently shown in the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onViewClick(holder.itemView, position, holder.class2Name.getText().toString());
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Counts every object in the list, including any that match neither bean type.
        return mItemList.size();
    }

    /**
     * ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView class2Name;

        ImageView class2Icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            class2Name = (TextView) itemView.findViewById(R.id.device_class2_name);
            class2Icon = (ImageView) itemView.findViewById(R.id.device_class2_icon);
        }
    }

    /**
     * Callback for item clicks. The name argument is the text shown in the item, which is a class
     * name or a brand name.
     */
    public interface OnDeviceInfoItemClick {
        void onViewClick(View view, int position, String name);
    }
}
