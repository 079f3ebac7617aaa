/*
 * Runs the call screen for a voice session and builds one of five layouts, chosen by the device
 * type that AVRPresenter holds. initView reads the type, inflates the matching layout and dialog,
 * and fills the view fields; each field is assigned only by the init method of its own layout. The
 * other methods are then driven from outside: waitJoin, joinChannel and leaveChannel move the
 * screen between waiting, talking and ended states. The on* callbacks post their view work through
 * runOnUiThread and switch the remote-assist, divert, mute, speaker, volume and duration views.
 * All button clicks go through one shared listener that forwards to the AVRPresenter or
 * AudioHelper singletons.
 */
package cn.xiaoneng.activity.avr;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.activity.avr.base.AVRBaseActivity;
import cn.xiaoneng.activity.avr.base.SimpleAVRActivity;
import cn.xiaoneng.adapter.AudioModelAdapter;
import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.entity.AudioParams;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uiview.CircleView;
import cn.xiaoneng.uiview.ColorView;
import cn.xiaoneng.uiview.SyncPhaseWaveView;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话界面
 */
public class CallActivity extends SimpleAVRActivity {
    /**
     * Copied once from AVRPresenter in initDeviceType. Nearly every later method branches on it: 5
     * loads the phone layout, 1 the 10 layout, 2 the 2.1 layout, 6 the UHome layout, 3 the mirror
     * layout, and any other value the 10 layout.
     */
    private int mDeviceType;                             // 设备类型

    private LinearLayout mLlInfo;                       // 图像、文字信息层
    private LinearLayout mLlControl;                    // 导航按钮层
    private LinearLayout mLlRemote;                     // 远程协助按钮层
    private ImageView mIvBeat1;                         // 等待接入动画层1
    private ImageView mIvBeat2;                         // 等待接入动画层2
    private ImageView mIvKf;                            // 坐席图像
    private TextView mTvKf;                             // 坐席昵称
    private TextView mTvWait;                           // 接入等待文字
    private TextView mTvTime;                           // 通话时长
    private TextView mTvStatus;                         // 状态提示
    /**
     * Container for the waiting text and dots; shown while waiting or diverting, hidden once the
     * channel is joined.
     */
    private View mWaitView;                             // 等待接入对象层
    /**
     * Volume visual, created in code rather than inflated: a ColorView for type 2 and a
     * SyncPhaseWaveView for the other layouts. onVolumeChanged casts it to
     * AVRBaseActivity.SoundView, so both must implement that type.
     */
    private View mSoundView;                            // 音量对象层
    private Button mBtnCallHang;                        // 挂断按钮
    private Button mBtnCallMute;                        // 静音按钮
    private Button mBtnCallSpeaker;                     // 免提按钮
    private Button mBtnRemotePause;                     // 远程协助暂停按钮
    private Button mBtnRemoteStop;                      // 远程协助关闭按钮
    private Button mBtnRemoteConfirm;                   // 远程协助接受按钮
    private Button mBtnRemoteReject;                    // 远程协助拒绝按钮
    private View mIvDefault;                            // 默认头像
    /**
     * Written by onSecondChanged on the caller's thread and read by mTimeUpdater on the UI thread.
     */
    private String mTimeString;                         // 通话时长文字

    private RelativeLayout mRlCallEffect;               // 通话账户信息图像动效
    private LinearLayout mLlTop;                        // 手机端顶部视图层
    private LinearLayout mLlBottom;                     // 手机端底部视图层

    private Button mBtnBack;                            // 返回按钮
    private Button mBtnHome;                            // Home按钮
    private Button mBtnMenu;                            // Menu按钮
    /**
     * Built once by initDialogTips and reused by every showDialogTips call.
     */
    private Dialog tipDialog;                           // 提示弹窗

    private TextView dialog_text ;                      // 提示弹窗内容
    private Button dialog_confirm;                      // 提示弹窗确认按钮

    /**
     * Doubles as the guard for the audio-mode popup: it stays non-null while a popup is open, and
     * every close path resets it to null so the next menu click builds a fresh popup.
     */
    private View contentView;                           // 切换音频模式布局
    /**
     * Reads mTimeString when it runs, not when it is posted, so if several ticks are queued before
     * it runs, each run shows the newest duration.
     */
    private Runnable mTimeUpdater = new Runnable() {    // 通话时长更新
        @Override
        public void run() {
            mTvTime.setText(mTimeString);
        }
    };

