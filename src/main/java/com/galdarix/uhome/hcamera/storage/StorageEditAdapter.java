/*
 * Shows stored alarm videos as item_storage_edit rows, and uses each video's action code to pick
 * an alarm icon and a label or face-name line. It keeps the caller's list and selected set as
 * given, and the mode field decides on each bind whether the choice icon shows. A tap on the icon
 * toggles the video in the shared set, passes the set to selectionListener and rebinds every row.
 * Action codes 9 and 10 show the face layout in place of the content text.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class StorageEditAdapter extends RecyclerView.Adapter{

    private final String tag = getClass().getSimpleName();
    private Context context;
    /**
     * This interface has no methods, so a non-null value only decides whether a row click handler
     * is attached.
     */
    EditClickListener itemClickListener;
    List<AssistantVideoBean> videos;
    Set<AssistantVideoBean> selectedVideos;
    //0：普通模式，1：编辑模式
    int mode = 0;
    EditSelectionListener selectionListener;

    public StorageEditAdapter(Context context, List<AssistantVideoBean> videos, Set<AssistantVideoBean> selectedVideos) {
        this.context = context;
        this.videos = videos;
        this.selectedVideos = selectedVideos;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_storage_edit, viewGroup, false);
        return new EditViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditViewHolder viewHolder = (EditViewHolder) holder;
        long endTime = videos.get(position).getEndTime();
        // An endTime of 0 hides the duration, although its text is still set below.
        if (endTime == 0){
            viewHolder.duration.setVisibility(View.GONE);
        } else {
            viewHolder.duration.setVisibility(View.VISIBLE);
        }
        viewHolder.timeText.setText(videos.get(position).getTime());
        viewHolder.contentText.setText(videos.get(position).getContent());
        // The seconds difference gets an "s" suffix, so start 40 and end 55 shows "15s".
        viewHolder.duration.setText((videos.get(position).getEndTime() - videos.get(position).getStartTime()) + "s");

        RequestBuilder<Drawable> builder;
        if (!TextUtils.isEmpty(videos.get(position).getImg())) {
            builder = Glide.with(context).load(videos.get(position).getImg()).placeholder(R.drawable.assistant_default);
        } else {
            builder = Glide.with(context).load(R.drawable.assistant_default);
        }
        //缩略图
        builder.diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.thumbView);

        // Mode 1 shows the checked or empty icon, mode 0 hides it, and any other mode leaves the
        // icon as the recycled view last had it.
        if (mode == 1){
            //视频支持选择的功能
            viewHolder.choiceIcon.setVisibility(View.VISIBLE);
            if (selectedVideos.contains(videos.get(position))){
                viewHolder.choiceIcon.setImageResource(R.drawable.camera_storage_choice);
            } else {
                viewHolder.choiceIcon.setImageResource(R.drawable.not_choice);
            }
        } else if(mode == 0){
            viewHolder.choiceIcon.setVisibility(View.GONE);
        }

        //显示alarm type
        switch (videos.get(position).getActionCode()){
            // For codes 1 to 8 the switch replaces the content text set above with a fixed label.
            // Codes 9 and 10 fill the face-name line instead, and any other code keeps the video's
            // own content text with a default icon.
            case 1:
                viewHolder.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                viewHolder.contentText.setText("移动画面");
                break;
            case 2:
                viewHolder.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                viewHolder.contentText.setText("响声侦测");
                break;
            case 3:
            case 4:
                viewHolder.alarmIcon.setImageResource(R.drawable.renwuyidong_xiao);
                viewHolder.contentText.setText("人物移动");
                break;
            case 5:
                viewHolder.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                viewHolder.contentText.setText("异响侦测");
                break;
            case 6:
            case 7:
            case 8:
                viewHolder.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                viewHolder.contentText.setText("为用户自定义告警类型");
                break;
            case 9:
                // An empty face set name leaves faceNameText unchanged from its last bind.
                if (!TextUtils.isEmpty(videos.get(position).getFaceSetName())){
                    viewHolder.faceNameText.setText(videos.get(position).getFaceSetName());
                }
                viewHolder.alarmIcon.setImageResource(R.drawable.biaojirenlian);
                viewHolder.editFaceText.setVisibility(View.GONE);
                break;
            case 10:
                viewHolder.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                viewHolder.faceNameText.setText("陌生人脸");
                viewHolder.editFaceText.setVisibility(View.GONE);
                break;
            default:
                viewHolder.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                break;
        }

        int actionCode = videos.get(position).getActionCode();
        // For face codes the content text is made INVISIBLE rather than GONE, so it still takes up
        // its space in the row.
        if (actionCode == 9 || actionCode == 10) {
            viewHolder.faceEditLayout.setVisibility(View.VISIBLE);
            viewHolder.contentText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.faceEditLayout.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.VISIBLE);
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
                // The video is toggled in the shared set. The listener then gets the whole set,
                // and all rows rebind so every icon matches it.
                if (selectedVideos.contains(videos.get(position))) {
                    selectedVideos.remove(videos.get(position));
                } else {
                    selectedVideos.add(videos.get(position));
                }
                selectionListener.onSelectionChanged(selectedVideos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getItemCount() {
        // A null list gives zero rows.
        return videos == null? 0: videos.size();
    }

    public interface EditClickListener {
    }

    public interface EditSelectionListener {
        void onSelectionChanged(Set<AssistantVideoBean> selections);
    }

    /**
     * The holder looks up every view once, so binds do not repeat findViewById calls.
     */
    public final class EditViewHolder extends RecyclerView.ViewHolder{
        TextView duration;
        TextView timeText;
        TextView contentText;
        ImageView thumbView;
        ImageView choiceIcon;
        ImageView alarmIcon;
        LinearLayout faceEditLayout;
        TextView faceNameText;
        TextView editFaceText;

        public EditViewHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.storage_video_duration);
            choiceIcon = itemView.findViewById(R.id.iv_choice);
            timeText = itemView.findViewById(R.id.storage_video_time);
            contentText = itemView.findViewById(R.id.storage_video_content);
            thumbView = itemView.findViewById(R.id.storage_video_thumb);
            alarmIcon = itemView.findViewById(R.id.alarm_iv);
            faceEditLayout = itemView.findViewById(R.id.lly_face_edit);
            faceNameText = itemView.findViewById(R.id.tv_face_name);
            editFaceText = itemView.findViewById(R.id.edit_face);
        }
    }
}
