/*
 * Runs the phone-style call screen in the same way as the mirror screen, with extra speaker and
 * video controls. initView binds the inherited fields, including the top and bottom bars and the
 * video section, adds an orange wave view, wires all buttons to the shared mOnClickListener and
 * starts the dot ticker. waitJoin slides the top and bottom bars with their own animations,
 * joinChannel reveals the mute and speaker pairs, and leaveChannel hides them. onTalkerChanged
 * writes the agent name to both the audio and the video label and reloads the avatar. Every phase
 * posts to the UI thread, and failures are only logged.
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
 * @desc 通话 - 电话样式 - 布局效果
 *
 */
public class CallPhoneActivity extends SimpleAVRActivity {

    /**
     * mLlTop and mLlBottom must be set here, because waitJoin animates them without a null check.
     * If a lookup throws, the fields after it stay unset.
     */
    @Override
    public void initView() {
        try {
            XNLOG.d("AVRInfo", getClass().getSimpleName() + " InitView Start");
            // 设置视图
            setContentView(R.layout.activity_call_phone);
            mLlTop = (LinearLayout) findViewById(R.id.ll_top);
            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            // The time label is set once here; mTvTime1 in the video section is not filled by this
            // class.
            mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());
            mWaitView = findViewById(R.id.rl_wait);
            mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
            // === === === === 音频 === === === ===
            mSoundView = new SyncPhaseWaveView(
                    getApplicationContext(),
                    50, 80,
                    0.015f,
                    4,
                    getApplicationContext().getResources().getColor(R.color.xn_call_color_phone_orange_bright),
                    6, 2
            );
            // The wave view is created in code with larger arguments and an orange colour than the
            // mirror style, then placed inside the call-effect container.
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);
            // === 电话按钮区 ===
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            // The speaker button exists only in this layout. Its visibility follows the mute
            // button through waitJoin, joinChannel and leaveChannel.
            mBtnCallSpeaker = (Button) findViewById(R.id.btn_call_speaker);
            // 设置按钮点击事件
            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnCallSpeaker.setOnClickListener(mOnClickListener);
            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnBack.setOnClickListener(mOnClickListener);
            // === === === === 效果 === === === ===
            // 等待客服接入的延时动画
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ticker follows the same rule as the mirror screen: it adds a dot until
                    // the text has four characters, then resets it to one space, so one cycle is
                    // four 800 ms ticks.
                    String wait = mTvWait.getText().toString();
                    if (wait.length() < 4) {
                        wait = wait + ".";
                    } else {
                        wait = " ";
                    }
                    mTvWait.setText(wait);
                    // The Runnable reposts itself and is never removed in this class, so it keeps
                    // ticking after joinChannel hides the wait view.
                    mBindHandler.postDelayed(this, 800); // 循环执行
                }
            }, 800);// 800为初始延迟
            // === === === === 视频 === === === ===
            mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
            // The video views are looked up and their six buttons share mOnClickListener. This
            // class never changes mRlVideo's visibility, so it keeps whatever the layout gives it.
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
            // 设置按钮点击事件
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
        // This runs outside the try, so the dialog tips are set up even after a failed view setup.
        initDialogTips();
    }

    /**
     * 等待客服接入时，执行
     * 显示等待效果并播放上下布局动画
     */
    @Override
    public void waitJoin() {
        // The work is posted to the UI thread so any thread may call it. Afterwards the top and
        // bottom bars are animated from two separate resources. This class never clears those
        // animations, so joinChannel leaves them to finish on their own.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XNLOG.d("AVRInfo", getClass().getSimpleName() + " WAIT_JOIN Start");
                    // === === === === 基础 === === === ===
                    mIvKf.setVisibility(View.VISIBLE);
                    mRlCallEffect.setVisibility(View.VISIBLE);
                    mTvKf.setVisibility(View.GONE);
                    mWaitView.setVisibility(View.VISIBLE);
                    mSoundView.setVisibility(View.VISIBLE);
                    mTvTime.setVisibility(View.INVISIBLE);
                    mTvAudioMute.setVisibility(View.INVISIBLE);
                    mTvSpeaker.setVisibility(View.INVISIBLE);
                    mBtnCallMute.setVisibility(View.INVISIBLE);
                    mBtnCallSpeaker.setVisibility(View.INVISIBLE);
                    // 加载动画 - 上
                    mLlTop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_top));
                    // 加载动画 - 下
                    mLlBottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_bottom));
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
                    // The wave view is set VISIBLE again, so the connected layout comes out right
                    // even when waitJoin never ran.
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
                    // The null checks stop this from throwing when initView failed early. The name
                    // and time labels are left as they are.
                    if (mRlCallEffect != null)
                        mRlCallEffect.setVisibility(View.INVISIBLE);
                    if (mTvAudioMute != null)
                        mTvAudioMute.setVisibility(View.INVISIBLE);
                    if (mTvSpeaker != null)
                        mTvSpeaker.setVisibility(View.INVISIBLE);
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
     * Talker改变通知
     *
     * @param talker 当前通话对象
     */
    @Override
    public void onTalkerChanged(final ChatBaseUser talker) {
        // The outer try only covers posting. A null talker throws inside the Runnable and is
        // logged by the inner catch.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The formatted xn_remote_on text appears only when remote or video has
                    // started and getRemoteMode() returns 0. For example, started with mode 0
                    // gives the formatted name, while started with mode 1 gives the bare uname.
                    // The same rule fills mTvKf1, so the audio and video headers always match.
                    try {
                        // 设置信息
                        mTvKf.setText(AVRPresenter.getInstance().isRemoteOrVideoStart()
                                && AVRPresenter.getInstance().getRemoteMode() == 0
                                ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), talker.uname)
                                : talker.uname);
                        // 视频信息
                        mTvKf1.setText(AVRPresenter.getInstance().isRemoteOrVideoStart()
                                && AVRPresenter.getInstance().getRemoteMode() == 0
                                ? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), talker.uname)
                                : talker.uname);
                        /******* 更换kf头像 *******/
                        ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, talker.usericon,
                                mIvKf, null, R.drawable.head_default_phone, R.drawable.head_default_phone, null);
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
