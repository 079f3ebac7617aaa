/*
 * Provides the full-screen live control layer: it inflates the live control layout over the base
 * player, filling the parent at child index 1 of parentLayout, and reports button clicks to a
 * FullscreenControlListener. Taps toggle the layer only while the Activity requests landscape and
 * the listener does not block toggling. Hosts fetch the widgets through the getters to change
 * icons and texts. The pan buttons are click targets too, but onClick sends no callback for them.
 * clearPendingCallbacks drops the listener.
 */
package com.galdarix.uhome.hcamera.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.listener.FullscreenControlListener;

import pl.droidsonroids.gif.GifImageView;

/**
 * 横屏直播播放器，包括云台控制，全屏按钮， 声音处理，视频暂停，开始事件
 */
public class LiveVideoPlayer extends VideoPlayerView {

    private View rootView;
    private ImageView controlIv;
    private ImageView muteIv;
    private ImageView recorderIv;
    private ImageView captureIv;
    private ImageView imageIv;
    private ImageView voiceIv;
    private GifImageView voiceGif;
    private RelativeLayout controlLayout;
    private Button upBtn;
    private Button downBtn;
    private Button leftBtn;
    private Button rightBtn;
    private TextView qualityTv;
    private TextView bitstreamTv;
    private LinearLayout timeLayout;
    private TextView timeTv;
    private ImageView defaultIv;


    private FullscreenControlListener fullListener;

    public LiveVideoPlayer(Context context) {
        this(context, null);
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = View.inflate(context, R.layout.camera_full_layout, null);
        // MATCH_PARENT params are set explicitly because inflating with a null parent drops the
        // root params from the layout file.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.addView(rootView, 1);
        captureIv = (ImageView) rootView.findViewById(R.id.full_capture);
        recorderIv = (ImageView) rootView.findViewById(R.id.full_recorder);
        voiceIv = (ImageView) rootView.findViewById(R.id.full_voice);
        muteIv = (ImageView) rootView.findViewById(R.id.full_mute);
        controlIv = (ImageView) rootView.findViewById(R.id.full_control);

        voiceGif = (GifImageView) rootView.findViewById(R.id.full_camera_voice_gif);
        qualityTv = (TextView) rootView.findViewById(R.id.full_camera_video_quality);
        imageIv = (ImageView) rootView.findViewById(R.id.full_camera_image);
        bitstreamTv = (TextView) rootView.findViewById(R.id.full_camera_bitstream);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.full_camera_video_time_layout);
        timeTv = (TextView) rootView.findViewById(R.id.full_camera_video_time_luxiang);
        defaultIv = (ImageView) rootView.findViewById(R.id.full_camera_video_default);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.camera_control_rl);
        upBtn = (Button) rootView.findViewById(R.id.full_ty_control_up);
        downBtn = (Button) rootView.findViewById(R.id.full_ty_control_down);
        leftBtn = (Button) rootView.findViewById(R.id.full_ty_control_left);
        rightBtn = (Button) rootView.findViewById(R.id.full_ty_control_right);

        // The voice GIF drawable is loaded once here. No getter exposes voiceGif.
        voiceGif.setImageResource(R.drawable.gif_yuyin);

        captureIv.setOnClickListener(this);
        recorderIv.setOnClickListener(this);
        voiceIv.setOnClickListener(this);
        muteIv.setOnClickListener(this);
        qualityTv.setOnClickListener(this);
        imageIv.setOnClickListener(this);
        // The control panel itself takes clicks, so a tap on its empty area reaches onClick and
        // toggles the layer like a tap on the video.
        controlLayout.setOnClickListener(this);
        upBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public final void onSingleTap() {
        super.onSingleTap();
        // The check uses the Activity's requested orientation, so context must be an Activity or
        // this cast throws ClassCastException. In any other orientation a tap does nothing beyond
        // the base handling.
        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Without a listener the toggle always works. A listener can freeze the layer by
            // returning true from isMenuToggleBlocked.
            if (fullListener == null || !fullListener.isMenuToggleBlocked()) {
                if (topMenuLayout.getVisibility() == View.GONE) {
                    showTopMenu();
                } else {
                    hideTopMenu();
                }
            }
        }


    }

    @Override
    public final void clearPendingCallbacks() {
        super.clearPendingCallbacks();
        // The listener is released after the base cleanup, so clicks that arrive later send no
        // callbacks.
        releaseListeners();
    }

    @Override
    public final void releaseListeners() {
        super.releaseListeners();
        //释放全屏按钮事件接口
        if (fullListener != null) {
            fullListener = null;
        }
    }

    @Override
    public final void showTopMenu() {
        super.showTopMenu();
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideTopMenu() {
        super.hideTopMenu();
        rootView.setVisibility(View.GONE);
    }

    public RelativeLayout getCamera_control_rl() {
        return controlLayout;
    }

    public ImageView getControlIv() {
        return controlIv;
    }

    /**
     * This returns the full_camera_image view. The full_capture button is returned by
     * getFullCaptueControl.
     */
    public ImageView getFullCaptue() {
        return imageIv;
    }

    public ImageView getFullCaptueControl() {
        return captureIv;
    }

    public ImageView getFullDefaultIv() {
        return defaultIv;
    }

    public ImageView getFullMute() {
        return muteIv;
    }

    public ImageView getFullYuyin() {
        return voiceIv;
    }

    public Button getFull_ty_control_down() {
        return downBtn;
    }

    public Button getFull_ty_control_left() {
        return leftBtn;
    }

    public Button getFull_ty_control_right() {
        return rightBtn;
    }

    public Button getFull_ty_control_up() {
        return upBtn;
    }

    public ImageView getLuxiangIv() {
        return recorderIv;
    }

    /**
     * The bitstream label is not clickable here, so hosts only change its text.
     */
    public TextView getMaliu() {
        return bitstreamTv;
    }

    public TextView getMode() {
        return qualityTv;
    }

    public TextView getVideoTime() {
        return timeTv;
    }

    public LinearLayout getVideoTimeLayout() {
        return timeLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back is reported only when a listener is present. The chain below also needs one, so
        // without a listener every click gets only the base handling.
        if (v.getId() == R.id.mn_iv_back && fullListener != null) {
            fullListener.onBackClick();
        }
        if (fullListener != null) {
            if (v.getId() == R.id.full_capture) {
                fullListener.onCaptureClick();
            } else if (v.getId() == R.id.full_voice) {
                fullListener.onVoiceClick();
            } else if (v.getId() == R.id.full_mute) {
                fullListener.onMuteClick();
            } else if (v.getId() == R.id.full_recorder) {
                fullListener.onRecordClick();
            } else if (v.getId() == R.id.full_camera_video_quality) {
                fullListener.onQualityClick();
            } else if (v.getId() == R.id.full_camera_image) {
                fullListener.onImageClick();
            } else if (v.getId() != R.id.mn_iv_back && v.getId() != R.id.full_ty_control_up
                    && v.getId() != R.id.full_ty_control_down && v.getId() != R.id.full_ty_control_left
                    && v.getId() != R.id.full_ty_control_right) {
                onSingleTap();
            }

        }
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setOnFullclickListener(FullscreenControlListener fullListener) {
        this.fullListener = fullListener;
    }
}