    @Override
    public void initView() {
        // The order matters: the device type must be read before a layout is picked, and the
        // dialog is built after the activity's content view is set.
        XNLOG.e("AnimLog", "InitView");
        initDeviceType();
        initViewByDeviceType();
        initDialogTips();
    }

    /*
     * 判断设备类型
     */
    private void initDeviceType() {
        // Read once, so a later change in AVRPresenter's value does not reach this screen until
        // initView runs again.
        mDeviceType = AVRPresenter.getInstance().mDeviceType;
    }

    /*
     * 根据设备类型加载视图
     */
    private void initViewByDeviceType() {
        XNLOG.e("AnimLog", "DeviceType : " + mDeviceType);
        // Unknown device types fall through to the 10 layout, so the later type checks treat them
        // like type 1.
        switch (mDeviceType) {
            case 5:
                initPhoneView();
                break;
            case 1:
                init10View();
                break;
            case 2:
                init21View();
                break;
            case 6:
                initUHomeView();
                break;
            case 3:
                initMirrorView();
                break;
            default:
                init10View();
                break;
        }
    }

    /*
     * 加载10视图
     */
    private void init10View() {
        try {
            // Any exception in this block stops the remaining lookups, and the fields after the
            // failing line stay null; later methods catch the resulting errors or check for null.
            setContentView(R.layout.activity_call_10);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
            mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
            // The cast to CircleView is stored in an ImageView field, so CircleView is an
            // ImageView subclass. A layout whose iv_kf has another class throws ClassCastException
            // here.
            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            // Starts the label at the duration AudioHelper already holds, so a reopened screen
            // does not show the layout's default text until the next onSecondChanged tick.
            mTvTime.setText(AudioHelper.getInstance().mTimeString);
            mWaitView = findViewById(R.id.rl_wait);
            // Wave view for the 10 layout in the green call colour. The mirror, phone and UHome
            // layouts pass different sizes, speed and colour to the same constructor.
            mSoundView = new SyncPhaseWaveView(getApplicationContext(), 30, 30, 0.03f, 4, getApplicationContext().getResources().getColor(R.color.xn_call_color_green), 3, 1);
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            // The volume view lives inside the call-effect container, so hiding mRlCallEffect in
            // leaveChannel hides it as well.
            mRlCallEffect.addView(mSoundView);
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
            mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);
            mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
            mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnRemotePause.setOnClickListener(mOnClickListener);
            mBtnRemoteStop.setOnClickListener(mOnClickListener);
            mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
            mBtnRemoteReject.setOnClickListener(mOnClickListener);

            // Only the 10 and mirror layouts have the home, back and menu control bar; the menu
            // button opens the audio-mode popup.
            mLlControl = (LinearLayout) findViewById(R.id.ll_control);
            mLlControl.setVisibility(View.VISIBLE);
            mBtnHome = (Button) findViewById(R.id.btn_home);
            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnMenu = (Button) findViewById(R.id.btn_menu);

            mBtnHome.setOnClickListener(mOnClickListener);
            mBtnBack.setOnClickListener(mOnClickListener);
            mBtnMenu.setOnClickListener(mOnClickListener);

            // Animates the waiting dots every 800 ms by reposting itself on mBindHandler. Starting
            // from " ", the text goes " " to " ." to " .." to " ...". At length 4 it resets to "
            // ", so the cycle repeats every four ticks.
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = mTvWait.getText().toString();
                    // Any text of four or more characters, including a longer initial layout text,
                    // is replaced by a single space on the next tick.
                    if (s.length() < 4) {
                        s += ".";
                    } else {
                        s = " ";
                    }
                    mTvWait.setText(s);
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 加载2.1视图
     */
    private void init21View() {
        try {
            setContentView(R.layout.activity_call_21);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Only the 2.1 layout has this default icon; waitJoin and joinChannel touch it only
            // when the type is 2.
            mIvDefault = findViewById(R.id.iv_icon);
            mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
            mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
            mIvKf = (ImageView) findViewById(R.id.iv_kf);
            mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
            mWaitView = findViewById(R.id.rl_wait);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            // The 2.1 layout uses a ColorView instead of the wave view the other layouts use.
            mSoundView = new ColorView(getApplicationContext());
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
            mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);
            mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);
            mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
            // These two fields are looked up a second time with the same ids, so they hold the
            // same views as the lookups just above.
            mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnRemotePause.setOnClickListener(mOnClickListener);
            mBtnRemoteStop.setOnClickListener(mOnClickListener);
            mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
            mBtnRemoteReject.setOnClickListener(mOnClickListener);

            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnBack.setOnClickListener(mOnClickListener);

            // Same dot cycle as in init10View: " " to " ...", then back to " ", every 800 ms.
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = mTvWait.getText().toString();
                    if (s.length() < 4) {
                        s += ".";
                    } else {
                        s = " ";
                    }
                    mTvWait.setText(s);
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);

