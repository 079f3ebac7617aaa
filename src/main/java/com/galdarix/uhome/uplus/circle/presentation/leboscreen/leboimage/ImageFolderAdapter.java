/*
 * Lists picture folders in a RecyclerView whose cells are built in code rather than inflated.
 * setFolders fills the adapter's own list, onBindViewHolder fills a cell from one folder, and a
 * tap passes that folder's name and pictures to the listener set through setOnFolderClickListener.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.leboimage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.FolderItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The casting page's picture folders: each cell shows the folder's newest picture and its name
 * with the count; a tap hands the folder's name and pictures to the listener.
 */
public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.FolderHolder> {

    public interface OnFolderClickListener {
        void onFolderClick(String folderName, List<ImageItem> images);
    }

    private final Context context;
    private final List<FolderItem> folders = new ArrayList<>();
    private OnFolderClickListener listener;

    public ImageFolderAdapter(Context context) {
        this.context = context;
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents: null is treated as no folders, and notifyDataSetChanged redraws every
     * cell.
     */
    public void setFolders(List<FolderItem> folderItems) {
        folders.clear();
        if (folderItems != null) {
            folders.addAll(folderItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child 0 is the cover and child 1 the label; onBindViewHolder finds both by these
        // indices, so the order of the addView calls must stay.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CircleUtil.dp(context, 160)));
        cell.addView(new TextView(context));
        return new FolderHolder(cell);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        final FolderItem folder = folders.get(position);
        LinearLayout cell = (LinearLayout) holder.itemView;
        ((TextView) cell.getChildAt(1)).setText(folder.getName() + "(" + folder.getImages().size() + ")");
        // The cover is the first picture in the folder's list; with no pictures no load is
        // started.
        if (!folder.getImages().isEmpty()) {
            Glide.with(context).load(folder.getImages().get(0).getPath()).into((ImageView) cell.getChildAt(0));
        }
        // The listener is read at tap time, so one set after binding still receives taps, and a
        // tap with none set does nothing.
        cell.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFolderClick(folder.getName(), folder.getImages());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        FolderHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
