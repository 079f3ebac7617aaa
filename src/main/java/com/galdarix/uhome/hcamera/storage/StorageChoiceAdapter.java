/*
 * Binds AssistantVideoBean entries into item_storage_edit rows, showing the time, the content, a
 * duration and a thumbnail loaded with Glide. The constructor stores the caller's list and
 * selected set as given, so icon taps here add to and remove from the caller's own set. The mode
 * field is read on every bind to choose between the selection look and the plain look. A tap on
 * the choice icon toggles the video, reports the whole set to selectionListener and rebinds all
 * rows.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;

import java.util.List;
import java.util.Set;

public final class StorageChoiceAdapter extends RecyclerView.Adapter{

    private final String tag = getClass().getSimpleName();
    private Context context;
    /**
     * This interface has no methods, so a non-null value only decides whether a row click handler
     * is attached in onBindViewHolder.
     */
    ChoiceClickListener itemClickListener;
    List<AssistantVideoBean> videos;
    /**
     * Membership checks use the set's own equality for AssistantVideoBean, and a duplicate add
     * leaves the set unchanged.
     */
    Set<AssistantVideoBean> selectedVideos;
    //0：普通模式，1：编辑模式
    int mode = 0;
    ChoiceSelectionListener selectionListener;

    public StorageChoiceAdapter(Context context, List<AssistantVideoBean> videos, Set<AssistantVideoBean> selectedVideos) {
        this.context = context;
        this.videos = videos;
        this.selectedVideos = selectedVideos;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, and the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.item_storage_edit, viewGroup, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoiceViewHolder viewHolder = (ChoiceViewHolder) holder;
        viewHolder.timeText.setText(videos.get(position).getTime());
        viewHolder.contentText.setText(videos.get(position).getContent());
        // The duration is endTime minus startTime with "s" appended, so start 100 and end 130
        // shows "30s".
        viewHolder.duration.setText((videos.get(position).getEndTime() - videos.get(position).getStartTime()) + "s");

        RequestBuilder<Drawable> builder;
        // A null or empty image string loads the default drawable directly, while a real URL shows
        // that drawable as a placeholder until the load finishes.
        if (!TextUtils.isEmpty(videos.get(position).getImg())) {
            builder = Glide.with(context).load(videos.get(position).getImg()).placeholder(R.drawable.assistant_default);
        } else {
            builder = Glide.with(context).load(R.drawable.assistant_default);
        }
        //缩略图
        builder.diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.thumbView);


        // Mode 1 sets selection colours and mode 0 restores the layout's text colours. Other modes
        // leave the colours and the icon from the recycled view's last bind.
        if (mode == 1){
            //视频支持选择的功能
            viewHolder.choiceIcon.setVisibility(View.VISIBLE);
            // A selected row gets the checked icon and darker text, and an unselected row gets the
            // empty icon and greyer text.
            if (selectedVideos.contains(videos.get(position))){
                viewHolder.choiceIcon.setImageResource(R.drawable.camera_storage_choice);
                viewHolder.timeText.setTextColor(Color.parseColor("#333333"));
                viewHolder.contentText.setTextColor(Color.parseColor("#333333"));
            } else {
                viewHolder.choiceIcon.setImageResource(R.drawable.not_choice);
                viewHolder.timeText.setTextColor(Color.parseColor("#999999"));
                viewHolder.contentText.setTextColor(Color.parseColor("#999999"));
            }
        } else if(mode == 0){
            viewHolder.choiceIcon.setVisibility(View.GONE);
            // These colours are read in the holder constructor before any bind changes them, so
            // they restore the layout's original text colours after edit mode.
            viewHolder.timeText.setTextColor(viewHolder.defaultTimeColors);
            viewHolder.contentText.setTextColor(viewHolder.defaultContentColors);
        }


        if (itemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickInjector.viewOnClick(this, view);
                    videos.get(position);
                }
            });
        }
        //点击选择图标，移入或移除已选视频集合，并刷新视图
        viewHolder.choiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                // The row's video is removed if it is present and added if it is not, so two taps
                // return the set to where it started.
                if (selectedVideos.contains(videos.get(position))) {
                    selectedVideos.remove(videos.get(position));
                } else {
                    selectedVideos.add(videos.get(position));
                }
                // selectionListener is called without a null check, so it has to be set before a
                // choice icon can be tapped.
                selectionListener.onSelectionChanged(selectedVideos);
                // Every row is rebound because icons and colours come from the shared set, and
                // another row holding an equal video may also need to change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never runs against it.
        return videos == null? 0: videos.size();
    }

    public interface ChoiceClickListener {
    }

    public interface ChoiceSelectionListener {
        void onSelectionChanged(Set<AssistantVideoBean> selections);
    }

    public final class ChoiceViewHolder extends RecyclerView.ViewHolder{
        TextView duration;
        TextView timeText;
        TextView contentText;
        ImageView thumbView;
        ImageView choiceIcon;
        ColorStateList defaultTimeColors;
        ColorStateList defaultContentColors;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.storage_video_duration);
            choiceIcon = itemView.findViewById(R.id.iv_choice);
            timeText = itemView.findViewById(R.id.storage_video_time);
            contentText = itemView.findViewById(R.id.storage_video_content);
            thumbView = itemView.findViewById(R.id.storage_video_thumb);
            // The colours are captured once per holder, from the freshly inflated views.
            defaultTimeColors = timeText.getTextColors();
            defaultContentColors = contentText.getTextColors();
        }
    }
}