            // The 2.1 layout also starts the wait beat on its remote-assist icons when it is
            // built, using the same phase-shifted pair as playCallOutAnimation.
            AnimationSet set1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            set1.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Shifts the animation by half its period: input 0.2 maps to 0.7, and 0.7 maps
                    // to 0.2. This set therefore runs half a cycle apart from set2, which keeps
                    // the default curve.
                    return input < 0.5f ? input + 0.5f : input - 0.5f;
                }
            });
            AnimationSet set2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            // The two beat layers get separate AnimationSet instances, since only set1 carries the
            // shifted interpolator.
            findViewById(R.id.iv_remote_beat1).startAnimation(set1);
            findViewById(R.id.iv_remote_beat2).startAnimation(set2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the mirror layout in landscape. The wiring matches init10View, including the control
     * bar and the remote-assist buttons, but the wave view uses the mirror blue colour.
     */
    private void initMirrorView() {
        try {
            setContentView(R.layout.activity_call_mirror);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
            mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            mTvTime.setText(AudioHelper.getInstance().mTimeString);
            mWaitView = findViewById(R.id.rl_wait);
            mSoundView = new SyncPhaseWaveView(getApplicationContext(), 30, 30, 0.03f, 4, getApplicationContext().getResources().getColor(R.color.xn_call_color_mirror_blue_bright), 3, 1);
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
            mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);
            mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
            mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
            mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnRemotePause.setOnClickListener(mOnClickListener);
            mBtnRemoteStop.setOnClickListener(mOnClickListener);
            mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
            mBtnRemoteReject.setOnClickListener(mOnClickListener);

            mLlControl = (LinearLayout) findViewById(R.id.ll_control);
            mLlControl.setVisibility(View.VISIBLE);
            mBtnHome = (Button) findViewById(R.id.btn_home);
            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnMenu = (Button) findViewById(R.id.btn_menu);

            mBtnHome.setOnClickListener(mOnClickListener);
            mBtnBack.setOnClickListener(mOnClickListener);
            mBtnMenu.setOnClickListener(mOnClickListener);

            // Same four-step dot cycle every 800 ms.
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = mTvWait.getText().toString();
                    if (s.length() < 4) {
                        s += ".";
                    } else {
                        s = " ";
                    }
                    mTvWait.setText(s);
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 加载手机视图
     */
    private void initPhoneView() {
        try {
            // The phone layout has top and bottom bars and a speaker button, but no beat layers,
            // info or remote-assist views. Those fields stay null for type 5.
            setContentView(R.layout.activity_call_phone);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mLlTop = (LinearLayout) findViewById(R.id.ll_top);
            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            mTvTime.setText(AudioHelper.getInstance().mTimeString);
            mWaitView = findViewById(R.id.rl_wait);
            mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
            // Wider, taller and slower wave than the landscape layouts, drawn in the phone orange
            // colour.
            mSoundView = new SyncPhaseWaveView(getApplicationContext(), 50, 80, 0.015f, 4, getApplicationContext().getResources().getColor(R.color.xn_call_color_phone_orange_bright), 6, 2);
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnCallSpeaker = (Button) findViewById(R.id.btn_call_speaker);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnCallSpeaker.setOnClickListener(mOnClickListener);

            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnBack.setOnClickListener(mOnClickListener);

            // Same four-step dot cycle every 800 ms.
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = mTvWait.getText().toString();
                    if (s.length() < 4) {
                        s += ".";
                    } else {
                        s = " ";
                    }
                    mTvWait.setText(s);
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 加载UHome视图
     */
    private void initUHomeView() {
        try {
            // UHome uses the same view set as the phone layout, with its own layout file and
            // colours.
            setContentView(R.layout.activity_call_uhome);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mLlTop = (LinearLayout) findViewById(R.id.ll_top);
            mIvKf = (CircleView) findViewById(R.id.iv_kf);
            mTvStatus = (TextView) findViewById(R.id.tv_status);
            mTvWait = (TextView) findViewById(R.id.tv_wait);
            mTvKf = (TextView) findViewById(R.id.tv_kf);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            mTvTime.setText(AudioHelper.getInstance().mTimeString);
            mWaitView = findViewById(R.id.rl_wait);
            mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
            // Same wave settings as the phone layout, drawn in the UHome blue colour.
            mSoundView = new SyncPhaseWaveView(getApplicationContext(), 50, 80, 0.015f, 4, getApplicationContext().getResources().getColor(R.color.xn_call_color_uhome_blue_bright), 6, 2);
            mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
            mRlCallEffect.addView(mSoundView);
            mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
            mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
            mBtnCallSpeaker = (Button) findViewById(R.id.btn_call_speaker);

            mBtnCallHang.setOnClickListener(mOnClickListener);
            mBtnCallMute.setOnClickListener(mOnClickListener);
            mBtnCallSpeaker.setOnClickListener(mOnClickListener);

            mBtnBack = (Button) findViewById(R.id.btn_back);
            mBtnBack.setOnClickListener(mOnClickListener);

            // Same four-step dot cycle every 800 ms.
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s = mTvWait.getText().toString();
                    if (s.length() < 4) {
                        s += ".";
                    } else {
                        s = " ";
                    }
                    mTvWait.setText(s);
                    mBindHandler.postDelayed(this, 800);
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void changeToEstablishView() {
    }

    /**
     * 加载同步音频模式下等待接入界面
     */
    @Override
    public void waitJoin() {
        // Any exception is logged with the WAIT_JOIN tag and swallowed, so the screen may be only
        // partly switched to the waiting state.
        try {
            XNLOG.d("AVRInfo", "CallActivity WAIT_JOIN Start");

            // Types 5 and 6 are skipped because their layouts assign no beat views.
            if (mDeviceType != 5 && mDeviceType != 6) {
                mIvBeat1.setVisibility(View.VISIBLE);
                mIvBeat2.setVisibility(View.VISIBLE);
            }
            // Type 2 keeps its avatar slot invisible, not gone, because the default icon is shown
            // in its place below.
            mIvKf.setVisibility(mDeviceType == 2 ? View.INVISIBLE : View.VISIBLE);
            mRlCallEffect.setVisibility(View.VISIBLE);
            mTvKf.setVisibility(View.GONE);
            mWaitView.setVisibility(View.VISIBLE);
            // While waiting, only the phone and UHome layouts show the volume view; the others
            // keep its space but draw nothing.
            mSoundView.setVisibility(mDeviceType == 5 || mDeviceType == 6 ? View.VISIBLE : View.INVISIBLE);
            mTvTime.setVisibility(View.INVISIBLE);
            // The mirror layout removes the mute button from the layout; the others keep its space
            // while hidden. joinChannel shows it again.
            mBtnCallMute.setVisibility(mDeviceType == 3 ? View.GONE : View.INVISIBLE);
            // The null checks cover the phone and UHome layouts, which never assign the
            // remote-assist buttons.
            if (mBtnRemotePause != null)
                mBtnRemotePause.setVisibility(View.GONE);
            if (mBtnRemoteStop != null)
                mBtnRemoteStop.setVisibility(View.GONE);

            // Every device type except 5 starts the beat animation.
            if (mDeviceType != 5)
                playCallOutAnimation();

            // clearAnimation stops any calling animation still running from an earlier join before
            // the default icon is shown again.
            if (mDeviceType == 2) {
                mIvDefault.clearAnimation();
                mIvDefault.setVisibility(View.VISIBLE);
            }
            // For phone and UHome, the speaker button stays hidden until joinChannel, and the top
            // and bottom bars play their entry animations.
            if (mDeviceType == 5 || mDeviceType == 6) {
                mBtnCallSpeaker.setVisibility(View.INVISIBLE);
                mLlTop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_top));
                mLlBottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_bottom));
            }
            XNLOG.d("AVRInfo", "CallActivity WAIT_JOIN Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "CallActivity WAIT_JOIN Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 加载正常通话界面
     */
    @Override
    public void joinChannel() {
        try {
            XNLOG.d("AVRInfo", "CallActivity JOIN_CHANNEL Start");

            // Stops the waiting beat and hides both layers in the layouts that have them.
            if (mDeviceType != 5 && mDeviceType != 6) {
                mIvBeat1.clearAnimation();
                mIvBeat2.clearAnimation();
                mIvBeat1.setVisibility(View.INVISIBLE);
                mIvBeat2.setVisibility(View.INVISIBLE);
            }

            mTvKf.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.VISIBLE);
            // The waiting text and dots are removed from the layout; the dot runnable keeps
            // updating the hidden text.
            mWaitView.setVisibility(View.GONE);
            mSoundView.setVisibility(View.VISIBLE);
            mBtnCallMute.setVisibility(View.VISIBLE);

            if (mDeviceType == 2) {
                mIvKf.setVisibility(View.VISIBLE);
                // The flag lives on the AVRPresenter singleton, so the calling animation plays at
                // most once per flag value, even if the activity is rebuilt and joins again. Later
                // joins just hide the default icon.
                if (!AVRPresenter.getInstance().mCallingAnimHasPlayed) {
                    playCallingAnimation();
                } else {
                    mIvDefault.setVisibility(View.INVISIBLE);
                }
            }
            // The speaker button exists only in the phone and UHome layouts.
            if (mDeviceType == 5 || mDeviceType == 6) {
                mBtnCallSpeaker.setVisibility(View.VISIBLE);
            }
            XNLOG.d("AVRInfo", "CallActivity JOIN_CHANNEL Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "CallActivity JOIN_CHANNEL Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 加载离开通话界面
     */
    @Override
    public void leaveChannel() {
        try {
            XNLOG.d("AVRInfo", "CallActivity LEAVE_CHANNEL Start");

            // Each view is null-checked because the layout in use may not have assigned it;
            // mBtnCallSpeaker, for one, is set only for types 5 and 6.
            if (mRlCallEffect != null)
                mRlCallEffect.setVisibility(View.INVISIBLE);
            if (mBtnCallMute != null)
                mBtnCallMute.setVisibility(View.INVISIBLE);
            if (mBtnCallSpeaker != null)
                mBtnCallSpeaker.setVisibility(View.INVISIBLE);

            XNLOG.d("AVRInfo", "CallActivity LEAVE_CHANNEL Success");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "CallActivity LEAVE_CHANNEL Failed : " + e.toString());
            e.printStackTrace();
        }
    }

    /*
     * 播放外呼等待动画
     */
    private void playCallOutAnimation() {
        try {
            // set1 gets the half-period shift, so the two beat layers pulse in alternation rather
            // than together.
            AnimationSet set1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            set1.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return input < 0.5f ? input + 0.5f : input - 0.5f;
                }
            });
            AnimationSet set2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
            // Clearing first restarts both animations from the start when waitJoin runs again.
            mIvBeat1.clearAnimation();
            mIvBeat2.clearAnimation();
            mIvBeat1.startAnimation(set1);
            mIvBeat2.startAnimation(set2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 播放语音接入动画
     */
    private void playCallingAnimation() {
        try {
            // The default icon plays the calling animation and hides itself when it ends, while
            // the agent avatar fades in over 1200 ms.
            AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calling);
            set.setAnimationListener(new Animation.AnimationListener() {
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
            mIvDefault.startAnimation(set);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(1200);
            mIvKf.startAnimation(alphaAnimation);
            // Set right after starting the animations, so joinChannel will not start them again
            // even if they are interrupted.
            AVRPresenter.getInstance().mCallingAnimHasPlayed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换远程协助提示
     * @param tip true显示提示，false隐藏提示
     */
    @Override
    protected void switchRemoteTip(boolean tip) {
        try {
            // Shows either the normal info block or the remote-assist invite, never both. The
            // phone and UHome layouts do not assign these views, and the exception is caught.
            if (tip) {
                mLlInfo.setVisibility(View.GONE);
                mLlRemote.setVisibility(View.VISIBLE);
            } else {
                mLlInfo.setVisibility(View.VISIBLE);
                mLlRemote.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 切换远程协助按钮显示
     * @param status true显示远程协助按钮，false显示默认挂断按钮
     */
    private void switchRemoteButton(boolean status) {
        try {
            // While assist is active, pause and stop replace the hang-up button, and the name
            // label wraps the agent name in the xn_remote_on format string.
            if (status) {
                mBtnRemotePause.setVisibility(View.VISIBLE);
                mBtnRemoteStop.setVisibility(View.VISIBLE);
                mBtnCallHang.setVisibility(View.GONE);
                // The name comes from AVRManager's current service user, not from the last
                // onTalkerChanged user.
                mTvKf.setText(String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), AVRManager.getInstance().mCurrentServiceUser.uname));
            } else {
                mBtnRemotePause.setVisibility(View.GONE);
                mBtnRemoteStop.setVisibility(View.GONE);
                mBtnCallHang.setVisibility(View.VISIBLE);
                mTvKf.setText(AVRManager.getInstance().mCurrentServiceUser.uname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 切换远程协助共享状态
     * @param share 暂停按钮的选中状态
     */
    @Override
    protected void switchRemoteShare(boolean share) {
        // The pause button's selected state mirrors the share state, so its drawable state can
        // show paused or sharing.
        mBtnRemotePause.setSelected(share);
    }

    /**
     * 切换转接状态
     * @param divert true显示转接状态，false显示正常通话状态
     */
    @Override
    protected void switchCallDivert(boolean divert) {
        try {
            XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "2");
            // Diverting swaps the agent name for the waiting block with the diverting text;
            // leaving divert does not restore mTvStatus's earlier text.
            if (divert) {
                mTvStatus.setText(getApplicationContext().getString(R.string.xn_call_diverting));
                mTvKf.setVisibility(View.GONE);
                mWaitView.setVisibility(View.VISIBLE);
            } else {
                mTvKf.setVisibility(View.VISIBLE);
                mWaitView.setVisibility(View.GONE);
            }
            XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "3");
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * 网络状态监听服务
     * 显示提示弹窗
     */
    @Override
    public void onNetInvalid() {
        // Can be called off the UI thread, so the dialog is shown from a posted runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogTips();
            }
        });
    }

    /**
     * 转接监听服务
     * @param divert true为转接中状态，false为正常通话状态
     */
    @Override
    public void onDivert(final boolean divert) {
        try {
            XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "1");
            // The log suffixes 1 and 4 mark the posting here, and 2 and 3 mark the switch inside
            // switchCallDivert. Suffix 4 can appear before 2, since the switch runs later on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchCallDivert(divert);
                }
            });
            XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "4");
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "5");
            e.printStackTrace();
        }
    }

    /**
     * 说话人监听服务
     *
     * @param user ChatBaseUser类型用户视图
     */
    @Override
    public void onTalkerChanged(final ChatBaseUser user) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // While remote assist or video is running, the talker's name is wrapped in
                        // the xn_remote_on format; otherwise it is shown as is.
                        mTvKf.setText(!AVRPresenter.getInstance().isRemoteOrVideoStart() ? user.uname : String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), user.uname));
                        // Each layout has its own placeholder and error avatar. Unknown types load
                        // no image here even though they use the 10 layout.
                        switch (mDeviceType) {
                            case 5:
                                ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, user.usericon, mIvKf, null, R.drawable.head_default_phone, R.drawable.head_default_phone, null);
                                break;
                            case 1:
                                ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, user.usericon, mIvKf, null, R.drawable.head_default_10, R.drawable.head_default_10, null);
                                break;
                            case 2:
                                // Type 2 picks the male placeholder only when sex is 1; any other
                                // value, including unset, gets the female one.
                                ImageShow.getInstance(getApplicationContext()).DisplayImage(3, null, user.usericon, mIvKf, null, user.sex == 1 ? R.drawable.head_sim_male : R.drawable.head_sim_female, user.sex == 1 ? R.drawable.head_sim_male : R.drawable.head_sim_female, null);
                                break;
                            case 3:
                                ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, user.usericon, mIvKf, null, R.drawable.head_default_mirror, R.drawable.head_default_mirror, null);
                                break;
                            case 6:
                                ImageShow.getInstance(getApplicationContext()).DisplayImage(4, null, user.usericon, mIvKf, null, R.drawable.head_default_uhome, R.drawable.head_default_uhome, null);
                                break;
                            default:
                                break;
                        }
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

    /**
     * 静音监听服务
     *
     * @param mute true表示静音开启，false表示静音关闭
     */
    @Override
    public void onMuteChanged(boolean mute) {
        // Null-checked because the callback can arrive before any layout has assigned the button.
        if (mBtnCallMute != null)
            mBtnCallMute.setSelected(mute);
    }

    /**
     * 免提监听服务
     *
     * @param mute true表示免提开启，false表示免提关闭
     */
    @Override
    public void onRouteChanged(boolean mute) {
        // Only the phone and UHome layouts assign the speaker button, so the other layouts skip
        // this.
        if (mBtnCallSpeaker != null)
            mBtnCallSpeaker.setSelected(mute);
    }

    /**
     * 接收当前音频分贝数
     *
     * @param volume 当前音频分贝
     */
    @Override
    public void onVolumeChanged(final int volume) {
        // The cast throws if mSoundView is null or not a SoundView; the exception is caught and
        // that volume sample is dropped.
        try {
            ((AVRBaseActivity.SoundView) mSoundView).input(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计时器通话时长监听
     * @param s 通话时长
     */
    @Override
    public void onSecondChanged(String s) {
        try {
            // The field is set before posting, so the runnable shows this value or a newer one.
            mTimeString = s;
            runOnUiThread(mTimeUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话回调监听
     * 1.显示远程协助或视频邀请
     *
     * @param type 邀请类型
     * @param show true显示远程协助或视频邀请，false隐藏远程协助或视频邀请
     */
    @Override
    public void onRemoteOrVideoTip(final int type, final boolean show) {
        // Type 5 is excluded because its layout has no info or remote-assist views; the invite
        // type is not used in this screen.
        if (mDeviceType != 5) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchRemoteTip(show);
                }
            });
        }
    }

    /**
     * 会话回调监听
     * 1.切换远程协助或视频按钮显示
     *
     * @param type   类型
     * @param status true为远程协助或视频开启，false为远程协助或视频关闭
     */
    @Override
    public void onRemoteOrVideoStatus(final int type, final boolean status) {
        // Posted to the UI thread because switchRemoteButton changes views and reads AVRManager
        // state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchRemoteButton(status);
            }
        });
    }

    /**
     * 会话回调监听
     * 1.暂停远程协助或视频
     *
     * @param type   类型
     * @param status 共享状态
     */
    @Override
    public void onRemoteOrVideoShare(final int type, final boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchRemoteShare(status);
            }
        });
    }

    /**
     * 会话回调监听
     * 1.文件传输
     *
     * @param path 文件名
     * @param type true为下载文件
     */
    @Override
    public void onFileTransfer(String path, boolean type) {
    }

    // 提示弹窗样式
    @Override
    protected void initDialogTips(){
        try{
            // Built without a title, full screen, and not cancelable by the back key or an outside
            // touch, so the confirm button is the only way to close it.
            tipDialog = new Dialog(this, R.style.DialogStyle);
            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            tipDialog.setContentView(R.layout.xn_dialog_tips);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setCancelable(false);

            // Kept in fields so showDialogTips can attach the confirm handler when the dialog is
            // shown.
            dialog_text = (TextView) tipDialog.findViewById(R.id.dialog_tips_text);
            dialog_confirm = (Button) tipDialog.findViewById(R.id.dialog_tips_confirm);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // 显示提示弹窗
    @Override
    public void showDialogTips(){
        try{
            // The isShowing check stops repeated onNetInvalid calls from stacking dialogs.
            if(tipDialog != null && !tipDialog.isShowing()){
                dialog_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before AVRPresenter.release runs.
                        tipDialog.dismiss();
                        AVRPresenter.getInstance().release();
                    }
                });
                tipDialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One listener serves every button in every layout and dispatches on the view id. Ids absent
     * from the current layout simply never arrive.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (R.id.btn_call_hang == v.getId()) {
                    XNLOG.w("Hang", "btnHang has been clicked");
                    AVRPresenter.getInstance().stopAVR();
                    // Blocks further hang-up clicks for the 500 ms between stopAVR and finishing
                    // the activity.
                    mBtnCallHang.setClickable(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (mBtnCallHang != null)
                                mBtnCallHang.setClickable(true);
                                // The activity closes only after the delay, even if the screen has
                                // already changed state.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 500);
                } else if (R.id.btn_call_mute == v.getId()) {
                    // Only the presenter is told; the button's selected state changes when
                    // onMuteChanged reports back.
                    AVRPresenter.getInstance().toggleAudioMute();
                } else if (R.id.btn_call_speaker == v.getId()) {
                    AVRPresenter.getInstance().toggleAudioSpeaker();
                } else if (R.id.btn_remote_pause == v.getId()) {
                    AVRPresenter.getInstance().toggleRemoteOrVideoShare();
                } else if (R.id.btn_remote_stop == v.getId()) {
                    AVRPresenter.getInstance().stopRemoteOrVideo();
                } else if (R.id.btn_remote_confirm == v.getId()) {
                    XNLOG.e("RemoteAssistant", "BtnRemoteConfirm has been clicked");
                    AVRPresenter.getInstance().responseRemoteOrVideoTip(true);
                } else if (R.id.btn_remote_reject == v.getId()) {
                    XNLOG.e("RemoteAssistant", "BtnRemoteReject has been clicked");
                    AVRPresenter.getInstance().responseRemoteOrVideoTip(false);
                } else if (R.id.btn_back == v.getId()) {
                    // The back button finishes only this activity, without stopping the session
                    // the way the hang-up button does.
                    finish();
                } else if (R.id.btn_home == v.getId()) {
                    pressHome();
                } else if (R.id.btn_menu == v.getId()) {
                    XNLOG.e("MENU", "btnMenu has been clicked");
                    // Only the 10 and mirror layouts bind a menu button.
                    showSwitchAudioModleWindow(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 显示切换音频模式及切换窗口
    @Override
    protected void showSwitchAudioModleWindow(View view) {
        try {
            // While a popup is open, contentView is non-null and further menu clicks do nothing.
            if (contentView == null) {
                contentView = LayoutInflater.from(CallActivity.this).inflate(R.layout.xn_avr_audio, null);
                ListView listView = (ListView) contentView.findViewById(R.id.sms_model_list);
                // Builds four audio-mode entries from two stream types crossed with two stream
                // sources. List position decides which mode is chosen.
                List<AudioParams> list = new ArrayList<AudioParams>();
                AudioParams audioParams_Bluetooth_interlocution = new AudioParams();
                audioParams_Bluetooth_interlocution.setAudio_stream_type(0);
                audioParams_Bluetooth_interlocution.setAudio_stream_source(1);
                list.add(audioParams_Bluetooth_interlocution);

                AudioParams audioParams_Bluetooth_musicMode = new AudioParams();
                audioParams_Bluetooth_musicMode.setAudio_stream_type(3);
                audioParams_Bluetooth_musicMode.setAudio_stream_source(1);
                list.add(audioParams_Bluetooth_musicMode);

                AudioParams audioParams_speaker_interlocution = new AudioParams();
                audioParams_speaker_interlocution.setAudio_stream_type(0);
                audioParams_speaker_interlocution.setAudio_stream_source(7);
                list.add(audioParams_speaker_interlocution);

                AudioParams audioParams_speaker_musicMode = new AudioParams();
                audioParams_speaker_musicMode.setAudio_stream_type(3);
                audioParams_speaker_musicMode.setAudio_stream_source(7);
                list.add(audioParams_speaker_musicMode);
                AudioModelAdapter adapter = new AudioModelAdapter(CallActivity.this, list);
                listView.setAdapter(adapter);
                // The final true makes the popup focusable, so it receives key events and outside
                // touches.
                final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        try {
                            // Audio models are numbered from 1, so list position 0 selects model 1
                            // and position 3 selects model 4.
                            AudioHelper
                                    .getInstance().selectAudioModel(position + 1);
                            // The current session is released right after the new model is set,
                            // and the toast tells the user to call again.
                            AVRPresenter.getInstance().release();
                            popupWindow.dismiss();
                            contentView = null;
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.xn_call_toast_recall),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // 设置popupwindow可触摸
                popupWindow.setTouchable(true);
                // 设置非popupwindow区域可触摸
                popupWindow.setOutsideTouchable(true);
                // Offset 160 px left and 120 px up from the menu button's bottom-left corner.
                popupWindow.showAsDropDown(view, -160, -120);

                // Every close path, including one the system triggers, resets contentView so the
                // next menu click rebuilds the popup.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            popupWindow.dismiss();
                            contentView = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // 点击popupwindow外部时关闭
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_OUTSIDE is reported because setOutsideTouchable is true; the
                        // touch is consumed after closing the popup.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            try {
                                popupWindow.dismiss();
                                contentView = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        }

                        // Touches inside the popup fall through to its own views, such as the list
                        // items.
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
