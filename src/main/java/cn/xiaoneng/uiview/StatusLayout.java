/*
 * Wraps content in a frame that shows one of four states: loading, empty, failure, or the data
 * itself. Construction inflates a fixed layout and reads text, color and drawable settings from
 * XML attributes, using built-in defaults where an attribute is not set. It then starts the
 * loading animation if that drawable is animated and shows the loading state. The show methods
 * record the new state and apply the matching visibility and text on the main thread, and addData
 * places caller views in the container that the DATA state reveals.
 */
package cn.xiaoneng.uiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.Map;

public class StatusLayout extends FrameLayout implements Runnable {

    /**
     * changeStatus writes this field and run reads it. When a change is posted from another
     * thread, run applies whatever state is current when it executes, so quick successive changes
     * end in the last one.
     */
    private DisplayStatus mStatus = DisplayStatus.LOAD;
    private ViewGroup mVgData;
    private ViewGroup mVgNoData;
    private ImageView mIvLoad;
    private ImageView mIvEmpty;
    private ImageView mIvFail;
    private TextView mTvStatus;
    private Map<DisplayStatus, String> mStatusDesc;

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // The views must exist before initAttrs writes text and images into them, and initAnim
        // reads the load image that initAttrs sets.
        View root = initView(context);
        initAttrs(context, attrs);
        initAnim();
        addView(root);
        changeStatus(DisplayStatus.LOAD);
    }

    @NonNull
    private View initView(Context context) {
        // The layout is inflated without a parent, and init then adds it to this frame.
        View root = View.inflate(context, R.layout.layout_status_default, null);
        mVgData = (ViewGroup) root.findViewById(R.id.fl_data);
        mVgNoData = (ViewGroup) root.findViewById(R.id.fl_no_data);
        mTvStatus = (TextView) root.findViewById(R.id.tv_status);
        mIvLoad = (ImageView) root.findViewById(R.id.iv_load);
        mIvEmpty = (ImageView) root.findViewById(R.id.iv_empty);
        mIvFail = (ImageView) root.findViewById(R.id.iv_fail);
        return root;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.StatusLayout);
        String load = attributes.getString(R.styleable.StatusLayout_loadText);
        String empty = attributes.getString(R.styleable.StatusLayout_emptyText);
        String fail = attributes.getString(R.styleable.StatusLayout_failText);
        boolean textVisible = attributes.getBoolean(
                R.styleable.StatusLayout_showStatusText, true);
        int textColor = attributes.getColor(
                R.styleable.StatusLayout_statusTextColor, Color.GRAY);
        // -1 marks an attribute that was not set and selects the matching default drawable below.
        int loadResource = attributes.getResourceId(
                R.styleable.StatusLayout_loadDrawable, -1);
        int emptyResource = attributes.getResourceId(
                R.styleable.StatusLayout_emptyDrawable, -1);
        int failResource = attributes.getResourceId(
                R.styleable.StatusLayout_failDrawable, -1);
        attributes.recycle();
        mStatusDesc = new HashMap<>();
        // A missing or empty string falls back to the app's string resource.
        mStatusDesc
                .put(DisplayStatus.LOAD,
                        TextUtils.isEmpty(load) ? context.getResources()
                                .getString(R.string.str_load_text) : load);
        mStatusDesc
                .put(DisplayStatus.EMPTY,
                        TextUtils.isEmpty(empty) ? context.getResources()
                                .getString(R.string.str_empty_text) : empty);
        mStatusDesc
                .put(DisplayStatus.FAIL,
                        TextUtils.isEmpty(fail) ? context.getResources()
                                .getString(R.string.str_fail_text) : fail);
        // DATA maps to an empty string, so showing data clears the status text.
        mStatusDesc.put(DisplayStatus.DATA, "");

        // The default of true keeps the text visible when the attribute is omitted.
        mTvStatus.setVisibility(textVisible ? VISIBLE : GONE);
        mTvStatus
                .setTextColor(textColor);
        mIvLoad.setImageResource(loadResource == -1 ? R.drawable.bg_load_default
                : loadResource);
        mIvEmpty.setImageResource(emptyResource == -1 ? R.drawable.bg_empty_default
                : emptyResource);
        mIvFail.setImageResource(failResource == -1 ? R.drawable.bg_fail_default
                : failResource);
    }

    private void initAnim() {
        // Only an AnimationDrawable is started; any other drawable is shown as a still image.
        final Drawable drawable = mIvLoad.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            // The animation starts on the first pre-draw pass, and the listener then removes
            // itself, so start runs only once.
            mIvLoad.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ((AnimationDrawable) drawable).start();
                            mIvLoad.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            // Returning true lets that draw pass go ahead.
                            return true;
                        }
                    });
        }
    }

    private void changeStatus(DisplayStatus status) {
        mStatus = status;
        // On the main thread the change is applied at once; otherwise it is posted to the main
        // thread, because views may only be changed there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.run();
        } else {
            // Posting through the view requires it to be attached; a detached view falls back to a
            // Handler on the main looper.
            if (isAttachedToWindow()) {
                this.post(this);
            } else {
                new Handler(Looper.getMainLooper()).post(this);
            }
        }
    }

    @Override
    public void run() {
        // Exactly one of the data and no-data containers is visible; INVISIBLE rather than GONE
        // keeps both in the layout.
        mVgData.setVisibility(DisplayStatus.DATA.equals(mStatus) ? VISIBLE
                : INVISIBLE);
        mVgNoData.setVisibility(DisplayStatus.DATA.equals(mStatus) ? INVISIBLE
                : VISIBLE);
        // Only the image for the current state is visible; for DATA none are, and the no-data
        // container is hidden as well.
        mIvLoad.setVisibility(DisplayStatus.LOAD.equals(mStatus) ? VISIBLE
                : INVISIBLE);
        mIvEmpty.setVisibility(DisplayStatus.EMPTY.equals(mStatus) ? VISIBLE
                : INVISIBLE);
        mIvFail.setVisibility(DisplayStatus.FAIL.equals(mStatus) ? VISIBLE
                : INVISIBLE);
        mTvStatus.setText(mStatusDesc.get(mStatus));
    }

    public void addData(View view) {
        // Views added here are shown only while the state is DATA.
        mVgData.addView(view);
    }

    public void showLoad() {
        changeStatus(DisplayStatus.LOAD);
    }

    public void showData() {
        changeStatus(DisplayStatus.DATA);
    }

    public void showEmpty() {
        changeStatus(DisplayStatus.EMPTY);
    }

    public void showFail() {
        changeStatus(DisplayStatus.FAIL);
    }

    private enum DisplayStatus {
        LOAD, DATA, EMPTY, FAIL
    }
}
