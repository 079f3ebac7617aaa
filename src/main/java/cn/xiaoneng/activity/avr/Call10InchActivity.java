/*
 * Drives the voice-call screen for 10-inch terminals. initView inflates the layout and fills the
 * inherited view fields. It adds a waveform view, wires the call and navigation buttons to the
 * shared mOnClickListener and starts a repeating dot animation on the waiting text. waitJoin,
 * joinChannel and leaveChannel each post to the UI thread and switch visibility between the
 * waiting look (pulsing beat images, wait text) and the in-call look (talker name, timer,
 * waveform, mute button). Both of those callbacks dereference fields set in initView without
 * checks, so initView must run first; onTalkerChanged refreshes the talker's name and avatar.
 */
package cn.xiaoneng.activity.avr;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import cn.xiaoneng.activity.avr.base.SimpleAVRActivity;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uiview.SyncPhaseWaveView;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

/**
 * class: Call10InchActivity.java
 *
 * Description： 语音sdk终端页面尺寸——10寸
 */
public class Call10InchActivity extends SimpleAVRActivity {

    @Override
    public void initView() {
        // All setup shares one try block, so a missing view skips the remaining lookups and is
        // only logged; initDialogTips after the block still runs.
        try {
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Start");
            /**视图加载*/
            setContentView(R.layout.activity_call_10);

            mIvBeat1 = findViewById(R.id.iv_beat1);
            mIvBeat2 = findViewById(R.id.iv_beat2);
            mIvKf = findViewById(R.id.iv_kf);
            mLlInfo = findViewById(R.id.ll_info);
            mTvStatus = findViewById(R.id.tv_status);
            mTvWait = findViewById(R.id.tv_wait);
            mTvKf = findViewById(R.id.tv_kf);
            mTvTime = findViewById(R.id.tv_time);
            // The timer text is seeded from the presenter's current time string before the timer
            // is ever made visible.
            mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());
            mWaitView = findViewById(R.id.rl_wait);

            /** 语音波形控件加载 */
            mSoundView = new SyncPhaseWaveView(getApplicationContext(), 30, 30, 0.03f, 4, getApplicationContext().getResources().getColor(R.color.xn_call_color_green), 3, 1);
            // The waveform view is built in code and placed inside this container, so the
            // container and the waveform can be shown or hidden separately.
            mRlCallEffect = findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);

            mBtnCallHang = findViewById(R.id.btn_call_hang);
            mBtnCallMute = findViewById(R.id.btn_call_mute);
            mBtnRemotePause = findViewById(R.id.btn_remote_pause);
            mBtnRemoteStop = findViewById(R.id.btn_remote_stop);
            mLlRemote = findViewById(R.id.ll_remote);
            mBtnRemoteConfirm = findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = findViewById(R.id.btn_remote_reject);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnRemotePause.setOnClickListener(mOnClickListener);
            mBtnRemoteStop.setOnClickListener(mOnClickListener);
            mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
            mBtnRemoteReject.setOnClickListener(mOnClickListener);

            /** 显示底部控制按钮 */
            mLlControl = findViewById(R.id.ll_control);
            // The bottom control bar is made visible here before its home, back and menu buttons
            // are wired to the same listener.
            mLlControl.setVisibility(View.VISIBLE);

            mBtnHome = findViewById(R.id.btn_home);
            mBtnBack = findViewById(R.id.btn_back);
            mBtnMenu = findViewById(R.id.btn_menu);

            mBtnHome.setOnClickListener(mOnClickListener);
            mBtnBack.setOnClickListener(mOnClickListener);
            mBtnMenu.setOnClickListener(mOnClickListener);

