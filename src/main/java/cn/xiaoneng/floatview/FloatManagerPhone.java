/*
 * Shows the floating call window in a phone style: a normal panel with a time label, swapped for a
 * video image while a remote or video session is active. Time text flows through mTimeString into
 * one posted updater, and on each onVideoChanged a frame is pulled from the presenter. View
 * changes go through mHandler when it exists. Clicking the window reopens the presenter's
 * activity.
 */
package cn.xiaoneng.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.uicore.AVRPresenter;

import com.xiaoneng.xnchatui.R;

/**
 * 手机样式
 *
 */
@SuppressWarnings("unused")
public class FloatManagerPhone extends SimpleFloatManager {

    private LinearLayout mLlNormal;
    private ImageView mIvVideo;
    private TextView mTvTime;

    private String mTimeString;

    /**
     * Reads mTimeString at run time, so after a burst of posts the label shows the latest text.
     */
    private Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            mTvTime.setText(mTimeString);
        }
    };

    /**
     * Ignores the bitmap given to onVideoChanged and fetches the current frame from the presenter
     * when it runs; the null check covers a run before onCreateRootView has set the image view.
     */
    private Runnable mVideoPresenter = new Runnable() {
        @Override
        public void run() {
            try {
                if (mIvVideo != null) {
                    mIvVideo.setImageBitmap(AVRPresenter.getInstance().getVideoBitmap());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public FloatManagerPhone(Context context) {
        // Uses the one-argument base constructor rather than passing durations and offsets.
        super(context);
    }

    @Override
    protected ViewGroup onCreateRootView(Context context) {
        ViewGroup root = (FrameLayout) View.inflate(context, R.layout.layout_float_phone, null);
        mLlNormal = (LinearLayout) root.findViewById(R.id.ll_float_normal);
        mTvTime = (TextView) root.findViewById(R.id.tv_float_time);
        mIvVideo = (ImageView) root.findViewById(R.id.iv_video);
        return root;
    }

    @Override
    protected void onRootClick(View root) {
        try {
            Class clazz = AVRPresenter.getInstance().getActivityClass();
            // With no activity class nothing starts; FLAG_ACTIVITY_NEW_TASK lets startActivity
            // work from a Context that is not an Activity.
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
     * Seeds the time label before syncStatus: CALL status shows the audio helper's running time,
     * other statuses the waiting string.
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

    private void switchRemoteTip(boolean tip) {

    }

    /**
     * An active session shows the video image in place of the normal panel; both sides use
     * INVISIBLE, so switching keeps the layout size unchanged.
     */
    private void switchRemoteStatus(boolean status) {
        try {
            if (status) {
                mIvVideo.setVisibility(View.VISIBLE);
                mLlNormal.setVisibility(View.INVISIBLE);
            } else {
                mIvVideo.setVisibility(View.INVISIBLE);
                mLlNormal.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSecondChanged(String time) {
        try {
            // Store first, then post the shared updater, which reads the field when it runs.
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
    public void onVideoChanged(Bitmap bitmap, int width, int height) {
        try {
            if (mHandler != null) {
                mHandler.post(mVideoPresenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
