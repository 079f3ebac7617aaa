/*
 * Shows the in-call floating window with the same layout, views and callbacks as the plain
 * variant, but it hides the tip and the remote label as soon as the layout is inflated. Until a
 * callback switches them on, only the normal layout with the time is visible. Callbacks post their
 * UI changes through the inherited mHandler, and onShow chooses the first time text and then asks
 * the presenter to sync status.
 */
package cn.xiaoneng.floatview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.uicore.AVRPresenter;

import com.xiaoneng.xnchatui.R;

/**
 * 通话悬浮窗，初始隐藏提示和远程标识
 */
public class FloatManager21 extends SimpleFloatManager {
    /**
     * Latest text for the time label; onSecondChanged writes it, and mTimeUpdater reads it when
     * the handler runs.
     */
    private String mTimeString;
    private LinearLayout mLlNormal;
    private TextView mTvTime;
    private FrameLayout mFlTip;
    private TextView mTvRemote;
    /**
     * Reads mTimeString at run time, so when several posts queue up, each one draws the newest
     * value. It needs mTvTime, which onCreateRootView sets.
     */
    private Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            mTvTime.setText(mTimeString);
        }
    };

    public FloatManager21(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup onCreateRootView(Context context) {
        // Uses the same layout resource as the plain variant; the only difference is the starting
        // visibility set just below.
        FrameLayout floatRoot = (FrameLayout) View.inflate(context, R.layout.layout_float_10, null);
        mLlNormal = (LinearLayout) floatRoot.findViewById(R.id.ll_float_normal);
        mTvTime = (TextView) floatRoot.findViewById(R.id.tv_float_time);
        mFlTip = (FrameLayout) floatRoot.findViewById(R.id.fl_float_tip);
        mTvRemote = (TextView) floatRoot.findViewById(R.id.tv_float_remote);
        // Hidden here before the window is first shown, so neither the tip nor the remote label
        // appears until onRemoteOrVideoTip or onRemoteOrVideoStatus turns it on.
        mFlTip.setVisibility(View.INVISIBLE);
        mTvRemote.setVisibility(View.INVISIBLE);
        return floatRoot;
    }

    /**
     * 远程提示状态
     *
     * @param isTip 是否显示提示
     */
    private void switchRemoteTip(boolean isTip) {
        try {
            if (isTip) {
                // 显示为tip状态
                mLlNormal.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps the layout space of the hidden view, so
                // switching between tip and normal keeps the room each one takes.
                mFlTip.setVisibility(View.VISIBLE);
            } else {
                // 正常状态
                mLlNormal.setVisibility(View.VISIBLE);
                mFlTip.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 远程状态
     *
     * @param isOpen 是否显示远程标识
     */
    private void switchRemoteStatus(boolean isOpen) {
        try {
            if (mTvRemote != null) {
                mTvRemote.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRootClick(View floatRoot) {
        try {
            Class<?> activityClass = AVRPresenter.getInstance().getActivityClass();
            if (activityClass != null) {
                Intent intent = new Intent(getContext(), activityClass);
                // Starting an activity from a context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; if the presenter returns null, the tap is ignored.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onShow(View floatRoot) {
        // Uses the helper's running time only while its status equals CALL; any other status,
        // including null, shows the wait string.
        mTimeString = AudioListener.CallStatus.CALL.equals(AudioHelper.getInstance().mStatus) ? AudioHelper.getInstance().mTimeString : getContext().getString(R.string.xn_call_wait);
        onSecondChanged(mTimeString);
        AVRPresenter.getInstance().syncStatus();
    }

    @Override
    protected void onDismiss(View floatRoot) {
        super.onDismiss(floatRoot);
    }

    @Override
    public void onSecondChanged(String secondString) {
        try {
            mTimeString = secondString;
            // If no handler exists, the text is stored but not drawn; it appears only after a
            // later call posts the updater.
            if (mHandler != null) {
                mHandler.post(mTimeUpdater);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRemoteOrVideoTip(final int type, final boolean isActive) {
        try {
            if (mHandler != null) {
                // The posted task uses only isActive: true shows the tip over a hidden normal
                // layout, false reverses that.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                            switchRemoteTip(isActive);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteOrVideoStatus(int type, final boolean isActive) {
        try {
            if (mHandler != null) {
                // isActive true makes the remote label visible, false hides it again, undoing the
                // initial hiding done in onCreateRootView.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                            switchRemoteStatus(isActive);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
