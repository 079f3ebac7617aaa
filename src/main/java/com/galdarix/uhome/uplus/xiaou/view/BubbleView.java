/*
 * Shows a speech bubble beside a draggable anchor view that sits in a FrameLayout, and hides it
 * again. Bubble JSON arrives through the storage change callback, is parsed and handed to
 * showBubble, which checks its gates, picks the side facing the parent's centre, sizes the text,
 * sets margins, plays a scale-then-type animation and starts a timer that hides the bubble. While
 * the bubble shows, touch drags move it vertically, pause the timer and report offsets to the
 * listener; the host moves it with the anchor through the public offset methods. The
 * isBubbleShowing and isUserDragging flags are shared by all of these paths and gate one another.
 */
package com.galdarix.uhome.uplus.xiaou.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.xiaou.listener.BubbleListener;
import com.galdarix.uhome.uplus.xiaou.listener.ClickListener;
import com.galdarix.uhome.uplus.xiaou.model.BubbleData;
import com.galdarix.uhome.uplus.xiaou.util.DensityUtil;
import com.galdarix.uhome.uplus.xiaou.util.ViewClickObservable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BubbleView extends LinearLayout implements OnDataChangeListener {
    private static final String BUBBLE_STORAGE_KEY = "native_bubble";
    private static final String SWITCH_KEY = "key_uplus_xiaou_smart_helper_open";

    private static final String UI_DESIGN_TEXT_COLOR = "#FF041933";
    private static final int UI_DESIGN_MAX_LINE = 2;
    private static final int UI_DESIGN_TEXT_SIZE = 12;
    private static final int UI_DESIGN_TEXT_PADDING = 12;
    private static final int UI_DESIGN_MAX_TEXT_WIDTH = 170;
    private static final int UI_DESIGN_HEIGHT = 56;
    private static final int UI_DESIGN_HORIZONTAL_PADDING = 15;
    private static final int UI_DESIGN_ARROW_SIZE = 20;

    /**
     * Anchor the bubble is placed against; its parent is cast to FrameLayout and its layout params
     * to FrameLayout.LayoutParams, so both must hold before a bubble is shown.
     */
    private final View attachView;
    /**
     * Distance in pixels a move must exceed on some axis before it counts as a drag.
     */
    private final int touchSlop;
    private int touchStartX;
    private int touchStartY;
    private int textPadding;
    private int horizontalPadding;
    private int arrowSize;

    /**
     * LEFT puts the bubble left of the anchor with its right end at the anchor's centre; RIGHT
     * mirrors that. Recomputed on every show.
     */
    private BubblePosition bubblePosition = BubblePosition.LEFT;
    private TextView tvContent;
    private ImageView ivArrowLeft;
    private ImageView ivArrowRight;

    /**
     * Set by a real drag or by followAttachViewChangPosition; while true, clicks and incoming
     * bubbles are ignored. Cleared on touch up or cancel and in moveToScreenEdge.
     */
    private boolean isUserDragging = false;
    private boolean isAlertShowing;
    private boolean isXiaoUSuctionEdge;
    private boolean isSmartBubbleSwitchOpen;
    /**
     * True from showBubble until the hide animation ends, a click is handled, or destroy runs; it
     * blocks a second bubble and gates all repositioning methods.
     */
    private boolean isBubbleShowing;

    private AnimatorSet showAnimator;
    /**
     * Pending auto-hide timer; disposed before a new one starts so only one can fire.
     */
    private Disposable countDownTimer;

    private BubbleData bubbleData;
    private BubbleListener bubbleListener;
    private ClickListener clickListener;

    private Drawable rightBubbleArrow;
    private Drawable leftBubbleArrow;

    public BubbleView(final Context context, View attachView) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        this.attachView = attachView;
        horizontalPadding = DensityUtil.dp2px(UI_DESIGN_HORIZONTAL_PADDING);
        textPadding = DensityUtil.dp2px(UI_DESIGN_TEXT_PADDING);
        arrowSize = DensityUtil.dp2px(UI_DESIGN_ARROW_SIZE);
        initTextView(context);
        initArrowImage(context);
        initView();
        listenForClick();
        // The switch is read once here, so later changes to it do not affect this view.
        isSmartBubbleSwitchOpen = isSmartBubbleSwitchOpen();
        waitForUpdateUi();
    }

    private void waitForUpdateUi() {
        // Posted so it runs on the main thread after construction; it replaces the view's params
        // with FrameLayout params of fixed height, which the later FrameLayout.LayoutParams casts
        // rely on.
        post(() -> {
            int uiHeight = DensityUtil.dp2px(UI_DESIGN_HEIGHT);

            final FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, uiHeight);
            setLayoutParams(layoutParams);
        });
    }

    private void initTextView(Context context) {
        tvContent = new TextView(context);
        tvContent.setMaxLines(UI_DESIGN_MAX_LINE);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, UI_DESIGN_TEXT_SIZE);
        tvContent.setTextColor(Color.parseColor(UI_DESIGN_TEXT_COLOR));
        // Text is capped at the max width and two lines, with an ellipsis at the end of the second
        // line.
        tvContent.setMaxWidth(DensityUtil.dp2px(UI_DESIGN_MAX_TEXT_WIDTH));
        tvContent.setGravity(Gravity.CENTER_VERTICAL);
        tvContent.setPadding(textPadding, 0, textPadding, 0);
    }

    private void initArrowImage(Context context) {
        ivArrowLeft = new ImageView(context);
        ivArrowLeft.setImageDrawable(leftBubbleArrow);

        ivArrowRight = new ImageView(context);
        ivArrowRight.setImageDrawable(rightBubbleArrow);
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        FrameLayout.LayoutParams lpLeft = new FrameLayout.LayoutParams(arrowSize, arrowSize);
        // Children sit left arrow, text, right arrow in the horizontal row; updateBubbleParams
        // shows only the arrow on the anchor's side.
        addView(ivArrowLeft, lpLeft);

        addView(tvContent);

        FrameLayout.LayoutParams lpRight = new FrameLayout.LayoutParams(arrowSize, arrowSize);
        addView(ivArrowRight, lpRight);

        setElevation(DensityUtil.dp2px(6));
        // Starts hidden; only execShowAnimation makes it visible.
        setVisibility(GONE);
    }

    private void listenForClick() {
        // throttleFirst passes only the first tap in each second; further taps in that window are
        // dropped.
        ViewClickObservable.create(BubbleView.this)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(click -> {
                    if (clickListener == null) {
                        return;
                    }

                    if (isUserDragging) {
                        return;
                    }

                    // The listener decides; on true the bubble vanishes at once with no animation.
                    // The pending timer still fires, but hideBubble then returns early because
                    // isBubbleShowing is already false.
                    boolean isResponseClick = clickListener.onBubbleClick(bubbleData);
                    Log.logger().info("IntelligentFloat bubble is click {} isResponse {}", bubbleData, isResponseClick);
                    if (isResponseClick) {
                        notifyBubbleDismiss();

                        isBubbleShowing = false;
                        setVisibility(GONE);
                        setBackground(null);
                    }
                });

        // Tapping either arrow hides the bubble with the collapse animation.
        ivArrowLeft.setOnClickListener(v -> {
            hideBubble();
        });

        ivArrowRight.setOnClickListener(v -> {
            hideBubble();
        });
    }

    public void showBubble(BubbleData data) {
        Log.logger().debug("BubbleView showBubble data is {}", data);
        // Gates run in order: alert shown, no parent, already showing, anchor snapped to edge,
        // switch off. Any hit drops the data without storing it.
        if (isAlertShowing) {
            Log.logger().debug("BubbleView showBubble alert dialog is Showing return");
            return;
        }

        FrameLayout parentView = getParentView();
        if (attachView == null || parentView == null) {
            Log.logger().error("BubbleView showBubble return switch is false");
            return;
        }

        if (isBubbleShowing) {
            Log.logger().debug("BubbleView bubble is showing return");
            return;
        }

        if (isXiaoUSuctionEdge) {
            Log.logger().warn("BubbleView showBubble xiaou is suction edge return");
            return;
        }

        String cardType = data.getCardType();

        // consumable and fault bubbles are shown even when the smart helper switch is off
        if (!isSmartBubbleSwitchOpen &&
                !TextUtils.equals("NEWXIAOU_CONSUMABLE_MSG", cardType) &&
                !TextUtils.equals("NEWXIAOU_FAULT_MSG", cardType)) {
            Log.logger().error("BubbleView show smart Bubble switch is close return");
            return;
        }

        // Listener is told before any layout work, so it sees the data even though sizing has not
        // happened yet.
        bubbleData = data;
        notifyBubbleShown(bubbleData);

        isBubbleShowing = true;
        // Order matters: the side must be known before params and pivot, and the measured text
        // width feeds the params.
        updateBubblePosition();
        int bubbleWith = updateBubbleContent(data);
        updateBubbleParams(bubbleWith);
        updateBubbleBg();
        execShowAnimation();
        startBubbleDismissCountDown();
    }

    private void updateBubblePosition() {
        FrameLayout parentView = getParentView();
        if (parentView == null) {
            Log.logger().warn("BubbleView updateBubble parent is null return");
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) attachView.getLayoutParams();
        // Compares the anchor's left margin with half the parent width, so the bubble grows toward
        // the centre. Example: parent 1080px, leftMargin 100 gives RIGHT; leftMargin 900 gives
        // LEFT.
        if (params.leftMargin < (parentView.getWidth() / 2)) {
            bubblePosition = BubblePosition.RIGHT;
        } else {
            bubblePosition = BubblePosition.LEFT;
        }
    }

    private int updateBubbleContent(BubbleData data) {
        String content = data.getBubbleContent();

        Paint paint = tvContent.getPaint();
        // Measures the whole string on one line, so wrapping is not counted. At a density where
        // 12dp is 36px and 170dp is 510px: text of 300px gives 372; text of 700px gives 772,
        // capped to 510, and then wraps.
        float width = paint.measureText(content);
        int uiWith = (int) width + (2 * textPadding);
        uiWith = Math.min(DensityUtil.dp2px(UI_DESIGN_MAX_TEXT_WIDTH), uiWith);

        tvContent.setWidth(uiWith);
        tvContent.setText(content);
        return uiWith;
    }

    private void updateBubbleParams(int uiWith) {
        FrameLayout parentView = getParentView();
        if (parentView == null) {
            Log.logger().warn("BubbleView updateBubble parent is null return");
            return;
        }

        FrameLayout.LayoutParams attachViewParams = (FrameLayout.LayoutParams) attachView.getLayoutParams();
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) getLayoutParams();

        int attachViewWidth = attachView.getWidth();
        int bubbleViewWidth;

        // For LEFT, the right padding equals half the anchor width so the part overlapping the
        // anchor stays empty, and the right edge lands on the anchor's centre. Example: anchor
        // left 900, width 120, padding 45, arrow 60, text 372 gives width 537 and leftMargin 900 -
        // (537 - 60) = 423, right edge 960.
        if (bubblePosition == BubblePosition.LEFT) {
            setPadding(horizontalPadding, 0, attachViewWidth / 2, 0);
            ivArrowRight.setVisibility(GONE);
            ivArrowLeft.setVisibility(VISIBLE);

            bubbleViewWidth = horizontalPadding + (attachViewWidth / 2) + arrowSize + uiWith;
            bubbleParams.leftMargin = attachViewParams.leftMargin - (bubbleViewWidth - (attachViewWidth / 2));

        } else {
            setPadding(attachViewWidth / 2, 0, horizontalPadding, 0);
            ivArrowLeft.setVisibility(GONE);
            ivArrowRight.setVisibility(VISIBLE);

            bubbleViewWidth = horizontalPadding + (attachViewWidth / 2) + arrowSize + uiWith;
            // For RIGHT, the left edge starts at the anchor's centre, with left padding of half
            // the anchor width covering the overlap.
            bubbleParams.leftMargin = attachViewParams.leftMargin + (attachViewWidth / 2);
        }
        // Vertically aligned with the anchor's top; the fixed height comes from waitForUpdateUi.
        bubbleParams.topMargin = attachViewParams.topMargin;
        bubbleParams.width = bubbleViewWidth;
        setLayoutParams(bubbleParams);
    }

    private void updateBubbleBg() {
        showDefaultBubbleBg();
    }

    private void showDefaultBubbleBg() {
    }

    private void execShowAnimation() {
        // Text is emptied here and then revealed character by character by readColor.
        String bubbleContent = tvContent.getText().toString();
        tvContent.setText("");

        showAnimator = new AnimatorSet();
        ObjectAnimator scale = ObjectAnimator.ofFloat(this, "scaleX", 0F, 1f);
        scale.setDuration(550);


        // Counts from 1 (or 0 when empty) up to the full length; an empty string animates 0 to 0
        // and shows nothing. It starts after the 550ms scale, so the full reveal ends about 850ms
        // after start.
        ValueAnimator readColor = ValueAnimator.ofInt(Math.min(1, bubbleContent.length()), bubbleContent.length());
        readColor.setInterpolator(new DecelerateInterpolator());
        readColor.setStartDelay(50);
        readColor.setDuration(250);
        readColor.addUpdateListener(animation -> {
            int curxValue = (int) animation.getAnimatedValue();
            tvContent.setText(bubbleContent.substring(0, curxValue));
        });

        showAnimator
                .play(readColor)
                .after(scale);

        if (bubblePosition == BubblePosition.LEFT) {
            // Uses the width just written to the params, since no layout pass has run since
            // setLayoutParams. Pivoting at the anchor side makes the bubble unfold away from the
            // anchor.
            setPivotX(((FrameLayout.LayoutParams) getLayoutParams()).width);
        } else {
            setPivotX(0);
        }

        setVisibility(VISIBLE);
        showAnimator.start();
    }

    private void startBubbleDismissCountDown() {
        // Cancels any earlier timer so a re-show or drag release does not leave two timers.
        stopBubbleDismissCountDown();

        // Defaults to 5 seconds; a bubbleTime of zero or below keeps the default.
        int duration = 5;
        if (bubbleData != null && bubbleData.getBubbleTime() > 0) {
            duration = bubbleData.getBubbleTime();
        }

        // The timer runs on the computation scheduler, but the result comes back on the main
        // thread because hideBubble changes the view. An error also hides the bubble.
        countDownTimer = Observable.timer(duration, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    Log.logger().debug("BubbleView bubble dismiss bubble");
                    hideBubble();
                }, throwable -> {
                    Log.logger().error("BubbleView bubble count down error", throwable);
                    hideBubble();
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are local to this view, which moves with the finger, so each offset from the
        // down point works as a per-event delta.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUserDragging = false;
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // While a bubble shows, horizontal motion is ignored and only vertical drags move
                // it.
                int xOffset = isBubbleShowing ? 0 : touchX - touchStartX;
                int yOffset = touchY - touchStartY;
                // A move under the slop on both axes is not a drag; this holds for each later move
                // too, so tiny moves never shift the view.
                if (Math.abs(xOffset) < touchSlop && Math.abs(yOffset) < touchSlop) {
                    break;
                }

                isUserDragging = true;
                if (isBubbleShowing) {
                    // Auto-hide is paused for the drag and restarted on release.
                    stopBubbleDismissCountDown();
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.topMargin += yOffset;
                layoutParams.leftMargin += xOffset;
                setLayoutParams(layoutParams);
                // Reports the same offsets so the host can move the anchor in step.
                notifyDragging(xOffset, yOffset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true without calling super consumes the release of a drag, so the
                // default handling does not treat it as a tap.
                if (isUserDragging) {
                    if (isBubbleShowing) {
                        startBubbleDismissCountDown();
                        notifyDragRelease();
                    }
                    isUserDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private void notifyDragging(int xOffset, int yOffset) {
        if (bubbleListener != null) {
            bubbleListener.onBubbleDragging(xOffset, yOffset);
        }
    }

    private void notifyDragRelease() {
        if (bubbleListener != null) {
            bubbleListener.onBubbleDragRelease();
        }
    }

    private void notifyBubbleShown(BubbleData data) {
        if (bubbleListener != null) {
            bubbleListener.onBubbleShown(data);
        }
    }

    private void notifyBubbleDismiss() {
        if (bubbleListener != null) {
            bubbleListener.onBubbleDismiss();
        }
    }

    /**
     * Collapses horizontally over 250ms around the pivot set when shown. State clears only when
     * the animation ends, so a showBubble during the collapse is still rejected.
     */
    public void hideBubble() {
        if (!isBubbleShowing) {
            return;
        }

        Log.logger().debug("BubbleView bubble hideBubble");
        ObjectAnimator scale = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0F);
        scale.setDuration(250);
        scale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                notifyBubbleDismiss();

                isBubbleShowing = false;
                setVisibility(GONE);
                setBackground(null);
            }
        });
        scale.start();
    }

    private void stopBubbleDismissCountDown() {
        Log.logger().debug("BubbleView bubble stopBubbleDismissCountDown");
        // Disposes only a live timer.
        if (countDownTimer != null && !countDownTimer.isDisposed()) {
            countDownTimer.dispose();
        }
    }

    /**
     * Called while the host moves the anchor; it pauses auto-hide and sets the drag flag so clicks
     * and new bubbles are ignored until moveToScreenEdge clears it.
     */
    public void followAttachViewChangPosition(int xOffset, int yOffset) {
        if (!isBubbleShowing) {
            return;
        }

        stopBubbleDismissCountDown();
        isUserDragging = true;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin += yOffset;
        layoutParams.leftMargin += xOffset;
        setLayoutParams(layoutParams);
    }

    /**
     * Shifts the bubble without touching the timer or the drag flag.
     */
    public void refreshPosition(int xOffset, int yOffset) {
        if (!isBubbleShowing) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin += yOffset;
        layoutParams.leftMargin += xOffset;
        setLayoutParams(layoutParams);
    }

    /**
     * Ends a follow-drag: the timer restarts only if a drag was in progress, then the last offset
     * is applied.
     */
    public void moveToScreenEdge(int xOffset, int yOffset) {
        if (!isBubbleShowing) {
            return;
        }

        if (isUserDragging) {
            startBubbleDismissCountDown();
        }

        isUserDragging = false;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin += xOffset;
        layoutParams.topMargin += yOffset;
        setLayoutParams(layoutParams);
    }

    /**
     * Returns null when the anchor has no parent; a parent that is not a FrameLayout makes the
     * cast throw.
     */
    private FrameLayout getParentView() {
        return (FrameLayout) attachView.getParent();
    }

    /**
     * Unlike hideBubble, it hides at once and sends no dismiss notification to the listener.
     */
    public void destroy() {
        Log.logger().debug("BubbleView bubble destroy");

        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }

        isBubbleShowing = false;
        stopBubbleDismissCountDown();
        setVisibility(GONE);
        setBackground(null);
    }

    public void setBubbleListener(BubbleListener bubbleListener) {
        this.bubbleListener = bubbleListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDataChanged(UpStorage storage, String value, String key) {
        Log.logger().debug("BubbleView onDataChanged key is {}", key);
        // Only the bubble key matters; other keys return before the storage read.
        if (!TextUtils.equals(key, BUBBLE_STORAGE_KEY)) {
            return;
        }

        // Reads the in-memory value, not the callback's value argument; an empty value is ignored.
        String bubble = storage.getMemoryString(BUBBLE_STORAGE_KEY, "");
        Log.logger().debug("BubbleView onDataChanged {}", bubble);
        if (TextUtils.isEmpty(bubble)) {
            return;
        }

        Gson gson = new Gson();
        // Gson throws on malformed JSON, and that exception leaves this callback.
        BubbleData bubbleData = gson.fromJson(bubble, BubbleData.class);
        // Data that arrives mid-drag is dropped rather than queued.
        if (!isUserDragging && bubbleData != null) {
            Log.logger().debug("BubbleView onDataChanged bubble is {}", bubbleData);
            showBubble(bubbleData);
        } else {
            Log.logger().debug("BubbleView show bubble {} user is dragging return", bubbleData);
        }
    }

    private boolean isSmartBubbleSwitchOpen() {
        // When logged out the switch counts as off, so only consumable and fault bubbles can show.
        if (UpUserDomainInjection.provideUserDomain().getLoginState() != UpUserLoginState.LOGGED_IN) {
            return false;
        }

        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();

        // An unset key defaults to "true"; parseBoolean gives false for any text other than "true"
        // in any case.
        String result = storage.getStringValue(SWITCH_KEY, String.valueOf(true));
        return Boolean.parseBoolean(result);
    }

    public void updateAlertDialogShowingState(boolean showing) {
        this.isAlertShowing = showing;
    }

    public void updateXiaoUSuctionEdgeState(boolean suctionEdge) {
        isXiaoUSuctionEdge = suctionEdge;
    }

    /**
     * Gray mode draws the view through a hardware layer whose paint has zero saturation. If the
     * layer is already hardware, for any reason, it returns without adding the filter; turning it
     * off drops the layer entirely.
     */
    public void updateShowingMode(boolean grayMode) {
        if (grayMode) {
            if (getLayerType() == LAYER_TYPE_HARDWARE) {
                return;
            }

            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);//饱和度 0 为灰色
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            paint.setColorFilter(filter);
            //参数一为渲染类型 LAYER_TYPE_HARDWARE硬件加速
            setLayerType(LAYER_TYPE_HARDWARE, paint);
        } else {
            if (getLayerType() == LAYER_TYPE_NONE) {
                return;
            }
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Side of the anchor the bubble extends toward; see updateBubblePosition.
     */
    enum BubblePosition {
        LEFT,
        RIGHT
    }

    /**
     * Maps the two card types that showBubble exempts from the switch to their own labels; any
     * other type, null included, gets the third label.
     */
    public String getBubbleType(BubbleData data) {
        String cardType = data.getCardType();
        if (TextUtils.equals(cardType, "NEWXIAOU_CONSUMABLE_MSG")) {
            return "耗材";
        }
        if (TextUtils.equals(cardType, "NEWXIAOU_FAULT_MSG")) {
            return "故障";
        }
        return "智能客服";
    }
}
