/*
 * Pager adapter that shows assistant alarm records as pages, each either a cloud video preview or
 * a still image, chosen from the record's type. getItemType picks the page kind, createViewHolder
 * inflates the matching layout and holder, and bindViewHolder fills in the thumbnail, alarm icon,
 * label and time from the record at that position. Alarm labels come from the record's action
 * code, and code 99 is checked before any other code. Taps on a video page's play button come back
 * through onClick and are passed on to the optional playListener.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AssistantVideoAdapter
 */
public final class AssistantVideoAdapter extends HolderPagerAdapter implements View.OnClickListener {

    /**
     * Set by the owner after construction; onClick checks it for null, so play taps do nothing
     * while it is unset.
     */
    public OnPlayClickListener playListener;
    /**
     * The constructor replaces this with the caller's list itself rather than a copy, so later
     * changes to that list show up in the page count and bindings; a null list would fail at the
     * first size() call.
     */
    private List<AssistantVideoBean> videos = new ArrayList<>();
    private Context context;
    /**
     * Compared against one fixed id when labelling action code 1, which switches that code between
     * the moving-picture and abnormal-area labels.
     */
    private String deviceId;

    public AssistantVideoAdapter(Context context, List<AssistantVideoBean> videoBeans, String deviceId) {
        this.context = context;
        this.videos = videoBeans;
        this.deviceId = deviceId;
    }

    @Override
    public int getViewCount() {
        // One page per record, with no extra pages added.
        return videos.size();
    }

    /**
     * Only the exact string "cloud" yields a video page; any other type, including null, falls
     * back to the image page, because equals is called on the literal.
     */
    @Override
    public int getItemType(int position) {
        // 云端视频类型为1,本地图片类型为0
        return "cloud".equals(videos.get(position).getType()) ? 1 : 0;
    }

