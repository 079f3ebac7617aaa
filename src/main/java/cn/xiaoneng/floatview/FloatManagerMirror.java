/*
 * Runs a draggable floating call window in a mirror style, showing audio and remote or video
 * session state that arrives through the presenter's call-UI callbacks. onCreateRootView inflates
 * the layout, caches its views and wires four buttons to presenter actions. Later callbacks such
 * as waitJoin, joinChannel, leaveChannel, onDivert and onRemoteOrVideoStatus post their visibility
 * and text changes to the inherited mHandler, and do nothing when it is null. The time label is
 * fed through the shared mTimeString field and one reusable updater runnable. Clicking the window
 * body reopens the presenter's activity.
 */
package cn.xiaoneng.floatview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.avr.remote.RemoteVideoHelper;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uiview.SyncPhaseWaveView;

import com.xiaoneng.xnchatui.R;

/**
 * 简单的悬浮窗模式
 *
 */
@SuppressWarnings("unused")
public class FloatManagerMirror extends SimpleFloatManager {

    private TextView mTvName;
    private TextView mTvWait;
    private TextView mTvTime;//计时
    private RelativeLayout mRlEffect;
    private SyncPhaseWaveView mSoundView;
    private Button mBtnMute;
    private Button mBtnPause;
    private Button mBtnStop;
    private Button mBtnHang;

    /**
     * Latest time text, written by onSecondChanged (and onShow through it) before mTimeUpdater is
     * posted, and read only when the updater runs.
     */
    private String mTimeString;

