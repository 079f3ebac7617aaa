/*
 * Runs the mirror-style call screen. initView inflates the layout, fills the inherited view
 * fields, adds a wave view in code, wires every button to the shared mOnClickListener and starts a
 * repeating dot ticker. The call phases then move the screen through its states by switching
 * visibility: waitJoin shows the pulsing beat rings, joinChannel shows the connected state, and
 * leaveChannel hides the call controls. onTalkerChanged refreshes the agent name and avatar. Each
 * phase method posts its work to the UI thread and needs initView to have run first, because only
 * leaveChannel checks fields for null. Every exception is logged and swallowed rather than
 * rethrown.
 */
package cn.xiaoneng.activity.avr;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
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
 * @desc 通话 - 镜像样式 - 布局效果
 */
public class CallMirrorActivity extends SimpleAVRActivity {

    /**
     * All setup sits in one try, so a failed lookup or cast leaves the later fields unset and only
     * writes a log line.
     */
    @Override
    public void initView() {
        try {
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Start");
            // 设置视图
            setContentView(R.layout.activity_call_mirror);
            mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
            mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            // The time label is filled once here from the presenter; nothing in this class updates
            // it again.
            mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());
            mWaitView = findViewById(R.id.rl_wait);
            // === === === === 音频 === === === ===
            mSoundView = new SyncPhaseWaveView(
                    getApplicationContext(),
                    30, 30,
                    0.03f,
                    4,
                    getApplicationContext().getResources().getColor(R.color.xn_call_color_mirror_blue_bright),
                    3, 1
            );
            // The wave view is built in code, not taken from the layout, so it only appears once
            // this addView puts it inside the call-effect container. Its constructor arguments and
            // blue colour differ from the phone screen's.
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);
            // === 电话按钮区 ===
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
            mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);
            mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
            mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);
            // 设置按钮点击事件
            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnRemotePause.setOnClickListener(mOnClickListener);
            mBtnRemoteStop.setOnClickListener(mOnClickListener);
            mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
            mBtnRemoteReject.setOnClickListener(mOnClickListener);
            // The control bar is forced VISIBLE whatever its layout default is, and its home, back
            // and menu buttons share the same listener.
            mLlControl = (LinearLayout) findViewById(R.id.ll_control);
            mLlControl.setVisibility(View.VISIBLE);
            mBtnHome = (Button) findViewById(R.id.btn_home);
            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnMenu = (Button) findViewById(R.id.btn_menu);
            // 设置按钮点击事件
            mBtnHome.setOnClickListener(mOnClickListener);
            mBtnBack.setOnClickListener(mOnClickListener);
            mBtnMenu.setOnClickListener(mOnClickListener);
            // === === === === 效果 === === === ===
            // 等待客服接入的延时动画
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick adds one dot until the text reaches four characters, then resets
                    // it to a single space: " ", " .", " ..", " ...", then " " again, so one cycle
                    // takes four 800 ms ticks. A starting text of four or more characters is reset
                    // on the first tick.
                    String wait = mTvWait.getText().toString();
                    if (wait.length() < 4) {
                        wait = wait + ".";
                    } else {
                        wait = " ";
                    }
                    mTvWait.setText(wait);
                    // Reposting this same Runnable keeps the ticker going indefinitely. This class
                    // never removes it, so it keeps firing after joinChannel hides the wait view.
                    mBindHandler.postDelayed(this, 800); // 循环执行
                }
            }, 800);// 800为初始延迟
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", getClass().getSimpleName() + " InitView Failed : " + e.toString());
            e.printStackTrace();
        }
        // This call is outside the try, so the dialog tips are set up even when view setup threw
        // part way.
        initDialogTips();
    }

    /**
     * 等待客服接入时，执行
     * 显示等待效果并播放呼出动画
     */
    @Override
    public void waitJoin() {
        // Posting to the UI thread lets callers invoke this from any thread, since Android views
        // may only be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Start");
                    // === === === === 基础 === === === ===
                    mIvBeat1.setVisibility(View.VISIBLE);
                    // While waiting, the beat images and avatar are shown, the wave view is
                    // INVISIBLE and keeps its space, and mute and remote controls are GONE until
                    // joinChannel brings mute back.
                    mIvBeat2.setVisibility(View.VISIBLE);
                    mIvKf.setVisibility(View.VISIBLE);
                    mRlCallEffect.setVisibility(View.VISIBLE);
                    mTvKf.setVisibility(View.GONE);
                    mWaitView.setVisibility(View.VISIBLE);
                    mSoundView.setVisibility(View.INVISIBLE);
                    mTvTime.setVisibility(View.INVISIBLE);
                    mBtnCallMute.setVisibility(View.GONE);
                    mBtnRemotePause.setVisibility(View.GONE);
                    mBtnRemoteStop.setVisibility(View.GONE);
                    // Calling waitJoin again restarts the rings cleanly, because
                    // playCallOutAnimation clears the old animations first.
                    playCallOutAnimation();
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Success");
                } catch (Exception e) {
                    XNLOG.e("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Failed : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加入频道后，执行
     */
    @Override
    public void joinChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " JOIN_CHANNEL Start");
                    // Android still draws a view that holds a running animation even when it is
                    // not VISIBLE. Clearing the beats first is what lets the INVISIBLE below
                    // actually hide the pulsing rings.
                    mIvBeat1.clearAnimation();
                    mIvBeat2.clearAnimation();
                    mIvBeat1.setVisibility(View.INVISIBLE);
                    mIvBeat2.setVisibility(View.INVISIBLE);
                    mTvKf.setVisibility(View.VISIBLE);
                    mTvTime.setVisibility(View.VISIBLE);
                    // Only the wait view is hidden here; the 800 ms ticker keeps rewriting its
                    // text.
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

    /**
     * 离开频道后，执行
     */
    @Override
    public void leaveChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Start");
                    // The null checks stop this from throwing when initView failed before these
                    // fields were set. This class never assigns mBtnCallSpeaker, so its check
                    // skips it whenever it is null.
                    if (mRlCallEffect != null)
                        mRlCallEffect.setVisibility(View.INVISIBLE);
                    if (mBtnCallMute != null)
                        mBtnCallMute.setVisibility(View.INVISIBLE);
                    if (mBtnCallSpeaker != null)
                        mBtnCallSpeaker.setVisibility(View.INVISIBLE);
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Success");
                } catch (Exception e) {
                    XNLOG.e("AVRInfo", getClass().getSimpleName() + " LEAVE_CHANNEL Failed : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The same resource is loaded twice so that each beat image gets its own instance and can take
     * a different interpolator. The cast needs an AnimationSet at the resource root; otherwise the
     * ClassCastException is printed and neither ring animates.
     */
    private void playCallOutAnimation() {
        try {
            // 加载动画
            AnimationSet animBeat1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            // 设置插值器，使两个动画错开半个周期
            animBeat1.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Time is shifted by half a cycle with wrap-around: input 0.2 returns 0.7 and
                    // input 0.7 returns 0.2. Beat1 therefore runs half a period ahead of
                    // animBeat2, which keeps its loaded settings, and at input 0.5 the value jumps
                    // from near 1 back to 0.
                    if (input < 0.5f) {
                        return input + 0.5f;
                    } else {
                        return input - 0.5f;
                    }
                }
            });
            // 加载动画
            AnimationSet animBeat2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            // 清空动画
            mIvBeat1.clearAnimation();
            // Clearing both images drops any pair still attached from an earlier waitJoin before
            // the new pair starts.
            mIvBeat2.clearAnimation();
            // 开启动画
            mIvBeat1.startAnimation(animBeat1);
            mIvBeat2.startAnimation(animBeat2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Talker改变通知
     *
     * @param talker 当前通话对象
     */
    @Override
    public void onTalkerChanged(final ChatBaseUser talker) {
        // The outer try only covers posting the Runnable. Failures inside it, such as a null
        // talker, are caught by the inner try and logged.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the presenter reports that remote or video has started, the name goes
                    // into the xn_remote_on format string; otherwise the bare uname is shown. The
                    // avatar is loaded from talker.usericon into mIvKf, with the mirror default
                    // head drawable passed in both drawable slots.
                    try {
                        // 设置信息
                        mTvKf.setText(AVRPresenter.getInstance().isRemoteOrVideoStart()
                                ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), talker.uname)
                                : talker.uname);
                        /******* 更换kf头像 *******/
                        ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, talker.usericon,
                                mIvKf, null, R.drawable.head_default_mirror, R.drawable.head_default_mirror, null);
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