    @Override
    public PagerHolder createViewHolder(ViewGroup parent, int viewType) {
        // getItemType only returns 0 or 1, which match the two cases here; any other viewType
        // yields null.
        switch (viewType) {
            case 0:
                return new ImageHolder(LayoutInflater.from(context).inflate(
                        R.layout.activity_camera_media_image, parent, false));
            case 1:
                return new VideoHolder(LayoutInflater.from(context).inflate(
                        R.layout.activity_camera_alarm_video, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void bindViewHolder(PagerHolder holder, int position) {
        // The type is recomputed from the record, so the cast below relies on the holder having
        // been created for this same position's type.
        int viewType = getItemType(position);
        switch (viewType) {
            case 1:
                VideoHolder videoHolder = (VideoHolder) holder;
                AssistantVideoBean video = videos.get(position);
                // The duration text is derived from the record's start and end times by
                // getVideoTimeText.
                videoHolder.durationText.setText(getVideoTimeText(video.getStartTime(), video.getEndTime()));
                // The same default drawable is shown while loading and when loading fails.
                Glide.with(context).load(video.getImg()).placeholder(R.drawable.assistant_default)
                        .error(R.drawable.assistant_default).into(videoHolder.thumbnail);
                videoHolder.playButton.setOnClickListener(this);
                // Every bind dims the mute and fullscreen buttons to half opacity and hides the
                // control bar, so a video page always starts in this state after binding.
                videoHolder.muteButton.setAlpha(0.5f);
                videoHolder.fullscreenButton.setAlpha(0.5f);
                videoHolder.controlLayout.setVisibility(View.GONE);
                int code = video.getActionCode();
                // Code 99 marks an expired record and is tested first, so its label takes the
                // place of any type-specific label.
                if (code == 99) {
                    ((VideoHolder) holder).icon.setImageResource(R.drawable.alarm_icon);
                    ((VideoHolder) holder).alarmText.setText("视频已过期");
                } else {
                    // Each action code maps to an icon and label; codes 3 and 4 share one label,
                    // as do codes 6 to 8.
                    switch (code) {
                        case 3:
                        case 4:
                            videoHolder.icon.setImageResource(R.drawable.renwuyidong_xiao);
                            videoHolder.alarmText.setText("人物移动");
                            break;
                        case 1:
                            // For records from the LIST source, the label depends on the device
                            // id; for other sources, it depends on whether the record's content
                            // text equals the moving-picture label.
                            if ("LIST".equals(video.getMessageSource())) {
                                // Only this one fixed device id gets the moving-picture icon and
                                // label; every other device shows the abnormal-area alarm.
                                if ("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(deviceId)) {
                                    videoHolder.icon.setImageResource(R.drawable.yidongzhence_xiao);
                                    videoHolder.alarmText.setText("移动画面");
                                } else {
                                    videoHolder.icon.setImageResource(R.drawable.alarm_icon);
                                    videoHolder.alarmText.setText("监控区域有异常");
                                }
                            } else {
                                if ("移动画面".equals(video.getContent())) {
                                    videoHolder.icon.setImageResource(R.drawable.yidongzhence_xiao);
                                    videoHolder.alarmText.setText("移动画面");
                                } else {
                                    videoHolder.icon.setImageResource(R.drawable.alarm_icon);
                                    videoHolder.alarmText.setText("监控区域有异常");
                                }
                            }
                            break;
                        case 2:
                            videoHolder.icon.setImageResource(R.drawable.xiangshengzhence_xiao);
                            videoHolder.alarmText.setText("响声侦测");
                            break;
                        case 5:
                            videoHolder.icon.setImageResource(R.drawable.xiangshengzhence_xiao);
                            videoHolder.alarmText.setText("异响侦测");
                            break;
                        case 6:
                        case 7:
                        case 8:
                            videoHolder.icon.setImageResource(R.drawable.yidongzhence_xiao);
                            videoHolder.alarmText.setText("为用户自定义告警类型");
                            break;
                        case 11:
                            videoHolder.icon.setImageResource(R.drawable.moshengrenlian_xiao);
                            videoHolder.alarmText.setText("陌生人脸");
                            break;
                        case 10:
                            videoHolder.icon.setImageResource(R.drawable.zhuapai);
                            videoHolder.alarmText.setText("场景联动抓拍");
                            break;
                        case 9:
                            videoHolder.icon.setImageResource(R.drawable.moshengrenlian_xiao);
                            videoHolder.alarmText.setText("Ai事件上报");
                            break;
                        case 12:
                            // Code 12 writes the record's face set name as the label only when it
                            // is non-empty; the icon is set either way.
                            if (!TextUtils.isEmpty(video.getFaceSetName())) {
                                videoHolder.alarmText.setText(video.getFaceSetName());
                            }
                            videoHolder.icon.setImageResource(R.drawable.biaojirenlian);
                            break;
                        default:
                            videoHolder.icon.setImageResource(R.drawable.moshengrenlian_xiao);
                            break;
                    }
                }
                // The detail time is shown exactly as the record supplies it, with no formatting
                // here.
                videoHolder.timeText.setText(video.getDetailTime());
                break;
            case 0:
                ImageHolder imageHolder = (ImageHolder) holder;
                AssistantVideoBean photo = videos.get(position);
                // Image loads skip both Glide's memory cache and its disk cache, so each bind
                // fetches the image again; only a placeholder is given, with no separate error
                // drawable.
                Glide.with(context).load(photo.getImg()).apply(new RequestOptions().
                        skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).
                        placeholder(R.drawable.assistant_default).into(imageHolder.photoView);
                // Uses the same code-to-label mapping as the video page, with 99 checked first.
                int actionCode = photo.getActionCode();
                if (actionCode == 99) {
                    ((ImageHolder) holder).icon.setImageResource(R.drawable.alarm_icon);
                    ((ImageHolder) holder).alarmText.setText("视频已过期");
                } else {
                    switch (actionCode) {
                        case 3:
                        case 4:
                            imageHolder.icon.setImageResource(R.drawable.renwuyidong_xiao);
                            imageHolder.alarmText.setText("人物移动");
                            break;
                        case 1:
                            // Unlike the video page, code 1 here ignores the message source and
                            // content and checks only the device id.
                            if ("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(deviceId)) {
                                imageHolder.icon.setImageResource(R.drawable.yidongzhence_xiao);
                                imageHolder.alarmText.setText("移动画面");
                            } else {
                                imageHolder.icon.setImageResource(R.drawable.alarm_icon);
                                imageHolder.alarmText.setText("监控区域有异常");
                            }
                            break;
                        case 2:
                            imageHolder.icon.setImageResource(R.drawable.xiangshengzhence_xiao);
                            imageHolder.alarmText.setText("响声侦测");
                            break;
                        case 5:
                            imageHolder.icon.setImageResource(R.drawable.xiangshengzhence_xiao);
                            imageHolder.alarmText.setText("异响侦测");
                            break;
                        case 6:
                        case 7:
                        case 8:
                            imageHolder.icon.setImageResource(R.drawable.yidongzhence_xiao);
                            imageHolder.alarmText.setText("为用户自定义告警类型");
                            break;
                        case 11:
                            imageHolder.icon.setImageResource(R.drawable.moshengrenlian_xiao);
                            imageHolder.alarmText.setText("陌生人脸");
                            break;
                        case 10:
                            imageHolder.icon.setImageResource(R.drawable.zhuapai);
                            imageHolder.alarmText.setText("场景联动抓拍");
                            break;
                        case 9:
                            imageHolder.icon.setImageResource(R.drawable.moshengrenlian_xiao);
                            imageHolder.alarmText.setText("Ai事件上报");
                            break;
                        case 12:
                            if (!TextUtils.isEmpty(photo.getFaceSetName())) {
                                imageHolder.alarmText.setText(photo.getFaceSetName());
                            }
                            imageHolder.icon.setImageResource(R.drawable.biaojirenlian);
                            break;
                        default:
                            imageHolder.icon.setImageResource(R.drawable.moshengrenlian_xiao);
                            break;
                    }
                }

                imageHolder.timeText.setText(photo.getDetailTime());
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Hands the click to the GrowingIO autotrack injector before the adapter's own handling.
        ViewClickInjector.viewOnClick(this, view);
        // Only the play button registers this adapter as its click listener in bindViewHolder, and
        // this id check keeps any other view from triggering playback.
        if (view.getId() == R.id.camera_video_bofang) {
            if (null != playListener) {
                playListener.onPlayClick();
            }
        }
    }

    /**
     * 获取视频已录制的时间
     *
     * @param startTime
     * @param endTime
     */
    private String getVideoTimeText(long startTime, long endTime) {
        long duration = endTime - startTime * 1000;
        // Negative differences are clamped to zero, so the text never shows a negative time.
        if (duration < 0) {
            duration = 0;
        }
        // Milliseconds are cut to whole seconds and split into hours, minutes and seconds. For
        // example, 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and shows as 01:02:05, while
        // 90000 ms shows as 01:30 because the hour part is dropped when it is zero.
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hour = totalSeconds / 3600;
        String text;
        if (hour > 0) {
            // Locale.US keeps plain ASCII digits whatever the device locale is.
            text = String.format(Locale.US, "%02d:%02d:%02d", hour, minutes, seconds);
        } else {
            text = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return String.valueOf(text);
    }

    /**
     * 内部类,定义图片的ViewHolder
     */
    public final class ImageHolder extends PagerHolder {
        public PhotoView photoView;
        TextView timeText;
        public TextView alarmText;
        public ImageView icon;

        public ImageHolder(View itemView) {
            super(itemView);
            // The image page's views are looked up once, when the holder is created, so binding
            // only sets their content.
            photoView = itemView.findViewById(R.id.camera_media_iv);
            alarmText = itemView.findViewById(R.id.item_camera_alarm_tv_media);
            icon = itemView.findViewById(R.id.img_media);
            timeText = itemView.findViewById(R.id.tv_time_media);
        }
    }


    /**
     * 内部类,定义视频的ViewHolder
     */
    public final class VideoHolder extends PagerHolder {
        public ImageView playButton, muteButton, fullscreenButton;
        public ImageView thumbnail, icon;
        public TextView durationText;
        public TextView alarmText;
        public LinearLayout controlLayout;
        TextView timeText;

        public VideoHolder(View itemView) {
            super(itemView);
            // All view lookups happen once here; bindViewHolder then writes to these fields
            // directly.
            playButton = itemView.findViewById(R.id.camera_video_bofang);
            thumbnail = itemView.findViewById(R.id.camera_media_default);
            durationText = itemView.findViewById(R.id.assistant_time_end);
            muteButton = itemView.findViewById(R.id.camera_video_mute);
            fullscreenButton = itemView.findViewById(R.id.camera_video_full);
            alarmText = itemView.findViewById(R.id.item_camera_alarm_tv);
            controlLayout = itemView.findViewById(R.id.camera_media_control);
            icon = itemView.findViewById(R.id.img);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Implemented by the owner and assigned to playListener to receive play taps; it carries no
     * position, so the receiver is not told which page was tapped.
     */
    public interface OnPlayClickListener {
        void onPlayClick();
    }
}
