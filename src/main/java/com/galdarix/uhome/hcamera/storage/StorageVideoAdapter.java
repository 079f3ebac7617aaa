/*
 * Shows a list of recorded video entries as RecyclerView rows, followed by one footer row that
 * reflects loading and end-of-list state. The item count is the list size plus one. The last index
 * gets view type 1 (the footer) and every other index gets type 2, and both view creation and
 * binding branch on that split. Each video row shows a duration worked out from its start and end
 * times, a Glide thumbnail, a time label, and an icon and text chosen by action code and mode.
 * Selection lives in selectedHolder and selectedPosition, which the click handler and
 * selectPosition both use to swap highlight colours before the row's position goes to the
 * listener.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;

import java.util.List;
import java.util.Locale;

public final class StorageVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared against mode only for action code 1, where it picks one of two icon and label
     * pairs.
     */
    private final String defaultMode = "1407";
    private Context context;
    private List<AssistantVideoBean> videos;
    /**
     * The holder last highlighted by a click, kept so its colours can be reset when another row is
     * chosen. Only the click handler assigns it.
     */
    private VideoViewHolder selectedHolder;
    public String mode;
    public boolean loading = false;
    public boolean endOfList = false;
    /**
     * -1 means nothing is selected. Binding highlights a row only when this matches and
     * selectedHolder is non-null.
     */
    public int selectedPosition = -1;
    public OnItemClickListener listener;

    public StorageVideoAdapter(Context ctx, List<AssistantVideoBean> videos) {
        this.context = ctx;
        this.videos = videos;
    }

    /**
     * Resets the colours of the last clicked holder, records the position, then highlights the
     * given row by looking up its time and content views directly. selectedHolder is left
     * unchanged.
     */
    public final void selectPosition(View view, int position) {
        if (selectedHolder != null) {
            if (selectedHolder.time != null) {
                selectedHolder.time.setTextColor(Color.parseColor("#999999"));
            }
            if (selectedHolder.content != null) {
                selectedHolder.content.setTextColor(Color.parseColor("#666666"));
            }
        }
        this.selectedPosition = position;
        // With a null view, only the position is recorded.
        if (view != null) {
            TextView time = (TextView) view.findViewById(R.id.storage_video_time);
            TextView action = (TextView) view.findViewById(R.id.storage_video_content);
            time.setTextColor(Color.parseColor("#5f84ee"));
            action.setTextColor(Color.parseColor("#5f84ee"));
        }
    }

    public final void setLoading(boolean bln) {
        this.loading = bln;
        // A full data-set notification rebinds every row, so the footer picks up the new flag.
        this.notifyDataSetChanged();
    }

    public final void setEndOfList(boolean end) {
        this.endOfList = end;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list gives zero rows and no footer. Otherwise one slot is added for the footer,
        // so 5 videos give 6 items with the footer at index 5, and an empty list still shows a
        // footer.
        return this.videos == null ? 0 : this.videos.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
         // These type numbers must match the viewType == 2 check in onCreateViewHolder, or the
         // holder casts in binding fail.
         if(position==getItemCount() -1) {
             return 1;
         }else {
             return 2;
         }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(position==getItemCount()-1){
            FootViewHolder footViewHolder = (FootViewHolder)holder;
            // The drawable is set again on each bind and then cast to AnimationDrawable, so this
            // resource must be a frame animation.
            footViewHolder.icon.setImageResource(R.drawable.abunation_foot_view);
            AnimationDrawable animationDrawable = (AnimationDrawable) footViewHolder.icon.getDrawable();
            // loading takes priority over endOfList. While loading, the footer is shown and
            // animated whatever endOfList says.
            if(loading) {
                footViewHolder.itemView.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }else {
                // At the end of the list, the footer shows its text in place of the spinner.
                // Otherwise the whole footer is hidden.
                if (endOfList) {
                    footViewHolder.itemView.setVisibility(View.VISIBLE);
                    footViewHolder.text.setVisibility(View.VISIBLE);
                    footViewHolder.icon.setVisibility(View.GONE);
                } else {
                    footViewHolder.itemView.setVisibility(View.GONE);
                }
                // Stops a spinner left running from an earlier loading bind.
                if(animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            return;
        }

        final VideoViewHolder item = (VideoViewHolder) holder;

        // An end time of 0 hides the duration view, but its text is still computed and set below.
        if (this.videos.get(position).getEndTime() == 0) {
            item.duration.setVisibility(View.GONE);
        } else {
            item.duration.setVisibility(View.VISIBLE);
        }

        item.content.setText(this.videos.get(position).getContent());

        TextView duration = item.duration;

        // The time difference is treated as seconds and scaled to milliseconds before splitting.
        // For example, start 100 and end 3825 give 3725 s, which is hours 1, minutes 2, seconds 5,
        // shown as "01:02:05". A 125 s clip has no hours and shows "02:05".
        long time = 1000 * (this.videos.get(position).getEndTime() - this.videos.get(position).getStartTime());
        int totalSeconds = (int) (time / 1000 % 60);
        int totalMinutes = (int) (time / 1000 / 60 % 60);
        int totalHours = (int) (time / 1000 / 60 / 60);
        // Locale.US keeps the zero-padded digits ASCII whatever the device locale is.
        String writtenTime = totalHours > 0 ?
                String.format(Locale.US, "%02d:%02d:%02d", totalHours, totalMinutes, totalSeconds) :
                String.format(Locale.US, "%02d:%02d", totalMinutes, totalSeconds);

        duration.setText(writtenTime.toString());

        // The highlight colour must match the one used in selectPosition and the click handler, so
        // a rebound selected row keeps its look.
        if (this.selectedHolder != null && this.selectedPosition == position) {
            item.time.setTextColor(Color.parseColor("#5f84ee"));
            item.content.setTextColor(Color.parseColor("#5f84ee"));
        } else {
            item.time.setTextColor(Color.parseColor("#999999"));
            item.content.setTextColor(Color.parseColor("#666666"));
        }

        (TextUtils.isEmpty(this.videos.get(position).getImg()) ? Glide.with(this.context).load(R.drawable.assistant_default) : Glide.with(this.context).load(this.videos.get(position).getImg()).placeholder(R.drawable.assistant_default))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(item.thumb);
        item.time.setText(this.videos.get(position).getTime());

        // Codes 11 and 12 show the face layout and hide the content text. All other codes do the
        // reverse, and both branches set both views because holders are recycled.
        if (this.videos.get(position).getActionCode() == 11 || this.videos.get(position).getActionCode() == 12) {
            item.faceEditLayout.setVisibility(View.VISIBLE);
            item.content.setVisibility(View.GONE);
        } else {
            item.faceEditLayout.setVisibility(View.GONE);
            item.content.setVisibility(View.VISIBLE);
        }

        // For codes 1, 2, 3, 4, 5 and 10, the label set here replaces the content text bound
        // above. Codes 11, 12 and unknown codes keep the entry's own content.
        switch (this.videos.get(position).getActionCode()) {
            // 移动侦测
            case 1:
                if (defaultMode.equals(this.mode)) {
                    item.alarmIcon.setImageResource(R.drawable.yidongzhence_xiao);
                    item.content.setText("移动画面");
                } else {
                    item.alarmIcon.setImageResource(R.drawable.alarm_icon);
                    item.content.setText("监控区域有异常");
                }
                break;
            // 声音侦测
            case 2:
               item.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
               item.content.setText("响声侦测");
                break;
            case 3:
            case 4:
                item.alarmIcon.setImageResource(R.drawable.renwuyidong_xiao);
                item.content.setText("人物移动");
                break;
            case 5:
                item.alarmIcon.setImageResource(R.drawable.xiangshengzhence_xiao);
                item.content.setText("异响侦测");
                break;
            case 10:
                item.alarmIcon.setImageResource(R.drawable.zhuapai);
                item.content.setText("场景联动抓拍");
                break;
            case 11:
                item.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                item.faceName.setText("陌生人脸");
                break;
            case 12:
                // Only a non-empty face set name is written to faceName.
                if (!TextUtils.isEmpty(this.videos.get(position).getFaceSetName())) {
                    item.faceName.setText(this.videos.get(position).getFaceSetName());
                }
                item.alarmIcon.setImageResource(R.drawable.biaojirenlian);
                break;
            default:
                item.alarmIcon.setImageResource(R.drawable.moshengrenlian_xiao);
                break;
        }

        // The click handler is attached only if a listener exists at bind time. Rows bound before
        // a listener is set get one only when they are rebound.
        if (this.listener != null) {
            item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Passes the click to the GrowingIO autotrack injector before the selection is
                    // handled.
                    ViewClickInjector.viewOnClick(this, v);
                    if (selectedHolder != null) {
                        if (selectedHolder.time != null) {
                            selectedHolder.time.setTextColor(Color.parseColor("#999999"));
                        }
                        if (selectedHolder.content != null) {
                            selectedHolder.content.setTextColor(Color.parseColor("#666666"));
                        }
                    }
                    // The shared selection fields are updated here so the next click or
                    // selectPosition can reset this row.
                    selectedHolder = item;
                    selectedPosition = position;

                    item.time.setTextColor(Color.parseColor("#5f84ee"));
                    item.content.setTextColor(Color.parseColor("#5f84ee"));
                    videos.get(position);
                    // The listener gets the position captured when the row was bound.
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 inflates a video row, and any other type inflates the footer.
        if(viewType == 2) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_storage_edit_new, parent, false);
            return new VideoViewHolder(view);
        }else{
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_foot_view, parent, false);
            return new FootViewHolder(view);
        }
    }

    /**
     * Receives the adapter position of a clicked video row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches a video row's child views so each bind avoids repeated findViewById lookups.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView duration;
        TextView time;
        TextView content;
        ImageView thumb;
        ImageView alarmIcon;
        LinearLayout faceEditLayout;
        TextView faceName;

        public VideoViewHolder(final View itemView) {
            super(itemView);

            this.duration = itemView.findViewById(R.id.storage_video_duration);
            this.time = itemView.findViewById(R.id.storage_video_time);
            this.content = itemView.findViewById(R.id.storage_video_content);
            this.thumb = itemView.findViewById(R.id.storage_video_thumb);
            this.alarmIcon = itemView.findViewById(R.id.alarm_iv);
            this.faceEditLayout = itemView.findViewById(R.id.lly_face_edit);
            this.faceName = itemView.findViewById(R.id.tv_face_name);
        }
    }

    /**
     * Holds the footer's spinner icon and end-of-list text.
     */
    public final class FootViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        public FootViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_foot);
            this.text = itemView.findViewById(R.id.tv_foot);
        }
    }
}