    /**
     * One shared runnable reads mTimeString when it runs instead of capturing a value, so when
     * several updates are posted before it executes, every run shows the newest text.
     */
    private Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            mTvTime.setText(mTimeString);
        }
    };

    public FloatManagerMirror(Context context) {
        // Going by the SimpleFloatManager constructor parameters, this passes clickDuration 150,
        // attractDuration 800, attractHor false, attractVer true, defX 0.5 and defY 0.
        super(context, 150, 800, false, true, 0.5f, 0f);
    }

    @Override
    protected ViewGroup onCreateRootView(Context context) {
        // A single listener serves all four buttons and dispatches on view id: mute toggles audio
        // mute, pause toggles remote or video sharing, stop ends remote or video, and hang stops
        // the whole call.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.btn_call_mute == v.getId()) {
                    AVRPresenter.getInstance().toggleAudioMute();
                } else if (R.id.btn_remote_pause == v.getId()) {
                    AVRPresenter.getInstance().toggleRemoteOrVideoShare();
                } else if (R.id.btn_remote_stop == v.getId()) {
                    AVRPresenter.getInstance().stopRemoteOrVideo();
                } else if (R.id.btn_call_hang == v.getId()) {
                    AVRPresenter.getInstance().stopAVR();
                }
            }
        };
        ViewGroup root = (FrameLayout) View.inflate(context, R.layout.layout_float_mirror, null);
        mTvName = (TextView) root.findViewById(R.id.tv_name_float);
        mTvWait = (TextView) root.findViewById(R.id.tv_wait_float);
        mTvTime = (TextView) root.findViewById(R.id.tv_time_float);
        mRlEffect = (RelativeLayout) root.findViewById(R.id.rl_sound);
        // The wave view is not part of the inflated layout; it is built here in code with the
        // bright mirror blue color and added into the rl_sound container, and onVolumeChanged
        // feeds it later.
        mSoundView = new SyncPhaseWaveView(context, 30, 30, 0.03f, 4, context.getResources().getColor(R.color.xn_call_color_mirror_blue_bright), 3, 1);
        mRlEffect.addView(mSoundView);
        mBtnMute = (Button) root.findViewById(R.id.btn_call_mute);
        mBtnPause = (Button) root.findViewById(R.id.btn_remote_pause);
        mBtnStop = (Button) root.findViewById(R.id.btn_remote_stop);
        mBtnHang = (Button) root.findViewById(R.id.btn_call_hang);
        mBtnMute.setOnClickListener(listener);
        mBtnPause.setOnClickListener(listener);
        mBtnStop.setOnClickListener(listener);
        mBtnHang.setOnClickListener(listener);
        // The lookups assume the layout holds every id and has a FrameLayout root, otherwise the
        // cast or a later use throws.
        return root;
    }

    @Override
    public void waitJoin() {
        try {
            // View changes are posted to mHandler rather than run on the caller's thread; with no
            // handler the call does nothing.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Waiting state hides name, time, effect and the mute, pause and stop
                        // buttons with INVISIBLE, which keeps their layout space, leaving only the
                        // waiting text and hang.
                        mTvName.setVisibility(View.INVISIBLE);
                        mTvWait.setVisibility(View.VISIBLE);
                        mTvTime.setVisibility(View.INVISIBLE);
                        mRlEffect.setVisibility(View.INVISIBLE);
                        mBtnMute.setVisibility(View.INVISIBLE);
                        mBtnPause.setVisibility(View.INVISIBLE);
                        mBtnStop.setVisibility(View.INVISIBLE);
                        mBtnHang.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void joinChannel() {
        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Joined state shows name, time, effect and mute and hides the waiting
                        // text; pause, stop and hang keep whatever visibility they had.
                        mTvName.setVisibility(View.VISIBLE);
                        mTvWait.setVisibility(View.INVISIBLE);
                        mTvTime.setVisibility(View.VISIBLE);
                        mRlEffect.setVisibility(View.VISIBLE);
                        mBtnMute.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveChannel() {
        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Leaving hides the effect and the mute, pause and stop buttons and keeps
                        // hang visible; name, waiting text and time stay as they were.
                        mRlEffect.setVisibility(View.INVISIBLE);
                        mBtnMute.setVisibility(View.INVISIBLE);
                        mBtnPause.setVisibility(View.INVISIBLE);
                        mBtnStop.setVisibility(View.INVISIBLE);
                        mBtnHang.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from onDivert's posted runnable. While diverting, the waiting label is reused to
     * show the diverting text in place of the name; ending the divert swaps them back but does not
     * restore the earlier waiting text.
     */
    private void switchDivert(boolean divert) {
        try {
            if (divert) {
                mTvWait.setText(getContext().getResources().getString(R.string.xn_call_diverting));
                mTvName.setVisibility(View.INVISIBLE);
                mTvWait.setVisibility(View.VISIBLE);
            } else {
                mTvName.setVisibility(View.VISIBLE);
                mTvWait.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchRemoteTip(boolean tip) {
    }

    private void switchRemoteStatus(boolean status) {
        try {
            // With a session active, pause and stop replace hang, using GONE so hang frees its
            // space, and the name uses the serving string; otherwise the reverse, with the calling
            // string. Both format the current service user's uname, and a null user throws, which
            // the catch only logs.
            if (status) {
                mBtnPause.setVisibility(View.VISIBLE);
                mBtnStop.setVisibility(View.VISIBLE);
                mBtnHang.setVisibility(View.GONE);
                mTvName.setText(String.format(getContext().getResources().getString(R.string.xn_remote_serving), AVRManager.getInstance().mCurrentServiceUser.uname));
            } else {
                mBtnPause.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.GONE);
                mBtnHang.setVisibility(View.VISIBLE);
                mTvName.setText(String.format(getContext().getResources().getString(R.string.xn_call_calling), AVRManager.getInstance().mCurrentServiceUser.uname));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRootClick(View root) {
        try {
            // With no activity class nothing starts; FLAG_ACTIVITY_NEW_TASK lets startActivity
            // work from a Context that is not an Activity.
            Class clazz = AVRPresenter.getInstance().getActivityClass();
            if (clazz != null) {
                Intent intent = new Intent(getContext(), clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On show the time label is seeded before syncStatus: CALL status shows the audio helper's
     * running time, any other status the waiting string, both routed through onSecondChanged and
     * its posted updater.
     */
    @Override
    protected void onShow(View root) {
        // 同步数据
        mTimeString = AudioListener.CallStatus.CALL.equals(AudioHelper.getInstance().mStatus)
                ? AudioHelper.getInstance().mTimeString
                : getContext().getString(R.string.xn_call_wait);
        onSecondChanged(mTimeString);
        AVRPresenter.getInstance().syncStatus();
    }

    @Override
    protected void onDismiss(View root) {
        super.onDismiss(root);
    }

    @Override
    public void showToast(int resid, String[] tails) {
        if (mHandler != null) {
            mHandler.post(AVRPresenter.getInstance().mToast);
        }
    }

    /**
     * The flag is final so the posted runnable can capture it and apply it through switchDivert on
     * the handler.
     */
    @Override
    public void onDivert(final boolean divert) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switchDivert(divert);
                }
            });
        }
    }

    @Override
    public void onTalkerChanged(final ChatBaseUser user) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Chooses the serving or calling format by whether the remote video helper
                    // reports it has started, then fills in the new user's uname.
                    mTvName.setText(String.format(
                            getContext().getResources().getString(
                                    RemoteVideoHelper.getInstance().isStart()
                                            ? R.string.xn_remote_serving
                                            : R.string.xn_call_calling), user.uname));
                }
            });
        }
    }

    /**
     * This callback, onVolumeChanged and onRemoteOrVideoShare act on their views directly instead
     * of posting to mHandler; the mute button's selected state tracks the mute flag.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        mBtnMute.setSelected(mute);
    }

    @Override
    public void onVolumeChanged(int volume) {
        mSoundView.input(volume);
    }

    @Override
    public void onSecondChanged(String time) {
        try {
            // The value is stored before posting so the shared updater picks it up when it runs.
            mTimeString = time;
            if (mHandler != null) {
                mHandler.post(mTimeUpdater);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoTip(int mode, final boolean tip) {
        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchRemoteTip(tip);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoStatus(int mode, final boolean status) {
        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchRemoteStatus(status);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoShare(int mode, boolean share) {
        // The pause button's selected state tracks whether sharing is on.
        mBtnPause.setSelected(share);
    }
}
