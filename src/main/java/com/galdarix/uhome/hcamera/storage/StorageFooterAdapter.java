/*
 * Lists stored alarm videos and adds one footer row after them that shows a loading animation or
 * an end-of-data message. getItemCount adds one to the list size, and getItemViewType marks the
 * last position as type 1 and every other position as type 2. onCreateViewHolder inflates the
 * footer layout or the video layout from that type. onBindViewHolder repeats the same
 * last-position test to choose which holder to bind. setLoading and setNoMore change the footer
 * state and rebind every row.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import java.util.Locale;
import java.util.Set;

public final class StorageFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = getClass().getSimpleName();
    private Context context;
    /**
     * When this is non-null, a tap on a video row calls onItemClick with that row's position.
     */
    public FootClickListener itemClickListener;
    public List<AssistantVideoBean> videos;
    public Set<AssistantVideoBean> selectedVideos;
    //0：普通模式，1：编辑模式
    public int mode = 0;
    //标示数据是否正在加载
    public boolean loading = false;
    //判断数据是不是已经全部加载完
    public boolean noMore = false;
    /**
     * deviceId is compared with one fixed string when action code 1 is bound, and that comparison
     * picks the icon and the label.
     */
    private String deviceId;

    public StorageFooterAdapter(Context context, List<AssistantVideoBean> videos, Set<AssistantVideoBean> selectedVideos, String deviceId) {
        this.context = context;
        this.videos = videos;
        this.selectedVideos = selectedVideos;
        this.deviceId = deviceId;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Any view type other than 2 gets the footer layout, and getItemViewType returns only 1 or
        // 2.
        if (i != 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_foot_view, viewGroup, false);
            return new FootViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_storage_edit, viewGroup, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The last position always holds the footer, because it is the same position
        // getItemViewType marks as type 1.
        if (position == getItemCount() - 1) {
            FootViewHolder holder1 = (FootViewHolder) holder;
            holder1.footIcon.setImageResource(R.drawable.abunation_foot_view);
            // The cast needs abunation_foot_view to be an animation-list drawable, and any other
            // drawable type throws ClassCastException here.
            AnimationDrawable drawable = (AnimationDrawable) holder1.footIcon.getDrawable();
            // Loading takes priority over noMore, so with both true the spinner shows and the end
            // text stays hidden.
            if (loading) {
                holder1.itemView.setVisibility(View.VISIBLE);
                holder1.footText.setVisibility(View.GONE);
                holder1.footIcon.setVisibility(View.VISIBLE);
                drawable.start();
                // The early return skips the stop below, so the animation keeps running while
                // loading.
                return;
            }  else if (noMore) {
                //数据全部加载完
                holder1.itemView.setVisibility(View.VISIBLE);
                holder1.footText.setVisibility(View.VISIBLE);
                holder1.footIcon.setVisibility(View.GONE);
            } else {
                // With neither flag set, the whole footer row is hidden but still counted as an
                // item.
                holder1.itemView.setVisibility(View.GONE);
            }
            // In both non-loading cases the animation is stopped, so a footer that was spinning
            // stops once loading ends.
            if (drawable.isRunning()) {
                drawable.stop();
            }
        } else {
            VideoViewHolder holder1 = (VideoViewHolder) holder;
            long endTime = videos.get(position).getEndTime();
            // An endTime of 0 hides the duration view, although its text is still computed.
            if (endTime == 0){
                holder1.duration.setVisibility(View.GONE);
            } else {
                holder1.duration.setVisibility(View.VISIBLE);
            }
            holder1.contentText.setText(videos.get(position).getContent());
            // The difference is read as seconds: 3725 gives hour 1, min 2 and sec 5, shown as
            // "01:02:05", and 125 shows "02:05". Locale.US keeps the digits in ASCII.
            long seconds = videos.get(position).getEndTime() - videos.get(position).getStartTime();
            int sec = (int) (seconds % 60);
            int min = (int) (seconds / 60 % 60);
            int hour = (int) (seconds / 3600);
            holder1.duration.setText(hour > 0
                    ? String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec)
                    : String.format(Locale.US, "%02d:%02d", min, sec));
            RequestBuilder<Drawable> builder;
            if (!TextUtils.isEmpty(videos.get(position).getImg())) {
                builder = Glide.with(context).load(videos.get(position).getImg()).placeholder(R.drawable.assistant_default);
            } else {
                builder = Glide.with(context).load(R.drawable.assistant_default);
            }
            //缩略图
            builder.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.thumbView);
            holder1.timeText.setText(videos.get(position).getTime());
            int actionCode = videos.get(position).getActionCode();
            // In this adapter the face codes are 11 and 12, and the content text is removed with
            // GONE instead of being hidden.
            if (actionCode == 11 || actionCode == 12) {
                holder1.faceEditLayout.setVisibility(View.VISIBLE);
                holder1.contentText.setVisibility(View.GONE);
            } else {
                holder1.faceEditLayout.setVisibility(View.GONE);
                holder1.contentText.setVisibility(View.VISIBLE);
            }
            switch (videos.get(position).getActionCode()) {
                case 1:
                    // For action code 1 the icon and label depend on whether deviceId equals this
                    // exact string. Every other device gets the general alarm icon and label.
                    if ("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(deviceId)) {
                        holder1.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                        holder1.contentText.setText("移动画面");
                    } else {
                        holder1.alarmIcon.setImageResource(R.drawable.alarm_icon);
                        holder1.contentText.setText("监控区域有异常");
                    }
                    break;
                case 2:
                    holder1.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                    holder1.contentText.setText("响声侦测");
                    break;
                case 3:
                case 4:
                    holder1.alarmIcon.setImageResource(R.drawable.renwuyidong_xiao);
                    holder1.contentText.setText("人物移动");
                    break;
                case 5:
                    holder1.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                    holder1.contentText.setText("异响侦测");
                    break;
                case 6:
                case 7:
                case 8:
                    holder1.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                    holder1.contentText.setText("为用户自定义告警类型");
                    break;
                case 9:
                    holder1.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                    holder1.contentText.setText("Ai事件上报");
                    break;
                case 10:
                    holder1.alarmIcon.setImageResource(R.drawable.zhuapai);
                    holder1.contentText.setText("场景联动抓拍");
                    break;
                // Codes 11 and 12 write only faceNameText. An empty face set name for code 12
                // leaves that text as the recycled view last had it.
                case 11:
                    holder1.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                    holder1.faceNameText.setText("陌生人脸");
                    break;
                case 12:
                    if (!TextUtils.isEmpty(videos.get(position).getFaceSetName())){
                        holder1.faceNameText.setText(videos.get(position).getFaceSetName());
                    }
                    holder1.alarmIcon.setImageResource(R.drawable.biaojirenlian);
                    break;
                default:
                    holder1.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                    break;
            }
            // Unlike the other adapters, every mode except 1 hides the choice icon.
            if (mode == 1){
                //视频支持选择的功能
                holder1.choiceIcon.setVisibility(View.VISIBLE);
                if (selectedVideos.contains(videos.get(position))){
                    holder1.choiceIcon.setImageResource(R.drawable.camera_storage_choice);
                } else {
                    holder1.choiceIcon.setImageResource(R.drawable.not_choice);
                }
            } else {
                holder1.choiceIcon.setVisibility(View.GONE);
            }
            if (itemClickListener != null){
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public  void onClick(View view) {
                        ViewClickInjector.viewOnClick(this, view);
                        FootClickListener listener = itemClickListener;
                        videos.get(position);
                        // The position passed is the one captured at bind time, not read again
                        // when the tap happens.
                        listener.onItemClick(position);
                    }
                });
            }
            //点击选择图标，移入或移除已选视频集合，并刷新视图
            holder1.choiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickInjector.viewOnClick(this, view);
                    // The video is toggled in the shared selected set with no listener call, so
                    // callers read the set themselves, and every row then rebinds.
                    if (selectedVideos.contains(videos.get(position))) {
                        selectedVideos.remove(videos.get(position));
                    } else {
                        selectedVideos.add(videos.get(position));
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        // A null list gives no rows at all, not even the footer. An empty list gives exactly one
        // row, which is the footer.
        return videos == null? 0: videos.size() + 1;
    }

    /**
     * Each setter rebinds every row, because the footer's look depends on both flags.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public final void setNoMore(boolean noMore) {
        this.noMore = noMore;
        notifyDataSetChanged();
    }

    //判断是不是脚部视图
    @Override
    public final int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            // Position 5 in a list of 5 videos gives position + 1 == 6 == getItemCount(), so that
            // row is the footer.
            return 1;
        } else {
            return 2;
        }
    }

    public interface FootClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the footer text and the animation icon, and which one shows depends on the loading and
     * noMore flags.
     */
    public final class FootViewHolder extends RecyclerView.ViewHolder{
        TextView footText;
        ImageView footIcon;

        public FootViewHolder(View itemView) {
            super(itemView);
            footIcon = itemView.findViewById(R.id.iv_foot);
            footText = itemView.findViewById(R.id.tv_foot);
        }
    }

    /**
     * This holder has no edit-face view, unlike the StorageEditAdapter holder.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder{
        TextView duration;   //视频时长
        TextView timeText;
        TextView contentText;
        ImageView thumbView;
        ImageView choiceIcon;
        ImageView alarmIcon;
        LinearLayout faceEditLayout;
        TextView faceNameText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.storage_video_duration);
            choiceIcon = itemView.findViewById(R.id.iv_choice);
            timeText = itemView.findViewById(R.id.storage_video_time);
            contentText = itemView.findViewById(R.id.storage_video_content);
            thumbView = itemView.findViewById(R.id.storage_video_thumb);
            alarmIcon = itemView.findViewById(R.id.alarm_iv);
            faceEditLayout = itemView.findViewById(R.id.lly_face_edit);
            faceNameText = itemView.findViewById(R.id.tv_face_name);
        }
    }
}
