/*
 * Shows a five-star rating screen and either sends the chosen score or closes without sending.
 * onCreate reads an integer device type from the intent. init then starts the timeout, builds the
 * shared button listener and the five labels, and lets initView pick one of five layout builders;
 * the builder's view is added to a container. Each builder wires star taps that update mScore and
 * the label, plus confirm and cancel buttons that use the shared listener. A 15-second
 * TimeoutController restarts on star taps and unhandled touches and is cancelled by the buttons.
 * Expiry or a button click finishes the activity, first releasing the AVRPresenter when
 * AudioHelper reports the TERMINATE call status.
 */
package cn.xiaoneng.activity.avr;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.avr.core.MsgSender;
import cn.xiaoneng.avr.core.TimeoutController;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uiutils.ToastCenterUtil;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

/**
 * The TimeoutController created in initTimeout calls back into onTimeout when its period ends
 * without a reset.
 */
public class CallEvalueActivity extends Activity implements TimeoutController.TimeoutTarget {
    /**
     * Only the phone and uhome builders assign this, so for device types 5 and 6 alone it is
     * non-null and onStart loads the avatar.
     */
    private ImageView mIvSun;
    /**
     * One listener serves the confirm and cancel buttons of every layout; init creates it before
     * initView so each builder can attach it.
     */
    private View.OnClickListener mOnClickListener;
    private RelativeLayout mRlEvaluate;
    // selected star score, 1-5
    private int mScore = 5;
    /**
     * Labels are indexed by score minus one; init fills them before initView because every builder
     * reads mText[4] at once.
     */
    private String[] mText;
    /**
     * Created by initTimeout before any view exists; resetTimeout and the button listener both use
     * it.
     */
    private TimeoutController mTimeoutController;

    /**
     * Back is swallowed, so the screen closes only through a button or the timeout.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_evalue);
        // A missing extra yields 0, which initView sends to its default branch and
        // create10EvaluateView.
        int deviceType = getIntent().getIntExtra(
                "HAIER_DEVICE_TYPE", 0);
        init(deviceType);
    }

    protected void onStart() {
        super.onStart();
        try {
            // The avatar comes from the current service user's usericon, with head_default_10
            // passed as the fallback drawable; for layouts without iv_sun nothing is loaded.
            if (mIvSun != null)
                ImageShow.getInstance(getApplicationContext()).DisplayImage(4,
                        null,
                        AVRManager.getInstance().mCurrentServiceUser.usericon,
                        mIvSun, null, R.drawable.head_default_10,
                        R.drawable.head_default_10, null);
        } catch (Exception e) {
            // Any failure while loading is only printed; the rating screen still shows, just
            // without the avatar.
            e.printStackTrace();
        }
    }

    /**
     * Activity.onTouchEvent receives only touches that no child view consumed, so star and button
     * taps do not pass here; star taps restart the timer in their own listeners.
     */
    public boolean onTouchEvent(MotionEvent event) {
        resetTimeout();
        return super.onTouchEvent(event);
    }

    @Override
    public void onTimeout() {
        XNLOG.e("AVRInfo", "Evaluate timeout");
        // The presenter is released only when the call status is TERMINATE; otherwise it is left
        // as is and only this screen closes.
        if (AudioListener.CallStatus.TERMINATE.equals(AudioHelper.getInstance().mStatus)) {
            AVRPresenter.getInstance().release();
        }
        finish();
    }

