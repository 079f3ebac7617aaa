/*
 * Drives the voice-call screen for 20–21-inch terminals. initView inflates the layout, fills the
 * inherited view fields, adds a ColorView as the sound effect, wires the call buttons and the back
 * button to mOnClickListener and starts the repeating wait-text dots. waitJoin, joinChannel and
 * leaveChannel post to the UI thread and switch between the waiting look and the in-call look.
 * While waiting, a default icon stands in for the avatar. On the first join a one-shot calling
 * animation plays on the icon and hides it when it ends, while the avatar fades in. A flag on the
 * AVRPresenter singleton keeps that animation from replaying.
 */
package cn.xiaoneng.activity.avr;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import cn.xiaoneng.activity.avr.base.SimpleAVRActivity;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uiview.ColorView;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

/**
 * class: Call21InchActivity.java
 *
 * Description： 语音sdk终端页面尺寸——20-21寸
 */
public class Call21InchActivity extends SimpleAVRActivity {

    @Override
    public void initView() {
        // All setup shares one try block, so a failing lookup skips the rest and is only logged;
        // initDialogTips after the block still runs.
        try {
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Start");
            /**视图加载*/
            setContentView(R.layout.activity_call_21);
            // mIvDefault is the icon shown while waiting; on join it is hidden at the end of
            // playCallingAnimation, or at once if that animation has already played.
            mIvDefault = findViewById(R.id.iv_icon);
            mIvBeat1 = findViewById(R.id.iv_beat1);
            mIvBeat2 = findViewById(R.id.iv_beat2);
            mIvKf = findViewById(R.id.iv_kf);
            mLlInfo = findViewById(R.id.ll_info);
            mWaitView = findViewById(R.id.rl_wait);
            mTvWait = findViewById(R.id.tv_wait);
            mTvStatus = findViewById(R.id.tv_status);
            mTvKf = findViewById(R.id.tv_kf);
            mTvTime = findViewById(R.id.tv_time);
            // The timer text is seeded from the presenter's current time string before the timer
            // is made visible.
            mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());

            /** 语音波形控件加载 */
            mSoundView = new ColorView(getApplicationContext());
            // The ColorView is created in code and placed in this container, so the container and
            // the effect view can be shown or hidden independently.
            mRlCallEffect = findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);

            mBtnCallHang = findViewById(R.id.btn_call_hang);
            mBtnCallMute = findViewById(R.id.btn_call_mute);
            mBtnRemotePause = findViewById(R.id.btn_remote_pause);
            mBtnRemoteStop = findViewById(R.id.btn_remote_stop);

            mBtnRemoteConfirm = findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = findViewById(R.id.btn_remote_reject);

            mLlRemote = findViewById(R.id.ll_remote);
            mBtnRemoteConfirm = findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = findViewById(R.id.btn_remote_reject);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnRemotePause.setOnClickListener(mOnClickListener);
            mBtnRemoteStop.setOnClickListener(mOnClickListener);
            mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
            mBtnRemoteReject.setOnClickListener(mOnClickListener);

            /** 返回按钮 */
            mBtnBack = findViewById(R.id.btn_back);
            // Only the back navigation button is looked up and wired on this screen.
            mBtnBack.setOnClickListener(mOnClickListener);

            /**  出站呼叫的状态文本变化 */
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
                    // The runnable reposts itself every 800 ms, so the dots keep cycling
                    // regardless of call state for as long as mBindHandler runs it.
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
        // logged and leaves the views as set so far.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Start");
                    /** 设置界面各元素状态  */
                    mIvBeat1.setVisibility(View.VISIBLE);
                    mIvBeat2.setVisibility(View.VISIBLE);
                    // The talker avatar stays hidden while waiting; mIvDefault is shown in its
                    // place until joinChannel.
                    mIvKf.setVisibility(View.INVISIBLE);
                    mRlCallEffect.setVisibility(View.VISIBLE);