            /** 状态文本变化 */
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String iWaitStr = mTvWait.getText().toString();
                    // Appends one dot per tick and resets to a single space once the text reaches
                    // four characters: " " → " ." → " .." → " ..." → " ".
                    if (iWaitStr.length() < 4) {
                        iWaitStr = iWaitStr + ".";
                    } else {
                        iWaitStr = " ";
                    }
                    mTvWait.setText(iWaitStr);
                    // The runnable reposts itself every 800 ms, so the dots keep cycling for as
                    // long as mBindHandler processes messages, whatever the call state.
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Success");
        } catch (Exception iE) {
            XNLOG.e("AVRInfo", getClass().getSimpleName() + " InitView Failed : " + iE.toString());
            iE.printStackTrace();
        }

        /** 初始化提示信息 */
        initDialogTips();
    }

    @Override
    public void waitJoin() {
        // Posted to the UI thread so this callback may be invoked from any thread; an exception is
        // logged and leaves the views as set up to that point.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Start");
                    /** 设置界面各元素状态  */
                    mIvBeat1.setVisibility(View.VISIBLE);
                    mIvBeat2.setVisibility(View.VISIBLE);
                    mIvKf.setVisibility(View.VISIBLE);

                    mRlCallEffect.setVisibility(View.VISIBLE);

                    mTvKf.setVisibility(View.GONE);
                    mWaitView.setVisibility(View.VISIBLE);
                    // The container is visible but the waveform inside it is hidden, keeping its
                    // space reserved until joinChannel shows the waveform.
                    mSoundView.setVisibility(View.INVISIBLE);

                    mTvTime.setVisibility(View.INVISIBLE);


                    // Mute is INVISIBLE and keeps its layout slot, while the remote pause and stop
                    // buttons are GONE and give up their space.
                    mBtnCallMute.setVisibility(View.INVISIBLE);
                    mBtnRemotePause.setVisibility(View.GONE);
                    mBtnRemoteStop.setVisibility(View.GONE);
                    // 播放动画
                    playCallOutAnimation();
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
                    // Stops the waiting pulse started by playCallOutAnimation before the beat
                    // images are hidden.
                    mIvBeat1.clearAnimation();
                    mIvBeat2.clearAnimation();

                    mIvBeat1.setVisibility(View.INVISIBLE);
                    mIvBeat2.setVisibility(View.INVISIBLE);

                    // Switches to the in-call look: talker name, running time, waveform and the
                    // mute button replace the wait text.
                    mTvKf.setVisibility(View.VISIBLE);
                    mTvTime.setVisibility(View.VISIBLE);
                    mWaitView.setVisibility(View.GONE);
                    mSoundView.setVisibility(View.VISIBLE);
                    mBtnCallMute.setVisibility(View.VISIBLE);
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
                    // The null checks let this run even if initView failed before these fields
                    // were assigned.
                    if (mRlCallEffect != null) {
                        mRlCallEffect.setVisibility(View.INVISIBLE);
                    }
                    if (mBtnCallMute != null) {
                        mBtnCallMute.setVisibility(View.INVISIBLE);
                    }
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Success");
                } catch (Exception e) {
                    XNLOG.e("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Failed : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放等待接通动画
     */
    private void playCallOutAnimation() {
        try {
            // The custom interpolator shifts the first set by half a cycle: elapsed fraction 0.2
            // maps to 0.7 and 0.6 maps to 0.1, so the two beats peak alternately while
            // animationSet2 keeps the resource's own timing.
            AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            animationSet1.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return input < 0.5f ? input + 0.5f : input - 0.5f;
                }
            });
            AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            // Earlier animations are cleared first, so a repeated waitJoin restarts both beats
            // together.
            mIvBeat1.clearAnimation();
            mIvBeat2.clearAnimation();

            mIvBeat1.startAnimation(animationSet1);
            mIvBeat2.startAnimation(animationSet2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTalkerChanged(ChatBaseUser newTalker) {
        try {
            // newTalker is read on the UI thread inside the runnable; a null talker or failed
            // lookup throws inside the inner try and is only logged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // While remote control or video is active the name is inserted into the
                        // xn_remote_on format string; otherwise the plain name is shown.
                        String iStrName = AVRPresenter.getInstance().isRemoteOrVideoStart() ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), newTalker.uname) : newTalker.uname;
                        mTvKf.setText(iStrName);
                        // 客服头像
                        ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, newTalker.usericon,
                                mIvKf, null, R.drawable.head_default_10, R.drawable.head_default_10, null);
                    } catch (Exception tmp) {
                        XNLOG.e("AVRInfo", "Exception in Activity onTalkerChanged");
                        tmp.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