    private void init(final int deviceType) {
        try {
            // The timer starts first, so the 15-second window counts from creation even if a later
            // step throws.
            initTimeout();
            this.mOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    // Stopping the timer first keeps onTimeout from firing while this click is
                    // already finishing the screen.
                    if (mTimeoutController != null)
                        mTimeoutController.cancel();

                    // Only the confirm button sends a rating; cancel, or any other id, goes
                    // straight to the toast and finish.
                    if (R.id.btn_confirm == v.getId()) {
                        // Clears the evaluate flag on the current chat session before the rating
                        // is sent.
                        XNSDKUICore.getInstance().getCurrentChatSessionData()._evaluateFlagNum = 0;
                        // Sends the score with its label: if nothing was tapped, mScore is 5 and
                        // mText[4] is sent; after tapping the third star, mScore is 3 and mText[2]
                        // is sent.
                        MsgSender.sendEvaluationMessage(mScore,mText[mScore-1]);
                    }
                    // Device type 3 gets no toast; every other type shows the finish string after
                    // confirm and the cancel string after cancel.
                    if(3 != deviceType) {
                        ToastCenterUtil.showToast(
                                getApplicationContext(),
                                getApplicationContext().getString(
                                        R.id.btn_confirm == v.getId() ? R.string.xn_call_evaluate_finish : R.string.xn_call_evaluate_cancel));

                    }
                    // Same release rule as onTimeout, so a finished call is cleaned up whichever
                    // way the screen closes.
                    if (AudioListener.CallStatus.TERMINATE.equals(AudioHelper.getInstance().mStatus)) {
                        AVRPresenter.getInstance().release();
                    }

                    finish();
                }
            };

            // Order matters: scores 1 to 5 map to xn_ad_appraise_vb, _bad, _normal, _good and _vg
            // in that order.
            this.mText = new String[]{this.getApplicationContext().getResources().getString(R.string.xn_ad_appraise_vb), this.getApplicationContext().getResources().getString(R.string.xn_ad_appraise_bad), this.getApplicationContext().getResources().getString(R.string.xn_ad_appraise_normal), this.getApplicationContext().getResources().getString(R.string.xn_ad_appraise_good), this.getApplicationContext().getResources().getString(R.string.xn_ad_appraise_vg)};
            // Runs last because every builder needs both mOnClickListener and mText.
            this.initView(deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTimeout() {
        // 15000 ms, so the screen closes by itself after 15 seconds without a reset.
        mTimeoutController = new TimeoutController(this, 15000);
        mTimeoutController.start();
        XNLOG.e("AVRInfo", "Evaluate timeout start");
    }

    private void resetTimeout() {
        // Cancel followed by start gives a fresh full 15 seconds rather than extending the old
        // period.
        mTimeoutController.cancel();
        mTimeoutController.start();
    }


    private void initView(int deviceType) {
        // Container that receives the single view built below.
        this.mRlEvaluate = (RelativeLayout) this.findViewById(R.id.rl_evaluate);
        View view;
        // Types 1, 3 and 4 are landscape; 2, 5 and 6 are
        // portrait. The builders below set the same orientation again.
        switch (deviceType) {
            case 1:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                view = this.create10EvaluateView();
                break;
            case 2:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                view = this.create21EvaluateView();
                break;
            case 3:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.createMirrorEvaluateView();
                // falls through to case 4
            case 4:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                view = this.createMirrorEvaluateView();
                break;
            case 5:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                view = this.createPhoneEvaluateView();
                break;
                case 6:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    view = this.createUHomeEvaluateView();
                break;
            // Covers 0 and any unlisted type; no orientation is requested here because
            // create10EvaluateView sets landscape itself.
            default:
                view = this.create10EvaluateView();
        }

        // A builder returns null when it caught an exception during inflation or wiring.
        this.mRlEvaluate.addView(view);
    }

    /**
     * Landscape layout for type 1 and the default; besides the stars and label, it swaps the
     * iv_moon face image with the score.
     */
    private View create10EvaluateView() {
        View view = null;
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Inflated without a parent; initView attaches the returned view to mRlEvaluate.
            view = View.inflate(this.getApplicationContext(), R.layout.layout_evaluate_10, null);
            ImageView ivMoon = (ImageView) view.findViewById(R.id.iv_moon);
            final LinearLayout llStar = (LinearLayout) view.findViewById(R.id.ll_star);
            final TextView tvStar = (TextView) view.findViewById(R.id.tv_star);
            // The initial label matches the initial mScore of 5, with all stars selected by the
            // loop below.
            tvStar.setText(this.mText[4]);
            View btnComfirm = view.findViewById(R.id.btn_confirm);
            View btnCancel = view.findViewById(R.id.btn_cancel);
            btnComfirm.setOnClickListener(this.mOnClickListener);
            btnCancel.setOnClickListener(this.mOnClickListener);
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so each star grows from half to full
            // size about its own centre over 300 ms; one instance is shared by all stars in this
            // view.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(300L);
            View.OnClickListener onStarClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    resetTimeout();

                    int idx = 0;
                    for (; idx < llStar.getChildCount(); ++idx) {
                        // The tag set by the setup loop is the star's 0-based index, so starClick
                        // ranges over the child positions.
                        int starClick = (Integer) v.getTag();
                        llStar.getChildAt(idx).clearAnimation();
                        // Stars up to and including the tapped one become selected and the rest
                        // are cleared; tapping tag 2 with five stars leaves stars 0 to 2 selected
                        // and clears 3 and 4.
                        if (idx <= starClick) {
                            // Only stars that were not already selected animate, so going from 3
                            // to 5 stars animates just stars 3 and 4.
                            if (!llStar.getChildAt(idx).isSelected()) {
                                llStar.getChildAt(idx).startAnimation(scaleAnimation);
                            }

                            llStar.getChildAt(idx).setSelected(true);
                        } else {
                            llStar.getChildAt(idx).setSelected(false);
                        }

                        // Tags 0 and 1 show the negative face, 2 the normal face, and 3 and 4 the
                        // positive face; any other tag leaves the image unchanged.
                        switch (starClick) {
                            case 0:
                            case 1:
                                ivMoon.setBackground(getResources().getDrawable(R.drawable.evaluate_face_negative));
                                break;
                            case 2:
                                ivMoon.setBackground(getResources().getDrawable(R.drawable.evaluate_face_normal));
                                break;
                            case 3:
                            case 4:
                                ivMoon.setBackground(getResources().getDrawable(R.drawable.evaluate_face_positive));
                        }

                        // mScore is 1-based while the tag is 0-based, so tag 2 gives a score of 3
                        // and the label mText[2].
                        mScore = starClick + 1;
                        tvStar.setText(mText[starClick]);
                    }

                }
            };

