/*
 * Shows group content items as rows, each with an optional cover image and a description. A row
 * with an image URL is loaded through the universal image loader, and the completion callback
 * resizes the image view so the whole bitmap keeps its aspect ratio at a fixed width. Rows without
 * a URL get a fixed-height empty cover.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class EssenceDetailAdapter extends BaseAdapter {
    private Context mContext;

    private List<GroupContents> mItemList;
    private Handler mHandler;
    private DisplayMetrics dm;
    private int width;
    private int height;

    public EssenceDetailAdapter(Context context, List<GroupContents> itemList, Handler handler) {
        mContext = context;
        mItemList = itemList;
        mHandler = handler;
        dm = mContext.getResources().getDisplayMetrics();
        // Cover width is the screen width minus 60 pixels, e.g. 1080 gives 1020. The height field
        // is then overwritten by each finished image load.
        width = dm.widthPixels - 60;
        height = dm.heightPixels;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recycler_essence_item_detail, null);
            holder = new MyViewHolder();
            holder.itemCover = (ImageView) convertView.findViewById(R.id.item_cover);
            holder.itemDescription = (TextView) convertView.findViewById(R.id.item_description);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        final MyViewHolder finalHolder = holder;
        // 因为listview是复用的，要设置初值！
        holder.itemCover.setImageBitmap(null);
        // Resets the size before loading, so a recycled view does not keep the height computed for
        // another image.
        holder.itemCover.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(mItemList.get(position).getImageUrl())) {
            // The listener runs once the bitmap is ready and sizes the view from the bitmap's own
            // dimensions rather than from a preset height.
            ImageLoader.getInstance().displayImage(mItemList.get(position).getImageUrl(),holder.itemCover, ImageUtils.getImageOptions2(true,true,0),new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    //重新设定图片大小，让图片完整显示！
                        int bWidth = loadedImage.getWidth();
                        int bHeight = loadedImage.getHeight();
                        if (bWidth <= bHeight) {
                            // Height scales with the bitmap's aspect ratio, e.g. width 1020 and a
                            // 500x750 bitmap give 1020*750/500 = 1530.
                            height = width * bHeight / bWidth;
                        } else {
                            height = width * bHeight / bWidth;
                        }
                        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        ((ImageView) view).setImageBitmap(loadedImage);
                }
            });
        } else {
            // Without a URL the cover keeps the full width but a fixed height of 250 pixels.
            finalHolder.itemCover.setLayoutParams(new LinearLayout.LayoutParams(width, 250));
        }
        holder.itemDescription.setText(mItemList.get(position).getDesc());

        return convertView;
    }

    class MyViewHolder {
        ImageView itemCover;
        TextView itemDescription;
    }
}
