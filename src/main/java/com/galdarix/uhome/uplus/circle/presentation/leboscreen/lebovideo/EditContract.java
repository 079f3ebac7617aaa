/*
 * Adapter for a grid of local videos whose cells are built in code: a frame image above the
 * video's name. setVideoList fills the adapter's own list, onBindViewHolder loads each video's
 * path through Glide into the frame, and a tap passes the video and its bound position to the
 * listener from setOnItemClickListener.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.presentation.CircleUtil;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The local-video page's grid (the page names its adapter so): each cell shows the video's frame
 * and name; a tap hands the video and its position to the listener.
 */
public class EditContract extends RecyclerView.Adapter<EditContract.VideoHolder> {

    public interface OnItemClickListener {
        void onItemClick(MediaItem video, int position);
    }

    private final Context context;
    private final List<MediaItem> videos = new ArrayList<>();
    private OnItemClickListener listener;

    public EditContract(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The old list is cleared either way; null is treated as no videos, and every cell is redrawn.
     */
    public void setVideoList(List<MediaItem> videoList) {
        videos.clear();
        if (videoList != null) {
            videos.addAll(videoList);
        }
        notifyDataSetChanged();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView frame = new ImageView(context);
        frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The frame goes first and the name label second; onBindViewHolder reads them as children
        // 0 and 1, so this order must be kept.
        cell.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CircleUtil.dp(context, 120)));
        cell.addView(new TextView(context));
        return new VideoHolder(cell);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        final MediaItem video = videos.get(position);
        LinearLayout cell = (LinearLayout) holder.itemView;
        // Glide is given the video file's path and shows a frame from it in the image.
        Glide.with(context).load(video.getPath()).into((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(video.getName());
        cell.setOnClickListener(v -> {
            // The listener is looked up at tap time, so a tap with none set does nothing.
            if (listener != null) {
                listener.onItemClick(video, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        VideoHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
