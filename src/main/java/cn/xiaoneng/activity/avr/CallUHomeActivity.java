/*
 * Builds the call screen that shows the other party, a wave effect, wait text and call controls,
 * then switches between waiting, joined and left states. The base activity's onCreate calls
 * initView, which finds every view and wires all buttons to one shared mOnClickListener. After
 * that, waitJoin, joinChannel, leaveChannel and onTalkerChanged each post their view changes to
 * the UI thread. These callbacks rely on the view fields that initView assigned, so initView has
 * to run first. The wait-dots loop runs on mBindHandler.
 */
package cn.xiaoneng.activity.avr;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.activity.avr.base.SimpleAVRActivity;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uiview.CircleView;
import cn.xiaoneng.uiview.SyncPhaseWaveView;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

/**
 * 音视频通话界面
 */
public class CallUHomeActivity extends SimpleAVRActivity {
    @Override
    public void initView() {
        try {
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Start");
            // The layout must be set before any findViewById call below, or every lookup returns
            // null.
            setContentView(R.layout.activity_call_uhome);

            mLlTop = (LinearLayout) findViewById(R.id.ll_top);

            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            // Fills the time text from the presenter straight away, before any state callback
            // arrives.
            mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());
            mWaitView = findViewById(R.id.rl_wait);

            mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);

