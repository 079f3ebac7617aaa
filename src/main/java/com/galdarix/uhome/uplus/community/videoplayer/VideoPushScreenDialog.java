/*
 * Casts one local video to a remote device through the shared HpplayLinkControl instance and shows
 * the device's playback state in a full-screen dialog. The constructor inflates the layout and
 * wires the views, and initVideoData must be called afterwards to start the cast. Device state
 * updates arrive through a callback and are posted to the activity's UI thread, where they update
 * the title, play/pause icon, seek bar and time labels. The isServer flag tells device-driven
 * progress apart from user drags, so seek commands go out only while it is false. Stopping the
 * dialog stops playback and swaps in an empty state callback.
 */
package com.galdarix.uhome.uplus.community.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model.LocalMedia;
import com.galdarix.uhome.uplus.community.R;
import cn.jzvd.JZVideoPlayer;
import com.galdarix.uhome.uplus.community.view.TipsDialog;
import com.hpplay.bean.MediaStateInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.link.HpplayLinkControl;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VideoPushScreenDialog extends Dialog implements ExecuteResultCallBack {

    /**
     * Last state reported by the device; it is null until the first callback, and the play button
     * ignores taps until then.
     */
    MediaStateInfo deviceInfo;
    private ImageView backView;
    private TextView videoNameView;
    private Button buttonCancel;
    private ImageView playVideoView; //播放

    private TextView startTime;
    private TextView totalTime;
    private SeekBar videoSeekBar;


    private LocalMedia videoInfo;

    /**
     * True after a "playing" update has moved the seek bar, and false once the user starts
     * dragging; while true, progress changes are not sent back as seeks.
     */
    private boolean isServer = false;

    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    private TipsDialog noDeviceDialog; //设备不可用时的提示

    private Context context;

    private HpplayLinkControl hpplayLinkControl; //推送视频的控制


    /**
     * The context must be an Activity, because state updates are posted with runOnUiThread after
     * casting it.
     */
    public VideoPushScreenDialog(@NonNull Context context ,LocalMedia localMedia) {
        super(context, R.style.Dialog_FullScreen);
        this.context = context;

        videoInfo = localMedia;

        // The content view has to be set before initView, since every findViewById call there
        // reads this layout.
        initDialog();
        initView();
    }

    private void initView() {
        hpplayLinkControl = HpplayLinkControl.getInstance();
        initTabLayout();
        initVideoProgressView();
        initVideoPlayStatus();
    }


    private void initDialog() {

        setContentView(R.layout.com_push_video_dialog_view);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }


    //监听到推送到服务端的状态
    private void initVideoPlayStatus() {
        //当信息改变了之后获取播放状态
        hpplayLinkControl.castDeviceCallback(object -> {
            // Device updates are handled on the UI thread below because they change views.
            deviceInfo = (MediaStateInfo) object;

            ((Activity) context).runOnUiThread(() -> {

                if (deviceInfo.getState().equalsIgnoreCase("loading")) {

                    videoNameView.setText("正在加载："+videoInfo.getName());
                    playVideoView.setBackgroundResource(R.drawable.lebo_video_play_icon);
                } else if (deviceInfo.getState().equalsIgnoreCase("playing")) {
                    // This is set before setProgress, so the resulting onProgressChanged does not
                    // send the device's own position back to it as a seek.
                    isServer = true;
                    videoNameView.setText("正在播放："+videoInfo.getName());

                    videoSeekBar.setMax(deviceInfo.getDuration());
                    videoSeekBar.setProgress(deviceInfo.getPosition());

                    playVideoView.setBackgroundResource(R.drawable.lebo_video_pause);

                } else if (deviceInfo.getState().equalsIgnoreCase("stoped")) {
                    // A stopped cast closes the dialog.
                    dismiss();

                } else if (deviceInfo.getState().equalsIgnoreCase("error")) {
                    noDeviceDialog.show();
                }
                // The formatter is moved to GMT so a millisecond count prints as elapsed time
                // rather than local clock time.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                // Position and duration are scaled by 1000 before formatting, so they are taken as
                // seconds; for example, 3725 becomes 3725000 ms and prints as 01:02:05.
                startTime.setText(formatter.format(Integer.valueOf(deviceInfo.getPosition() * 1000)));
                totalTime.setText(formatter.format(Integer.valueOf(deviceInfo.getDuration() * 1000)));
            });
        });


    }

    private void initVideoProgressView() {

        playVideoView = (ImageView) findViewById(R.id.id_com_lebo_video_play);

        startTime = (TextView) findViewById(R.id.id_com_lebo_video_start_time);

        totalTime = (TextView) findViewById(R.id.id_com_lebo_video_totle_time);

        videoSeekBar = (SeekBar) findViewById(R.id.id_com_lebo_video_play_progress);


        //播放，暂停
        playVideoView.setOnClickListener(view -> {
            if (deviceInfo == null) {
                return;
            }
            // The icon is switched at once, before the device confirms the change. The true and
            // false arguments of castPlayControl go with the paused and playing branches.
            if (deviceInfo.getState().equals("playing")) {
                playVideoView.setBackgroundResource(R.drawable.lebo_video_play_icon);
                hpplayLinkControl.castPlayControl(VideoPushScreenDialog.this, 4, false);
            } else if (deviceInfo.getState().equals("paused")) {
                playVideoView.setBackgroundResource(R.drawable.lebo_video_pause);
                hpplayLinkControl.castPlayControl(VideoPushScreenDialog.this, 4, true);
            }
        });




        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user-driven progress reaches the device; the new position is read from the
                // seek bar.
                if (!isServer) {
                    hpplayLinkControl.castSeek(VideoPushScreenDialog.this, 2, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isServer = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * An exception from the base show is logged instead of being thrown to the caller.
     */
    @Override
    public void show() {

        try {
            super.show();
        } catch (Exception e) {
            Log.logger().error("show dialog error the message is " + e.getMessage());
        }

    }

    /**
     * Starts casting the video's path with request code 10, which onResultDate checks. A false
     * result for that code opens the "device unavailable" tip.
     */
    public void initVideoData() {


        String playingUrl = videoInfo.getPath();

        videoNameView.setText("正在播放："+videoInfo.getName());
        hpplayLinkControl.castStartMediaPlay(this, 10, playingUrl, 4);
    }


    private void initTabLayout() {
        // Confirming the tip closes both the tip and this dialog.
        noDeviceDialog = new TipsDialog(context, 4);
        noDeviceDialog.setMessage("设备不可用");
        noDeviceDialog.setConfirmClickListener(view -> {
            if (noDeviceDialog.isShowing()) {
                noDeviceDialog.dismiss();
                dismiss();
            }
        });

        backView = (ImageView) findViewById(R.id.id_com_lebo_video_scan_toolbar);
        videoNameView = (TextView) findViewById(R.id.id_com_lebo_video_push_title);

        buttonCancel = (Button) findViewById(R.id.id_com_lebo_video_cancel);

        backView.setOnClickListener(view -> {
            stopVideoPlay();
            dismiss();
        });

        buttonCancel.setOnClickListener(view -> {
            stopVideoPlay();
            dismiss();
        });

    }

    private void stopVideoPlay() {
        if (hpplayLinkControl != null){
            // The stop request closes the dialog again when its result arrives.
            hpplayLinkControl.stopPlay((object, code) -> {
                dismiss();
            }, 1);
        }
    }

    @Override
    public void onResultDate(Object object, int code) {

        // Code 10 is the result of castStartMediaPlay, whose payload is read as a Boolean success
        // flag.
        if ((code == 10) && !(Boolean)object){
            noDeviceDialog.show();
        }

    }

    /**
     * Showing the dialog again registers the state callback that onStop released.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initVideoPlayStatus();
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends the cast.
        stopVideoPlay();
        if (hpplayLinkControl != null) {
            // An empty callback replaces the state listener, so later device updates no longer
            // reach this dialog's views.
            hpplayLinkControl.castDeviceCallback(object -> { });
        }
        // Resumes the JZVideoPlayer playback once the dialog is stopped.
        JZVideoPlayer.goOnPlayOnResume();
    }
}
