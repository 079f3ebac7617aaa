/*
 * Supplies the pages of a media gallery pager. Each MediaBean becomes a photo page (type 0), or a
 * video page (type 1) when its mime type contains "video/", and bindViewHolder fills the matching
 * holder. Photos and video covers are decoded in a posted task and stretched to the view's width
 * when they are narrower. Video pages route play, mute, seek and full-screen actions to
 * PlayerListener. The adapter keeps two flags shared by every page: muted, which sets each page's
 * mute icon, and fullScreen, which decides whether a tap on the cover hides the controls.
 */
package com.galdarix.uhome.hcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.gallery.CameraGalleryPagerActivity;
import com.galdarix.uhome.hcamera.gallery.MediaBean;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GalleryPagerAdapter extends HolderPagerAdapter implements View.OnClickListener {
    /**
     * Takes milliseconds and treats negatives as 0. For 3,725,000 the parts are hour 1, minute 2
     * and second 5, giving "01:02:05"; 65,000 has no hours and gives "01:05".
     */
    static String formatDuration(long duration) {
        if (duration < 0) {
            duration = 0;
        }
        int second = (int) (duration / 1000) % 60;
        int minute = (int) (duration / (60 * 1000) % 60);
        int hour = (int) (duration / (60 * 60 * 1000));

        String text = hour > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
        return text.toString();
    }

    private List<MediaBean> items = new ArrayList<>();

    /**
     * Starts muted. Only a mute tap made while a listener is set flips it, and every bind reads it
     * so newly bound video pages show the current icon.
     */
    private boolean muted = true;
    /**
     * Set by the full-screen button and cleared by the back button; one flag serves every page.
     */
    boolean fullScreen = false;

    /**
     * onSeek receives the raw SeekBar progress and onMuteChanged receives the new muted value.
     */
    public interface PlayerListener {

        void onPlay();

        void onMuteChanged(boolean muted);

        void onSeek(int progress);

        void onFullScreen();

        void onExitFullScreen();
    }

    public PlayerListener listener;

    Context context;

    public GalleryPagerAdapter(Context context, List<MediaBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getViewCount() {
        return items.size();
    }

    /**
     * Any mime type containing "video/" anywhere counts as video; every other type, including
     * images, gets a photo page.
     */
    @Override
    public int getItemType(int pos) {
        String mimeType = items.get(pos).mimeType;
        int type;
        if (mimeType.indexOf("video/") != -1) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * getItemType only returns 0 or 1; any other type gets a null holder.
     */
    @Override
    public PagerHolder createViewHolder(ViewGroup parent, int viewType) {
        PagerHolder holder;
        switch (viewType) {
            case 0:
                View photo = LayoutInflater.from(context).inflate(R.layout.activity_camera_gallery_image, parent, false);
                holder = new PhotoViewHolder(photo);
                break;

            case 1:
                View video = LayoutInflater.from(context).inflate(R.layout.activity_camera_gallery_video, parent, false);
                holder = new VideoViewHolder(video);
                break;

            default:
                holder = null;
                break;
        }

        return holder;
    }

    @Override
    public void bindViewHolder(PagerHolder holder, int pos) {
        int viewType = getItemType(pos);
        switch (viewType) {
            case 0:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                final MediaBean mediaBean = items.get(pos);
                // The task runs later on the view's thread, once the PhotoView normally has its
                // width; at width 0 no scaling happens. The whole file is decoded, and a narrower
                // bitmap is scaled up with its aspect kept: a 540 by 960 image in a 1080-wide view
                // gets rate 2.0 and becomes 1080 by 1920. OPTIONS_RECYCLE_INPUT recycles the
                // original once the scaled copy exists. A bitmap at least as wide as the view is
                // shown unscaled, and a failed decode leaves the view as it was.
                photoViewHolder.photo.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = photoViewHolder.photo.getWidth();
                        Bitmap bitmap = BitmapFactory.decodeFile(mediaBean.path);
                        if (bitmap != null) {
                            if (bitmap.getWidth() < width) {
                                float rate = (float) width / (float) bitmap.getWidth();
                                int bitmapHeight = (int) (bitmap.getHeight() * rate);
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, bitmapHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            }
                            photoViewHolder.photo.setImageBitmap(bitmap);
                        }
                    }
                });
                break;
            case 1:
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                final MediaBean videoBean = items.get(pos);
                // The bean's duration is in milliseconds, the unit formatDuration expects; the
                // played position restarts at 00:00 on each bind.
                videoViewHolder.durationText.setText(formatDuration(videoBean.duration));
                videoViewHolder.positionText.setText("00:00");
                // Same post-and-scale path as the photo page, but the bitmap is a frame read from
                // the video by MediaMetadataRetriever.
                videoViewHolder.coverImage.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = videoViewHolder.coverImage.getWidth();
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(videoBean.path);
                        Bitmap bitmap = media.getFrameAtTime();   // 获取第一帧图像
                        try {
                            media.release();
                        } catch (Exception e) {
                            // The frame has already been read, so a failed release is ignored.
                        }
                        if (bitmap != null) {
                            if (bitmap.getWidth() < width) {
                                float rate = (float) width / (float) bitmap.getWidth();
                                int bitmapHeight = (int) (bitmap.getHeight() * rate);
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, bitmapHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            }
                            videoViewHolder.coverImage.setImageBitmap(bitmap);
                        }
                    }
                });
                // Play and mute use the adapter itself as their listener, so its onClick tells
                // them apart by view id.
                videoViewHolder.playButton.setOnClickListener(this);
                videoViewHolder.muteButton.setOnClickListener(this);
                if (muted) {
                    videoViewHolder.muteButton.setImageResource(R.drawable.jingyin);
                } else {
                    videoViewHolder.muteButton.setImageResource(R.drawable.icon_bujingyin);
                }
                // Progress is read as thousandths of the clip length: for a 90,000 ms clip,
                // progress 500 gives 45,000 ms and shows "00:45". Only user drags update the text,
                // and the host gets the raw progress once the drag ends.
                videoViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            long duration = videoBean.duration;
                            long position = duration * progress / 1000;
                            videoViewHolder.positionText.setText(formatDuration(position));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
                        if (listener != null) {
                            listener.onSeek(seekBar.getProgress());
                        }
                    }
                });
                // Requires the context to be CameraGalleryPagerActivity and reads its playing
                // field. Only while playing does it hide the full button and controls, show the
                // back button, set fullScreen and notify the listener; otherwise a short toast
                // appears and the layout is unchanged.
                videoViewHolder.fullButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        CameraGalleryPagerActivity pagerActivity = (CameraGalleryPagerActivity) context;
                        if (pagerActivity.playing) {
                            videoViewHolder.fullButton.setVisibility(View.GONE);
                            videoViewHolder.controlLayout.setVisibility(View.GONE);
                            videoViewHolder.fullBackButton.setVisibility(View.VISIBLE);
                            fullScreen = true;
                            if (listener != null) {
                                listener.onFullScreen();
                            }

                        } else {
                            ToastUtil.showShort(pagerActivity, "请播放视频后再试");
                        }

                    }
                });
                // Undoes the full-screen layout and flag, then notifies the listener.
                videoViewHolder.fullBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        fullScreen = false;
                        videoViewHolder.fullButton.setVisibility(View.VISIBLE);
                        videoViewHolder.controlLayout.setVisibility(View.VISIBLE);
                        videoViewHolder.fullBackButton.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onExitFullScreen();
                        }
                    }
                });
                // In full screen, a tap hides the controls if they are visible; every other tap,
                // including any tap outside full screen, shows them.
                videoViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        // 全屏且控制栏可见时隐藏控制栏，否则显示
                        if (fullScreen && videoViewHolder.controlLayout.getVisibility() == View.VISIBLE) {
                            videoViewHolder.controlLayout.setVisibility(View.GONE);
                        } else {
                            videoViewHolder.controlLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one video page; the play and mute buttons looked up here carry the ids
     * that onClick matches on.
     */
    public final class VideoViewHolder extends PagerHolder {
        public ImageView playButton;
        public ImageView coverImage;
        public TextView durationText;
        public ImageView muteButton;
        public SeekBar seekBar;
        public TextView positionText;
        public ImageView fullButton;
        public ImageView fullBackButton;
        public RelativeLayout controlLayout;


        public VideoViewHolder(View view) {
            super(view);
            playButton = view.findViewById(R.id.btn_video_play);
            coverImage = view.findViewById(R.id.camera_gallery_default);
            durationText = view.findViewById(R.id.video_time_end);
            muteButton = view.findViewById(R.id.btn_video_mute);
            seekBar = view.findViewById(R.id.video_seekBar);
            positionText = view.findViewById(R.id.video_time_start);
            fullButton = view.findViewById(R.id.btn_video_full);
            fullBackButton = view.findViewById(R.id.camera_gallery_full_back);
            controlLayout = view.findViewById(R.id.camera_gallery_control);

        }
    }

    /**
     * Holds the single zoomable PhotoView of a photo page.
     */
    public final class PhotoViewHolder extends PagerHolder {
        public PhotoView photo;

        public PhotoViewHolder(View view) {
            super(view);

            photo = view.findViewById(R.id.camera_media_iv);
        }
    }

    /**
     * Without a listener, a play tap does nothing and a mute tap leaves both muted and the icon
     * unchanged. With a listener, the mute flag flips, the listener hears the new value, and only
     * the tapped button's icon is redrawn; other bound pages show the change on their next bind.
     */
    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.btn_video_play) {
            if (listener != null) {
                listener.onPlay();
            }

        } else if (v.getId() == R.id.btn_video_mute) {
            if (listener != null) {
                muted = !muted;
                listener.onMuteChanged(muted);
                if (muted) {
                    ((ImageView) v).setImageResource(R.drawable.jingyin);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.icon_bujingyin);

                }
            }

        }
    }
}
