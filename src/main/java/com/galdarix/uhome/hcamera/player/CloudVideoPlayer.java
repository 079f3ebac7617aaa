/*
 * Overlays a full-screen control layer of time labels, mute and play icons and a seek bar on the
 * base player view, and turns its clicks into calls on one PlayerListener. The constructor
 * inflates the layer and inserts it at child index 1 of parentLayout, above child 0. showTopMenu
 * and hideTopMenu show or hide the layer together with the base top menu. Hosts reach the widgets
 * through the getters and register the listener with setOnAssClickListeners. clearPendingCallbacks
 * drops the listener again.
 */
package com.galdarix.uhome.hcamera.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.listener.PlayerListener;

/**
 * 云播放界面播放器，包括手势事件，全屏，底部按钮，声音处理，视频暂停，开始事件
 */
public class CloudVideoPlayer extends VideoPlayerView {

    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView muteIv;
    private ImageView playIv;
    private SeekBar seekBar;
    private View rootView;
    private PlayerListener listener;

    public CloudVideoPlayer(Context context) {
        this(context, null);
    }

    public CloudVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public CloudVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated with no parent, so its root layout params from XML are not
        // applied. Adding it at index 1 stacks it above the first child of parentLayout.
        rootView = View.inflate(context, R.layout.camera_full_layout_assistant, null);
        parentLayout.addView(rootView, 1);
        currentTimeView = (TextView) rootView.findViewById(R.id.assistant_full_time_current);
        totalTimeView = (TextView) rootView.findViewById(R.id.assistant_full_time_total);
        muteIv = (ImageView) rootView.findViewById(R.id.assistant_full_mute);
        playIv = (ImageView) rootView.findViewById(R.id.assistant_play_iv);
        seekBar = (SeekBar) rootView.findViewById(R.id.assistant_seekbar);

        // Only the play and mute icons get click handling here. The time labels and the seek bar
        // are left to hosts through the getters.
        playIv.setOnClickListener(this);
        muteIv.setOnClickListener(this);
    }

    @Override
    public final void onSingleTap() {
        super.onSingleTap();
        // The layer appears only in landscape, and only while the top menu is hidden. In every
        // other case a tap hides it, so in portrait taps keep it gone.
        if (topMenuLayout.getVisibility() == View.GONE && landscape) {
            showTopMenu();
        } else {
            hideTopMenu();
        }
    }

    @Override
    public final void clearPendingCallbacks() {
        super.clearPendingCallbacks();
        // The listener is released after the base cleanup, so later clicks reach no PlayerListener
        // callback.
        releaseListeners();
    }

    @Override
    public final void releaseListeners() {
        super.releaseListeners();
        if (listener != null) {
            listener = null;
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

    public ImageView getAssistant_full_mute() {
        return muteIv;
    }

    public TextView getAssistant_full_time_current() {
        return currentTimeView;
    }

    public TextView getAssistant_full_time_total() {
        return totalTimeView;
    }

    public ImageView getAssistant_play_iv() {
        return playIv;
    }

    public SeekBar getAssistant_seekbar() {
        return seekBar;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles the click first. The back click is then reported through
        // onCancel, and the icon ids are checked separately below, so one click can never match
        // both.
        if (v.getId() == R.id.mn_iv_back && listener != null) {
            listener.onCancel();
        }
        if (listener != null) {
            if (v.getId() == R.id.assistant_full_mute) {
                listener.onHide();
            } else if (v.getId() == R.id.assistant_play_iv) {
                listener.onShow();

            }

        }
    }

    public void setOnAssClickListeners(PlayerListener listener) {
        this.listener = listener;
    }
}