            // Each star is tagged with its position and starts selected, so the view opens at the
            // full score, matching mScore = 5.
            for (int i = 0; i < llStar.getChildCount(); ++i) {
                llStar.getChildAt(i).setTag(i);
                llStar.getChildAt(i).setSelected(true);
                llStar.getChildAt(i).setOnClickListener(onStarClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception drops the partly wired view and returns null to initView.
            view = null;
        }

        return view;
    }

    /**
     * Portrait layout for type 2; the stars behave as in create10EvaluateView but there is no face
     * image.
     */
    private View create21EvaluateView() {
        View view = null;
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            view = View.inflate(this.getApplicationContext(), R.layout.layout_evaluate_21, null);
            final LinearLayout llStar = (LinearLayout) view.findViewById(R.id.ll_star);
            final TextView tvStar = (TextView) view.findViewById(R.id.tv_star);
            tvStar.setText(this.mText[4]);
            View btnComfirm = view.findViewById(R.id.btn_confirm);
            View btnCancel = view.findViewById(R.id.btn_cancel);
            btnComfirm.setOnClickListener(this.mOnClickListener);
            btnCancel.setOnClickListener(this.mOnClickListener);
            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(300L);
            View.OnClickListener onStarClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    resetTimeout();

                    int idx = 0;
                    for (; idx < llStar.getChildCount(); ++idx) {
                        int starClick = (Integer) v.getTag();
                        llStar.getChildAt(idx).clearAnimation();
                        if (idx <= starClick) {
                            if (!llStar.getChildAt(idx).isSelected()) {
                                llStar.getChildAt(idx).startAnimation(scaleAnimation);
                            }

                            llStar.getChildAt(idx).setSelected(true);
                        } else {
                            llStar.getChildAt(idx).setSelected(false);
                        }
                        // Score and label follow the tapped star in the same way: tag 4 gives
                        // mScore 5 and mText[4].
                        mScore = starClick + 1;
                        tvStar.setText(mText[starClick]);
                    }

                }
            };

            for (int i = 0; i < llStar.getChildCount(); ++i) {
                llStar.getChildAt(i).setTag(i);
                llStar.getChildAt(i).setSelected(true);
                llStar.getChildAt(i).setOnClickListener(onStarClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }

        return view;
    }

    /**
     * Landscape layout for types 3 and 4; it has the same star, face and button handling as
     * create10EvaluateView, but inflates layout_evaluate_mirror.
     */
    private View createMirrorEvaluateView() {
        View view = null;
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            view = View.inflate(this.getApplicationContext(), R.layout.layout_evaluate_mirror, null);
            ImageView ivMoon = (ImageView) view.findViewById(R.id.iv_moon);
            final LinearLayout llStar = (LinearLayout) view.findViewById(R.id.ll_star);
            final TextView tvStar = (TextView) view.findViewById(R.id.tv_star);
            tvStar.setText(this.mText[4]);
            View btnComfirm = view.findViewById(R.id.btn_confirm);
            View btnCancel = view.findViewById(R.id.btn_cancel);
            btnComfirm.setOnClickListener(this.mOnClickListener);
            btnCancel.setOnClickListener(this.mOnClickListener);
            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(300L);
            View.OnClickListener onStarClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    resetTimeout();

                    int idx = 0;
                    for (; idx < llStar.getChildCount(); ++idx) {
                        int starClick = (Integer) v.getTag();
                        llStar.getChildAt(idx).clearAnimation();
                        if (idx <= starClick) {
                            if (!llStar.getChildAt(idx).isSelected()) {
                                llStar.getChildAt(idx).startAnimation(scaleAnimation);
                            }

                            llStar.getChildAt(idx).setSelected(true);
                        } else {
                            llStar.getChildAt(idx).setSelected(false);
                        }

                        switch (starClick) {
                            case 0:
                            case 1:
                                ivMoon.setBackground(getResources().getDrawable(R.drawable.evaluate_face_negative));
                                break;
                            case 2:
                                ivMoon.setBackground(getResources().getDrawable(R.drawable.evaluate_face_normal));
                                break;
                            case 3:
                            case 4:
                                ivMoon.setBackground(getResources().getDrawable(R.drawable.evaluate_face_positive));
                        }

                        mScore = starClick + 1;
                        tvStar.setText(mText[starClick]);
                    }

                }
            };

            for (int i = 0; i < llStar.getChildCount(); ++i) {
                llStar.getChildAt(i).setTag(i);
                llStar.getChildAt(i).setSelected(true);
                llStar.getChildAt(i).setOnClickListener(onStarClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }

        return view;
    }


    /**
     * Portrait layout for type 5; unlike the landscape builders it stores iv_sun in mIvSun so
     * onStart can show the avatar, and it has no face image.
     */
    private View createPhoneEvaluateView() {
        View view = null;
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            view = View.inflate(this.getApplicationContext(), R.layout.layout_evaluate_phone, null);
            // Assigned during onCreate, so it is already set when onStart runs its avatar load.
            this.mIvSun = (ImageView) view.findViewById(R.id.iv_sun);
            final LinearLayout llStar = (LinearLayout) view.findViewById(R.id.ll_star);
            final TextView tvStar = (TextView) view.findViewById(R.id.tv_star);
            tvStar.setText(this.mText[4]);
            View btnComfirm = view.findViewById(R.id.btn_confirm);
            View btnCancel = view.findViewById(R.id.btn_cancel);
            btnComfirm.setOnClickListener(this.mOnClickListener);
            btnCancel.setOnClickListener(this.mOnClickListener);
            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(300L);
            View.OnClickListener onStarClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    resetTimeout();

                    int idx = 0;
                    for (; idx < llStar.getChildCount(); ++idx) {
                        int starClick = (Integer) v.getTag();
                        llStar.getChildAt(idx).clearAnimation();
                        if (idx <= starClick) {
                            if (!llStar.getChildAt(idx).isSelected()) {
                                llStar.getChildAt(idx).startAnimation(scaleAnimation);
                            }

                            llStar.getChildAt(idx).setSelected(true);
                        } else {
                            llStar.getChildAt(idx).setSelected(false);
                        }
                        // Every tap overwrites the previous score, so only the last star tapped
                        // before confirm is sent.
                        mScore = starClick + 1;
                        tvStar.setText(mText[starClick]);
                    }

                }
            };

            for (int i = 0; i < llStar.getChildCount(); ++i) {
                llStar.getChildAt(i).setTag(i);
                llStar.getChildAt(i).setSelected(true);
                llStar.getChildAt(i).setOnClickListener(onStarClickListener);
            }
        } catch (Exception e) {
            // Logs the message as well as printing the stack trace before returning null.
            XNLOG.e("AVRInfo", "Exception : " + e.getMessage());
            e.printStackTrace();
            view = null;
        }

        return view;
    }

    /**
     * Portrait layout for type 6; it is identical in behaviour to createPhoneEvaluateView but
     * inflates layout_evaluate_uhome.
     */
    private View createUHomeEvaluateView() {
        View view = null;
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            view = View.inflate(this.getApplicationContext(), R.layout.layout_evaluate_uhome, null);
            // Gives onStart an avatar target for this layout too.
            this.mIvSun = (ImageView) view.findViewById(R.id.iv_sun);
            final LinearLayout llStar = (LinearLayout) view.findViewById(R.id.ll_star);
            final TextView tvStar = (TextView) view.findViewById(R.id.tv_star);
            tvStar.setText(this.mText[4]);
            View btnComfirm = view.findViewById(R.id.btn_confirm);
            View btnCancel = view.findViewById(R.id.btn_cancel);
            btnComfirm.setOnClickListener(this.mOnClickListener);
            btnCancel.setOnClickListener(this.mOnClickListener);
            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(300L);
            View.OnClickListener onStarClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    resetTimeout();

                    int idx = 0;
                    for (; idx < llStar.getChildCount(); ++idx) {
                        int starClick = (Integer) v.getTag();
                        llStar.getChildAt(idx).clearAnimation();
                        if (idx <= starClick) {
                            if (!llStar.getChildAt(idx).isSelected()) {
                                llStar.getChildAt(idx).startAnimation(scaleAnimation);
                            }

                            llStar.getChildAt(idx).setSelected(true);
                        } else {
                            llStar.getChildAt(idx).setSelected(false);
                        }
                        // Same mapping: a 0-based tag becomes the 1-based score, and the label is
                        // read at the tag index.
                        mScore = starClick + 1;
                        tvStar.setText(mText[starClick]);
                    }

                }
            };

            // Tags and initial selection as in the other builders, so the label, stars and mScore
            // agree before any tap.
            for (int i = 0; i < llStar.getChildCount(); ++i) {
                llStar.getChildAt(i).setTag(i);
                llStar.getChildAt(i).setSelected(true);
                llStar.getChildAt(i).setOnClickListener(onStarClickListener);
            }
        } catch (Exception e) {
            XNLOG.e("AVRInfo", "Exception : " + e.getMessage());
            e.printStackTrace();
            // Returns null so initView has no partly built view to add.
            view = null;
        }

        return view;
    }

}
