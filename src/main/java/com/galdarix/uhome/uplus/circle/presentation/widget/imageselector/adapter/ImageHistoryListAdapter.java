/*
 * Feeds a three-per-row grid of picture cells from the images list, with an optional camera cell
 * in front that shifts every picture one position down. Taps become listener calls: the camera
 * cell asks for a photo, and a picture cell either toggles its entry in selectedImages (mode 1) or
 * reports the picture and its list index (any other mode). Selected pictures are drawn dimmed, and
 * each change rebinds the whole grid so the dimming stays in step with selectedImages. bindImages
 * is how data arrives, and it also drops selections that are gone from the new list.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures to pick from (earlier uploads or the phone's). In mode 2 (single) a tap reports
 * the picture; in mode 1 (multiple) a tap toggles it and the picked set goes to the listener. With
 * showCamera the first cell asks for a photo instead.
 */
public class ImageHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnImageSelectChangedListener {
        void onChange(List<LocalMedia> selectImages);

        void onTakePhoto();

        void onPictureClick(LocalMedia media, int position);
    }

    /**
     * Only this value turns on toggling; every other selectMode, 2 included, reports the tap
     * instead.
     */
    private static final int MODE_MULTIPLE = 1;
    private final Context context;
    private final int selectMode;
    private final boolean showCamera;
    private final List<LocalMedia> images = new ArrayList<>();
    /**
     * LocalMedia does not override equals, so contains, remove and retainAll on this list match by
     * object identity, not by path.
     */
    private final List<LocalMedia> selectedImages = new ArrayList<>();
    private OnImageSelectChangedListener listener;

    public ImageHistoryListAdapter(Context context, int selectMode, boolean showCamera) {
        this.context = context;
        this.selectMode = selectMode;
        this.showCamera = showCamera;
    }

    public void setOnImageSelectChangedListener(OnImageSelectChangedListener listener) {
        this.listener = listener;
    }

    public void bindImages(List<LocalMedia> medias) {
        images.clear();
        images.addAll(medias);
        // Keeps only selections whose very objects are in the new list; a rebind with freshly
        // built LocalMedia objects therefore empties the selection.
        selectedImages.retainAll(images);
        notifyDataSetChanged();
    }

    /**
     * Hands out the live list; changes made through it are not announced to the RecyclerView.
     */
    public List<LocalMedia> getImages() {
        return images;
    }

    public List<LocalMedia> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Cell height is a third of the parent's width, e.g. 1080 px gives 360 px cells; before
        // the parent is laid out its width is 0 and the cell falls back to WRAP_CONTENT.
        int size = parent.getWidth() / 3;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ViewHolder is abstract, so an empty anonymous subclass is needed to wrap the ImageView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (showCamera && position == 0) {
            view.setImageResource(android.R.drawable.ic_menu_camera);
            // Views are recycled, so a cell that last showed a dimmed picture must lose its filter
            // here.
            view.clearColorFilter();
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTakePhoto();
                }
            });
            return;
        }
        // With the camera cell at 0, adapter position 5 maps to images index 4.
        final int index = showCamera ? position - 1 : position;
        final LocalMedia media = images.get(index);
        Glide.with(context).load(new File(media.getPath())).into(view);
        if (selectedImages.contains(media)) {
            // Alpha 0x80 black over the picture dims it by about half to mark it as selected.
            view.setColorFilter(Color.parseColor("#80000000"));
        } else {
            view.clearColorFilter();
        }
        // Set on every bind because a recycled view still holds the click handler of its previous
        // item.
        view.setOnClickListener(v -> {
            if (selectMode == MODE_MULTIPLE) {
                // remove returns false when the picture was not selected, which makes this a
                // toggle; no cap limits how many can be picked.
                if (!selectedImages.remove(media)) {
                    selectedImages.add(media);
                }
                // Rebinds the whole grid so the tapped cell's dimming reflects the new state.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChange(selectedImages);
                }
            } else if (listener != null) {
                listener.onPictureClick(media, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra cell for the camera.
        return showCamera ? images.size() + 1 : images.size();
    }
}