                    mTvKf.setVisibility(View.GONE);
                    mWaitView.setVisibility(View.VISIBLE);
                    mSoundView.setVisibility(View.INVISIBLE);
                    mTvTime.setVisibility(View.INVISIBLE);
                    // Mute is GONE while waiting, turned VISIBLE by joinChannel, and only made
                    // INVISIBLE again by leaveChannel.
                    mBtnCallMute.setVisibility(View.GONE);
                    mBtnRemotePause.setVisibility(View.GONE);
                    mBtnRemoteStop.setVisibility(View.GONE);

                    // 播放动画
                    playCallOutAnimation();

                    // Any leftover calling animation on the default icon is cleared so the icon
                    // shows in full when waiting starts again.
                    mIvDefault.clearAnimation();
                    mIvDefault.setVisibility(View.VISIBLE);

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

                    mTvKf.setVisibility(View.VISIBLE);
                    mTvTime.setVisibility(View.VISIBLE);
                    mWaitView.setVisibility(View.GONE);
                    mSoundView.setVisibility(View.VISIBLE);
                    mBtnCallMute.setVisibility(View.VISIBLE);

                    // The avatar becomes visible before the choice below, so it either fades in
                    // with the calling animation or simply appears.
                    mIvKf.setVisibility(View.VISIBLE);
                    // The flag lives on the presenter singleton rather than the activity, so once
                    // playCallingAnimation sets it, later joins skip the animation and hide the
                    // default icon immediately.
                    if (!AVRPresenter.getInstance().mCallingAnimHasPlayed) {
                        playCallingAnimation();
                    } else {
                        mIvDefault.setVisibility(View.INVISIBLE);
                    }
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
            AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            // The custom interpolator shifts the first set by half a cycle: elapsed fraction 0.2
            // maps to 0.7 and 0.6 maps to 0.1, so the two beats peak alternately while
            // animationSet2 keeps the resource's own timing.
            animationSet1.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return input < 0.5f ? input + 0.5f : input - 0.5f;
                }
            });
            AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);

            // 清理旧动画
            mIvBeat1.clearAnimation();
            mIvBeat2.clearAnimation();

            // 播放新动画
            mIvBeat1.startAnimation(animationSet1);
            mIvBeat2.startAnimation(animationSet2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放接通动画
     */
    private void playCallingAnimation() {
        try {
            // anim_calling runs on the default icon, and the end listener hides the icon once it
            // finishes, leaving only the avatar in view.
            AnimationSet iAniSet = (AnimationSet)AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calling);
            iAniSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvDefault.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvDefault.startAnimation(iAniSet);

            // The avatar fades from fully transparent to opaque over 1200 ms, running alongside
            // the icon's animation.
            AlphaAnimation iIvAlphaAni =new AlphaAnimation(0f, 1f);
            iIvAlphaAni.setDuration(1200);
            mIvKf.startAnimation(iIvAlphaAni);

            // The flag is set as soon as both animations start, not when they end, so a second
            // join arriving mid-animation does not start them again.
            AVRPresenter.getInstance().mCallingAnimHasPlayed = true;
        } catch (Exception iE) {
            iE.printStackTrace();
        }
    }

    @Override
    public void onTalkerChanged(ChatBaseUser newTalker) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // While remote control or video is active the name is inserted into the
                        // xn_remote_on format string; otherwise the plain name is shown.
                        String iStrName = AVRPresenter.getInstance().isRemoteOrVideoStart() ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), newTalker.uname) : newTalker.uname;
                        // The avatar request that follows uses the male image as both loading and
                        // error placeholder when sex is 1, and the female image for any other
                        // value.
                        mTvKf.setText(iStrName);
                        // 客服头像
                        ImageShow.getInstance(getApplicationContext()).DisplayImage(3, null, newTalker.usericon,
                                mIvKf, null, newTalker.sex == 1 ? R.drawable.head_sim_male : R.drawable.head_sim_female
                                , newTalker.sex == 1 ? R.drawable.head_sim_male : R.drawable.head_sim_female, null);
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
