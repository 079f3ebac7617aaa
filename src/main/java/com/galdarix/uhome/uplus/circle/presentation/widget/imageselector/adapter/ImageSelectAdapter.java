/*
 * Works like the history grid but over ImageItem objects, with the picking rules kept in toggle: a
 * second tap unpicks, single mode replaces the pick, and any other mode adds only while below
 * maxSelectNum. With enablePreview on, a picture tap never changes the selection and is only
 * reported through onPictureClick. The camera cell, when shown, sits at position 0 and shifts
 * every picture index down by one.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local pictures to pick from. Mode 1 picks up to maxSelectNum pictures, mode 2 one; a
 * tap toggles a picture (or, with preview on, reports the click), and every change of the picked
 * set goes to the listener. With showCamera the first cell asks for a photo instead.
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ImageSelectListener {
        void onChange(List<ImageItem> selectItem);

        void onTakePhoto();

        void onPictureClick(ImageItem image, int position);
    }

    /**
     * Only this value replaces the current pick; any other selectMode goes through the
     * maxSelectNum limit.
     */
    private static final int MODE_SINGLE = 2;
    private final Context context;
    private final int maxSelectNum;
    private final int selectMode;
    private final boolean showCamera;
    private final boolean enablePreview;
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * ImageItem does not override equals, so membership here is by object identity.
     */
    private final List<ImageItem> selectedImages = new ArrayList<>();
    private ImageSelectListener listener;

    public ImageSelectAdapter(Context context, int maxSelectNum, int selectMode, boolean showCamera, boolean enablePreview) {
        this.context = context;
        this.maxSelectNum = maxSelectNum;
        this.selectMode = selectMode;
        this.showCamera = showCamera;
        this.enablePreview = enablePreview;
    }

    public void setImageSelectListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The selection is left as it is, so it may still hold pictures the new list no longer
     * contains.
     */
    public void setImages(List<ImageItem> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = parent.getWidth() / 3;
        // Cells are a third of the parent's width tall; a parent not yet measured has width 0 and
        // gets WRAP_CONTENT.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (showCamera && position == 0) {
            view.setImageResource(android.R.drawable.ic_menu_camera);
            // Clears dimming a recycled view may carry over from a selected picture.
            view.clearColorFilter();
            view.setOnClickListener(v -> listener.onTakePhoto());
            return;
        }
        // Position 3 behind the camera cell reads images index 2.
        int index = showCamera ? position - 1 : position;
        ImageItem image = images.get(index);
        Glide.with(context).load(new File(image.getPath())).into(view);
        if (selectedImages.contains(image)) {
            // Half-transparent black marks a picked picture.
            view.setColorFilter(Color.parseColor("#80000000"));
        } else {
            view.clearColorFilter();
        }
        view.setOnClickListener(v -> {
            // With preview on, taps only report the picture and its images index and never touch
            // the selection.
            if (enablePreview) {
                listener.onPictureClick(image, index);
            } else {
                toggle(image);
            }
        });
    }

    private void toggle(ImageItem image) {
        // A picked picture is unpicked whatever the mode.
        if (selectedImages.remove(image)) {
            notifyDataSetChanged();
        } else if (selectMode == MODE_SINGLE) {
            selectedImages.clear();
            selectedImages.add(image);
            notifyDataSetChanged();
        } else if (selectedImages.size() < maxSelectNum) {
            selectedImages.add(image);
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onChange(selectedImages);
        }
    }

    @Override
    public int getItemCount() {
        return showCamera ? images.size() + 1 : images.size();
    }
}
