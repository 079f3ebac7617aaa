/*
 * Shows video on a TextureView inside an inflated layout and adds pinch-zoom, panning, fling
 * commands, double-tap and portrait/landscape switching. onTouchEvent feeds each event to a
 * TouchHandler, whose pans and scales arrive in transformListener, and then to a GestureDetector,
 * whose flings and double taps go to the ProgressListener. Pan and zoom share one Matrix. Changes
 * pass through applyMatrix, which keeps the content in view, records the flush edges that decide
 * whether the parent may take the drag, and sets the texture transform. Orientation requests set
 * the landscape flag, and onConfigurationChanged resizes, repositions, resets zoom and notifies
 * the StateListener.
 */
package com.galdarix.uhome.hcamera.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.growingio.android.sdk.autotrack.inject.ViewChangeInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.listener.Marker;
import com.galdarix.uhome.hcamera.listener.ProgressListener;
import com.galdarix.uhome.hcamera.listener.StateListener;
import com.galdarix.uhome.hcommon.util.DensityUtil;

public class VideoPlayerView extends FrameLayout implements
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Default zoom ceiling. It is static and non-final, so zoomLimit takes whatever value it holds
     * when each view is constructed.
     */
    private static float maxScale = 3f;
    public Context context;
    private Activity activity;
    private TextureView textureView;
    private ImageView backButton;
    public RelativeLayout parentLayout;
    public RelativeLayout topMenuLayout;
    public int orientationMode = -1;
    /**
     * Set only by setPortrait and setLandscape, not by onConfigurationChanged. It gates fling
     * commands, double-tap completion and scale reports.
     */
    public boolean landscape = false;
    /**
     * Aspect ratio used to derive height from width, and width from height in setVideoHeight.
     * resetAspectRatio restores these defaults without resizing anything.
     */
    private int aspectWidth = 16;
    private int aspectHeight = 9;
    private float zoomLimit = maxScale;
    /**
     * Static, so one main-thread handler is shared by every instance, and clearPendingCallbacks
     * empties it for all of them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
    };
    private GestureDetector gestureDetector;
    private StateListener screenOrientationListener;
    private TouchHandler scaleHelper;
    private float savedX;
    private float savedY;
    private int savedWidth;
    private int savedHeight;
    /**
     * Pan and zoom transform of the video. Every change is pushed to textureView through
     * applyMatrix or resetMatrix.
     */
    Matrix matrix = new Matrix();
    /**
     * Scratch buffer for getMatrixValue, reused on each call instead of allocating.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Reused by getDisplayRect, so each call overwrites the rectangle returned by the previous
     * one.
     */
    private final RectF displayRect = new RectF();
    private ProgressListener gestureListener;
    private Marker ptzListener;
    /**
     * True when scaleHelper was neither scaling nor dragging, both before and after the latest
     * event. onTranslate reads it to keep the parent from intercepting.
     */
    private boolean touchLocked = false;
    /**
     * Edge states written by applyMatrix. LEFT and RIGHT mean the content's left or right edge
     * (top or bottom for verticalEdge) is flush with the view. BOTH means the content fits inside,
     * and NONE means it overhangs both sides.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * Fling directions chosen in onFling, where -1 means the travel was too short.
     */
    private static final int FLING_DOWN = 1;
    private static final int FLING_UP = 2;
    private static final int FLING_RIGHT = 3;
    private static final int FLING_LEFT = 4;

    private int horizontalEdge = EDGE_BOTH;
    private int verticalEdge = EDGE_BOTH;


    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The context must be an Activity: it is cast here and used for screen size, window flags
        // and orientation requests.
        this.activity = (Activity) context;

        initAttributes(context, attrs);
        View rootView = inflate(this.context, R.layout.mn_player_view, this);
        textureView = (TextureView) rootView.findViewById(R.id.mn_palyer_surfaceView);
        backButton = (ImageView) rootView.findViewById(R.id.mn_iv_back);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.mn_parent_rl);
        topMenuLayout = (RelativeLayout) rootView.findViewById(R.id.mn_rl_top_menu);

        backButton.setOnClickListener(this);
        topMenuLayout.setVisibility(GONE);

        // landscape is still false during construction, so the top menu always starts hidden.
        if (landscape) {
            topMenuLayout.setVisibility(VISIBLE);
        } else {
            topMenuLayout.setVisibility(GONE);
        }

        // transformListener is a field initializer and has already run by this point, so
        // TouchHandler gets a non-null callback.
        this.scaleHelper = new TouchHandler(this.context, transformListener);
        this.gestureDetector = new GestureDetector(this.getContext(), this);
        this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
        this.setLongClickable(true);
        this.gestureDetector.setIsLongpressEnabled(true);
        // The snapshot is taken one second after construction rather than now, because getWidth
        // and getHeight are zero before layout. savedX and savedY are what onConfigurationChanged
        // restores in portrait.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                savedX = VideoPlayerView.this.getX();
                savedY = VideoPlayerView.this.getY();
                savedWidth = VideoPlayerView.this.getWidth();
                savedHeight = VideoPlayerView.this.getHeight();
            }
        }, DateUtils.SECOND_IN_MILLIS);

        // onTouch returns false, so every event still reaches onTouchEvent.
        setOnTouchListener(this);

    }

    /**
     * Hook called for a confirmed single tap. It is empty here and public, so a subclass can
     * override it.
     */
    public void onSingleTap() {
    }

    public void clearPendingCallbacks() {
        // A null token removes every pending runnable and message on the shared handler, including
        // snapshots posted by other instances.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private float getMatrixValue(Matrix matrix, int num) {
        matrix.getValues(matrixValues);
        return matrixValues[num];
    }

    private static void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.MNViderPlayer);
        for (int i = 0; i < attributeArray.getIndexCount(); i++) {
            attributeArray.getIndex(i);
        }

        attributeArray.recycle();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Width used for clamping pans: the narrower of the screen and the padded view. For example, a
     * 1480-px view on a 1080-px screen gives 1080.
     */
    private int getViewWidth() {
        int windowWidth = DensityUtil.getScreenWidth(activity);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        return windowWidth < viewWidth ? windowWidth : viewWidth;
    }

    public void releaseListeners() {
        if (screenOrientationListener != null) {
            screenOrientationListener = null;
        }

        if (ptzListener != null) {
            ptzListener = null;
        }
    }

    public void showTopMenu() {
        topMenuLayout.setVisibility(VISIBLE);
    }

    public void hideTopMenu() {
        topMenuLayout.setVisibility(GONE);
    }

    /**
     * Only requests the orientation; the resize and zoom reset happen in onConfigurationChanged
     * when the change reaches this view.
     */
    public final void setPortrait() {
        landscape = false;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hideTopMenu();
    }

    /** Leaves full screen: back to portrait, top menu hidden. */
    public void exitFullScreen() {
        setPortrait();
    }

    /**
     * Sizes the player for portrait before the first orientation change: screen wide, its height
     * from the aspect ratio, zoom and pan dropped.
     */
    public void initPlayerView() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params are absent until the view has a parent; in that case nothing is resized.
        if (layoutParams == null) {
            return;
        }
        int windowWidth = DensityUtil.getScreenWidth(activity);
        layoutParams.width = windowWidth;
        // Integer math: a 1080-px screen gives 1080 * 9 / 16 = 607.
        layoutParams.height = windowWidth * this.aspectHeight / this.aspectWidth;
        resetMatrix();
        setLayoutParams(layoutParams);
    }

    private void setLandscape(int orientationType) {
        landscape = true;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        showTopMenu();
    }

    public final void resetMatrix() {
        // Identity matrix, meaning no zoom or pan. Unlike applyMatrix, this leaves the edge states
        // untouched.
        matrix.reset();
        this.textureView.setTransform(matrix);
    }

    public TextureView getMn_palyer_surfaceView() {
        return this.textureView;
    }

    public final void resetAspectRatio() {
        this.aspectWidth = 16;
        this.aspectHeight = 9;
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the GrowingIO autotrack SDK before the view's own handling.
        ViewClickInjector.viewOnClick(this, view);
        // Menu toggling applies only to the surface background view, and only while landscape is
        // the requested orientation.
        if (view.getId() == R.id.mn_player_surface_bg
                && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (topMenuLayout.getVisibility() == GONE) {
                showTopMenu();
            } else {
                hideTopMenu();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int windowWidth = DensityUtil.getScreenWidth(activity);
        int windowHeight = DensityUtil.getScreenHeight(activity);

        // Unlike initPlayerView, this assumes the view already has layout params.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait: leave fullscreen, size to screen width at the aspect ratio, return to the
            // position snapshotted after construction, drop zoom and call onOpen.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            layoutParams.width = windowWidth;
            layoutParams.height = windowWidth * this.aspectHeight / this.aspectWidth;

            setX(savedX);
            setY(savedY);

            resetMatrix();

            if (screenOrientationListener != null) {
                screenOrientationListener.onOpen();
            }
        }


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape: go fullscreen, fill the screen from the origin, drop zoom and call
            // onClose.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            layoutParams.width = windowWidth;
            layoutParams.height = windowHeight;

            setX(0);
            setY(0);

            resetMatrix();

            if (screenOrientationListener != null) {
                screenOrientationListener.onClose();
            }
        }

        // Applied for any orientation; other orientation values leave the params unchanged.
        setLayoutParams(layoutParams);
        savedWidth = windowWidth;
        savedHeight = layoutParams.height;

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true makes the GestureDetector consume ACTION_DOWN, so onTouchEvent returns
        // true and the view keeps receiving the rest of the gesture, which flings and taps need.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        // Both values are absolute speeds; the faster axis decides whether the fling counts as
        // horizontal or vertical.
        float minVelocity = Math.abs(velocityX);
        float limitVelocity = Math.abs(velocityY);

        // Minimum travel in pixels between down and last move. For example, vx 1200, vy 400 and dx
        // -450 give FLING_LEFT, while dx -200 leaves -1, which matches no case.
        final float limit = 300;
        int orientation = -1;

        if (minVelocity > limitVelocity) {

            float dx = moveEvent.getX() - downEvent.getX();//X轴距离
            if (Math.abs(dx) > limit) {
                orientation = dx < 0 ? FLING_LEFT : FLING_RIGHT;
            }
        } else {
            float dy = moveEvent.getY() - downEvent.getY();//y轴距离
            if (Math.abs(dy) > limit) {
                orientation = dy < 0 ? FLING_UP : FLING_DOWN;
            }
        }

        // Commands fire only in landscape with no zoom. The exact float compare passes for a scale
        // of precisely 1, as after resetMatrix. Right resumes, down starts, left pauses and up
        // stops.
        if (gestureListener != null && getScale() == 1 && landscape) {
            switch (orientation) {
                case FLING_RIGHT:
                    gestureListener.onResume();
                    break;
                case FLING_DOWN:
                    gestureListener.onStart();
                    break;
                case FLING_LEFT:
                    gestureListener.onPause();
                    break;
                case FLING_UP:
                    gestureListener.onStop();
                    break;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the finished seek to the autotrack SDK; no other seek handling exists here.
        ViewChangeInjector.seekBarOnStopTrackingTouch(this, seekBar);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets View dispatch fall through to onTouchEvent, where the handling
        // happens.
        return false;
    }

    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Runs only after the detector has ruled out a double tap.
            VideoPlayerView.this.onSingleTap();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            // Fires on the lift of the second tap, and only in portrait.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!VideoPlayerView.this.landscape) {
                    if (VideoPlayerView.this.gestureListener != null) {
                        VideoPlayerView.this.gestureListener.onComplete();
                    }
                }
            }
            return false;
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // scaleHelper sees the event first. Its scale and drag state is sampled before and after,
        // so touchLocked covers the whole event.
        if (this.scaleHelper != null) {
            boolean wasScaling = this.scaleHelper.scaleDetector.isInProgress();
            boolean wasDragging = this.scaleHelper.dragging;
            handled = this.scaleHelper.onTouchEvent(event);
            boolean didntScale = !wasScaling && !this.scaleHelper.scaleDetector.isInProgress();
            boolean didntDrag = !wasDragging && !this.scaleHelper.dragging;
            // Assigned after scaleHelper has processed the event, so any transform callback fired
            // during that call reads the value from the previous event.
            this.touchLocked = didntScale && didntDrag;

        }

        // gestureDetector also gets every event; the result counts as handled if either consumer
        // takes it.
        if (this.gestureDetector != null && this.gestureDetector.onTouchEvent(event)) {
            handled = true;

        }
        return handled;
    }

    /**
     * touch的滑动回调
     */
    private TransformCallback transformListener = new TransformCallback() {
        @Override
        public void onResetTransform() {
            // Snaps back to identity only when zoomed out below 1; a zoomed-in view keeps its
            // transform.
            if (getScale() < 1f) {
                VideoPlayerView.this.matrix.reset();
                applyMatrix();
            }
        }

        @Override
        public void onTranslate(float dx, float dy) {
            // Pans are ignored while a pinch is in progress, so the two never fight over the
            // matrix.
            if (VideoPlayerView.this.scaleHelper.scaleDetector.isInProgress()) {
                return;
            }

            VideoPlayerView.this.matrix.postTranslate(dx, dy);
            // applyMatrix clamps the pan and updates the edge states read just below.
            applyMatrix();

            ViewParent parent = VideoPlayerView.this.getParent();
            // While touch is locked, the parent is told not to intercept, which keeps the drag in
            // this view.
            if (VideoPlayerView.this.scaleHelper.scaleDetector.isInProgress() || VideoPlayerView.this.touchLocked) {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return;
            }

            // The parent may take the drag back when the content fits across, or when the finger
            // pushes away from an edge that is already flush. For example, horizontalEdge
            // EDGE_LEFT with dx 5 releases, but dx -5 does not. A verticalEdge of EDGE_BOTH does
            // not release.
            if ((VideoPlayerView.this.horizontalEdge == EDGE_BOTH
                    || (VideoPlayerView.this.horizontalEdge == EDGE_LEFT && dx >= 1f)
                    || (VideoPlayerView.this.horizontalEdge == EDGE_RIGHT && dx <= -1f)
                    || (VideoPlayerView.this.verticalEdge == EDGE_LEFT && dy >= 1f)
                    || (VideoPlayerView.this.verticalEdge == EDGE_RIGHT && dy <= -1f)) && parent != null) {


                parent.requestDisallowInterceptTouchEvent(false);
            }
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            // Zooming in is allowed only below zoomLimit; zooming out is always allowed. The check
            // happens before the step, so 2.9 times 1.2 reaches 3.48, after which only factors
            // under 1 apply.
            if (getScale() < zoomLimit || scaleFactor < 1f) {
                VideoPlayerView.this.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);

                // When zoomed out below 1 with the view at x 0, the matrix drops to identity
                // instead of shrinking further.
                if (getScale() < 1f) {
                    if (getX() == 0f) {
                        VideoPlayerView.this.matrix.reset();
                    }
                }
                applyMatrix();
                // Scale reports go out only in portrait.
                if (VideoPlayerView.this.gestureListener != null && !VideoPlayerView.this.landscape) {
                    VideoPlayerView.this.gestureListener.onProgress(getScale());
                }
            }
        }
    };


    /**
     * Shifts the matrix so the video stays inside the view, records which edges it touches
     * and applies the result to the texture view.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect(this.matrix);
        if (rect == null) {
            return;
        }

        final float deltaX, deltaY;

        float height = rect.height();
        float width = rect.width();

        final int viewHeight = getViewHeight();
        // Content shorter than the view is centred. For example, view 600 and content 400 with top
        // 50 give deltaY 50, so the top lands at 100.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
            this.verticalEdge = EDGE_BOTH;
        } else if (rect.top > 0) {
            this.verticalEdge = EDGE_LEFT;
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            this.verticalEdge = EDGE_RIGHT;
            deltaY = viewHeight - rect.bottom;
        } else {
            this.verticalEdge = EDGE_NONE;
            deltaY = 0;
        }

        final int viewWidth = getViewWidth();
        // The same rules apply across, measured against getViewWidth, which is capped at the
        // screen width.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            this.horizontalEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            this.horizontalEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            this.horizontalEdge = EDGE_RIGHT;
        } else {
            this.horizontalEdge = EDGE_NONE;
            deltaX = 0;
        }

        // One combined translation after the gesture's own change, so the texture never receives
        // an out-of-bounds transform.
        this.matrix.postTranslate(deltaX, deltaY);

        this.textureView.setTransform(this.matrix);
    }


    private RectF getDisplayRect(Matrix matrix) {
        // The base rectangle is the texture's size shifted by the view's x divided by the current
        // scale, then mapped through the matrix. For example, x -420 at scale 1 starts it at -420.
        displayRect.set(
                getX() / getScale(),
                0,
                getX() / getScale() + textureView.getWidth(),
                textureView.getHeight());

        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Length of the matrix's first column. Without rotation or skew this is simply the x scale,
     * for example 2 for a 2x zoom.
     */
    private float getScale() {
        float x = getMatrixValue(this.matrix, Matrix.MSCALE_X);
        float y = getMatrixValue(this.matrix, Matrix.MSKEW_Y);
        return (float) Math.sqrt((float) Math.pow(x, 2) + (float) Math.pow(y, 2));
    }

    public void setOnGestureDetectorListener(ProgressListener listener) {
        this.gestureListener = listener;
    }

    public void setOnPtzControlListener(Marker listener) {
        this.ptzListener = listener;
    }

    public void setOnScreenOrientationListener(StateListener listener) {
        this.screenOrientationListener = listener;
    }

    public void setOrientationLandscape(int mode) {
        this.orientationMode = mode;
        setLandscape(this.orientationMode);
    }

    public void setOrientationMode(int mode) {
        this.orientationMode = mode;
    }

    public void setVideoHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // Width comes from height by the aspect ratio; for example, 1080 high gives 1920 wide.
        int videoWidth = height * this.aspectWidth / this.aspectHeight;

        params.height = height;
        params.width = videoWidth;

        int windowWidth = DensityUtil.getScreenWidth(activity);

        // A video wider than the screen shifts left by half the overflow to centre it, for example
        // (1080 - 1920) / 2 = -420. Otherwise it starts at 0.
        int startPosition = videoWidth > windowWidth ? (windowWidth - videoWidth) / 2 : 0;

        setX(startPosition);

        resetMatrix();

        setLayoutParams(params);
    }
}
