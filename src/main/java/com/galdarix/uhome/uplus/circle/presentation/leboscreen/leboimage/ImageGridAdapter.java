/*
 * Shows one folder's pictures as fixed-height cells, each a single ImageView built in code and
 * filled by Glide from the picture's path. setImages replaces the list, and a tap reports the
 * picture and the position it was bound at to the listener.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.leboimage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder as square cells; a tap hands the picture and its position to the
 * listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {

    public interface OnImageClickListener {
        void onImageClick(ImageItem image, int position);
    }

    private final Context context;
    private final List<ImageItem> images = new ArrayList<>();
    private OnImageClickListener listener;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the items into the adapter's own list; null leaves it empty, and every cell is
     * redrawn.
     */
    public void setImages(List<ImageItem> imageItems) {
        images.clear();
        if (imageItems != null) {
            images.addAll(imageItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cell = new ImageView(context);
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each cell takes the full column width and is 90 dp high, converted to pixels by
        // CircleUtil.dp.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CircleUtil.dp(context, 90)));
        return new ImageHolder(cell);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        final ImageItem image = images.get(position);
        Glide.with(context).load(image.getPath()).into((ImageView) holder.itemView);
        // position is the one captured at bind time; setImages calls notifyDataSetChanged, which
        // rebinds the cells, so taps then report the new positions.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick(image, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
