/*
 * Binds a list of GroupElite posts into RecyclerView rows for the refresh-view library's
 * BaseRecyclerAdapter. Each row shows a title, a pinned marker, the author and time, the first
 * content entry's description and a cover image. Universal Image Loader fetches the cover from the
 * first content entry that has an image URL. Once the image loads, the ImageView is resized to a
 * fixed width, and its height follows the bitmap's aspect ratio. Row taps go, with their position,
 * to an optional listener set through setOnItemClickLitener.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.data.im.GroupElite;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class EssenceListAdapter extends BaseRecyclerAdapter<EssenceListAdapter.MyViewHolder> {
    private Context mContext;
    private List<GroupElite> mItemList;
    /**
     * Cover width in pixels, fixed at construction and used by every row.
     */
    private int width;
    /**
     * Starts as the screen height, but every loaded cover writes its scaled height here before it
     * is used, so all rows share this field.
     */
    private int height;
    private DisplayMetrics dm;
    private Handler mHandler;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public EssenceListAdapter(Context context, List<GroupElite> itemList, Handler handler) {
        mContext = context;
        mItemList = itemList;
        mHandler = handler;
        dm = mContext.getResources().getDisplayMetrics();
        // On a screen 1080 pixels wide this gives a cover width of 1020.
        width = dm.widthPixels - 60;
        height = dm.heightPixels;
    }


    /**
     * Wraps a view supplied by the base adapter in the same holder type used for item rows.
     */
    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Passing the parent with attachToRoot false applies the row's XML layout params without
        // adding the view, which the RecyclerView adds itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position, boolean isItem) {
        holder.itemTitle.setText(mItemList.get(position).getTitle());
        // Only the value 1 shows the pinned marker. The else branch must hide it again, because a
        // recycled holder may still show it from another post.
        if (1 == mItemList.get(position).getIsTop()) {
            holder.itemTop.setVisibility(View.VISIBLE);
        } else {
            holder.itemTop.setVisibility(View.GONE);
        }
        holder.itemSubTitle.setText(mItemList.get(position).getNickname() + "    " + mItemList.get(position).getTime());
        // Cancels any pending load aimed at this recycled ImageView, so an earlier post's image
        // cannot land here. It also clears the bitmap and resets the size to width by
        // wrap_content. If the post has no image URL, the cover stays empty.
        ImageLoader.getInstance().cancelDisplayTask(holder.itemCover);
        holder.itemCover.setImageBitmap(null);
        holder.itemCover.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 使用第一个带图片的内容作为封面
        for (int i = 0; i < mItemList.get(position).getContentsList().size(); i++) {
            // The break after the first load means only the first entry with a non-empty URL is
            // used. An empty contents list starts no load.
            if (!TextUtils.isEmpty(mItemList.get(position).getContentsList().get(i).getImageUrl())) {
                ImageLoader.getInstance().displayImage(mItemList.get(position).getContentsList().get(i).getImageUrl(), holder.itemCover, ImageUtils.getImageOptions2(true, true, 0), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Height is width times bitmap height divided by bitmap width, in integer
                        // math. With a width of 1020, an 800x600 bitmap gives 765 and a 600x900
                        // bitmap gives 1530.
                        if (loadedImage != null) {
                            int bWidth = loadedImage.getWidth();
                            int bHeight = loadedImage.getHeight();
                            if (bWidth <= bHeight) {
                                height = width * bHeight / bWidth;
                            } else {
                                height = width * bHeight / bWidth;
                            }
                            holder.itemCover.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                            // The bitmap is set again after the resize so it is drawn at the new
                            // size.
                            holder.itemCover.setImageBitmap(loadedImage);
                        }
                    }
                });
                break;
            }
        }
        // The text always comes from the first entry, even when the cover came from a later one.
        // An empty list gives an empty string.
        holder.itemContent.setText(mItemList.get(position).getContentsList().isEmpty() ? "" : mItemList.get(position).getContentsList().get(0).getDesc());
        // The listener captures the position at bind time and is replaced on each bind. Taps are
        // dropped while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // The list is kept by reference, so the caller's changes show here once the adapter is
        // notified.
        return mItemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;
        ImageView itemTop;
        TextView itemSubTitle;
        ImageView itemCover;
        TextView itemContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            itemTop = (ImageView) itemView.findViewById(R.id.item_top);
            itemSubTitle = (TextView) itemView.findViewById(R.id.item_sub_title);
            itemCover = (ImageView) itemView.findViewById(R.id.item_cover);
            itemContent = (TextView) itemView.findViewById(R.id.item_content);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


}