            // The wave view is built in code rather than in the layout, using the literal
            // arguments given here, and is then added to mRlCallEffect.
            mSoundView = new SyncPhaseWaveView(getApplicationContext(), 50, 80, 0.015f, 4, getApplicationContext().getResources().getColor(R.color.xn_call_color_uhome_blue_bright),
                    6, 2);
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);

            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnCallSpeaker = (Button) findViewById(R.id.btn_call_speaker);

            // All buttons share one listener, so mOnClickListener has to tell them apart by the
            // clicked view.
            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnCallSpeaker.setOnClickListener(mOnClickListener);

            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnBack.setOnClickListener(mOnClickListener);


            // 等待提示后的省略号动画
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String content = mTvWait.getText().toString();
                    // Adds one dot every 800 ms until the text reaches 4 characters, then resets
                    // it to a single space; for example " " becomes " .", then " ..", then " ...",
                    // then " " again.
                    if (content.length() < 4) {
                        content += ".";
                    } else {
                        content = " ";
                    }
                    mTvWait.setText(content);
                    // The runnable posts itself again, so the dots keep cycling every 800 ms after
                    // the first post.
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);

            // These views make up the video layout; mTvKf1 and mTvTime1 hold the same name and
            // time text as mTvKf and mTvTime.
            mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
            mIvVideo = (ImageView) findViewById(R.id.iv_video);
            mTvKf1 = (TextView) findViewById(R.id.tv_kf1);
            mTvTime1 = (TextView) findViewById(R.id.tv_time1);

            mTvAudioMute = (TextView) findViewById(R.id.tv_call_mute);
            mTvSpeaker = (TextView) findViewById(R.id.tv_call_speaker);
            mTvVideoMute = (TextView) findViewById(R.id.tv_video_camera_mute);
            mTvLight = (TextView) findViewById(R.id.tv_video_light);

            mBtnVideoLight = (Button) findViewById(R.id.btn_video_light);
            mBtnVideoStop = (Button) findViewById(R.id.btn_video_stop);
            mBtnVideoSwitch = (Button) findViewById(R.id.btn_video_switch);
            mBtnCallMute1 = (Button) findViewById(R.id.btn_video_audio_mute);
            mBtnCallHang1 = (Button) findViewById(R.id.btn_call_hang1);
            mBtnVideoMute = (Button) findViewById(R.id.btn_video_camera_mute);

            mBtnVideoLight.setOnClickListener(mOnClickListener);
            mBtnVideoStop.setOnClickListener(mOnClickListener);
            mBtnVideoSwitch.setOnClickListener(mOnClickListener);
            mBtnCallMute1.setOnClickListener(mOnClickListener);
            mBtnCallHang1.setOnClickListener(mOnClickListener);
            mBtnVideoMute.setOnClickListener(mOnClickListener);
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", getClass().getSimpleName() + " InitView Failed : " + e.toString());
            e.printStackTrace();
        }

        initDialogTips();
    }

    @Override
    public void waitJoin() {
        // View changes must happen on the UI thread; runOnUiThread runs the block at once if
        // already on it, or queues it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Start");
                    // Waiting state: the avatar and effect are shown and the name is hidden.
                    mIvKf.setVisibility(View.VISIBLE);
                    mRlCallEffect.setVisibility(View.VISIBLE);
                    mTvKf.setVisibility(View.GONE);

                    mWaitView.setVisibility(View.VISIBLE);
                    mSoundView.setVisibility(View.VISIBLE);

                    // The time and the mute/speaker controls use INVISIBLE rather than GONE, so
                    // they keep their layout space and nothing shifts when joinChannel reveals
                    // them.
                    mTvTime.setVisibility(View.INVISIBLE);
                    mTvAudioMute.setVisibility(View.INVISIBLE);
                    mTvSpeaker.setVisibility(View.INVISIBLE);
                    mBtnCallMute.setVisibility(View.INVISIBLE);
                    mBtnCallSpeaker.setVisibility(View.INVISIBLE);

                    // Each call loads fresh top and bottom entry animations for the waiting
                    // screen.
                    mLlTop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_top));
                    mLlBottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_bottom));
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Success");
                } catch (Exception e) {
                    XNLOG.e("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Failed : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void joinChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " JOIN_CHANNEL Start");
                    // Joined state: shows the name and timer, removes the wait text and reveals
                    // the mute and speaker controls.
                    mTvKf.setVisibility(View.VISIBLE);
                    mTvTime.setVisibility(View.VISIBLE);

                    mWaitView.setVisibility(View.GONE);
                    mSoundView.setVisibility(View.VISIBLE);

                    mTvAudioMute.setVisibility(View.VISIBLE);
                    mTvSpeaker.setVisibility(View.VISIBLE);
                    mBtnCallMute.setVisibility(View.VISIBLE);
                    mBtnCallSpeaker.setVisibility(View.VISIBLE);
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " JOIN_CHANNEL Success");
                } catch (Exception e) {
                    XNLOG.e("AVRInfo", getClass().getSimpleName() + " JOIN_CHANNEL Failed : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void leaveChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Start");
                    // Only this callback null-checks its views, so it also works if initView
                    // failed partway.
                    if (mRlCallEffect != null) {
                        mRlCallEffect.setVisibility(View.INVISIBLE);
                    }
                    if (mTvAudioMute != null) {
                        mTvAudioMute.setVisibility(View.INVISIBLE);

                    }
                    if (mTvSpeaker != null) {
                        mTvSpeaker.setVisibility(View.INVISIBLE);
                    }
                    if (mBtnCallMute != null) {
                        mBtnCallMute.setVisibility(View.INVISIBLE);
                    }
                    if (mBtnCallSpeaker != null) {
                        mBtnCallSpeaker.setVisibility(View.INVISIBLE);
                    }
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Success");
                } catch (Exception e) {
                    XNLOG.e("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Failed : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTalkerChanged(final ChatBaseUser baseUser) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When isRemoteOrVideoStart() is true and getRemoteMode() returns 0, the
                        // name is inserted into the xn_remote_on format string; otherwise the
                        // plain uname is shown. mTvKf1 gets the same text.
                        mTvKf.setText(AVRPresenter.getInstance().isRemoteOrVideoStart() && AVRPresenter.getInstance().getRemoteMode() == 0 ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on),
                                baseUser.uname) : baseUser.uname);
                        mTvKf1.setText(AVRPresenter.getInstance().isRemoteOrVideoStart() && AVRPresenter.getInstance().getRemoteMode() == 0 ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on),
                                baseUser.uname) : baseUser.uname);
                        // Loads usericon into the avatar view, passing head_default_uhome for both
                        // drawable arguments.
                        ImageShow.getInstance(getApplicationContext()).DisplayImage(
                                4, null, baseUser.usericon,
                                mIvKf, null, R.drawable.head_default_uhome, R.drawable.head_default_uhome, null);
                    } catch (Exception e) {
                        XNLOG.e("AVRInfo", "Exception in Activity onTalkerChanged");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
