/*
 * Turns a stream of touch events into pan and pinch-zoom calls on a TransformCallback. Every event
 * goes first to a ScaleGestureDetector: its scale steps become onScale with the focus point, and
 * the end of a pinch becomes onResetTransform. The action code then drives single-pointer drag
 * tracking. A move becomes a drag once its distance from the last point reaches the touch slop,
 * and from then on each move reports its delta through onTranslate. activePointerId and
 * activePointerIndex are updated at the end of every event and choose which finger's coordinates
 * are read.
 */
package com.galdarix.uhome.hcamera.player;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A class that will handle {@link MotionEvent}s and translate them
 * appropriately to pan or scale the view. * 图片放大缩小和移动
 */
final class TouchHandler {

    private final float minFlingVelocity;
    private final float touchSlop;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * This is the index of the active pointer within the last event. It is recomputed at the end
     * of each onTouchEvent and read by getActiveX and getActiveY on the next event.
     */
    private int activePointerIndex = 0;

    private VelocityTracker velocityTracker;
    TransformCallback gestureListener;
    private float lastX;
    private float lastY;
    /**
     * This field is package-visible so the owner can tell whether the current gesture turned into
     * a pan. It is reset only on ACTION_DOWN.
     */
    boolean dragging;

    final ScaleGestureDetector scaleDetector;


    // 此方法可以为我们提供了使用这些硬件平台的默认值，以完全抽象出设备本身有关的属性的必要知识。
    TouchHandler(Context context, TransformCallback transformCallback) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);

        // Minimum velocity to initiate a fling, as measured in pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        // Default scaled touch slop (distance in pixels a touch can wander before we think the user is scrolling)
        touchSlop = configuration.getScaledTouchSlop();
        gestureListener = transformCallback;
        final ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

            //放大或缩小
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scale = detector.getScaleFactor();
                // NaN or infinite factors are refused before they reach the callback.
                if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                    return false;
                }
                // Returning true makes the detector measure the next factor from this step. A
                // negative factor is skipped but still counts as consumed.
                if (scale >= 0) {
                    gestureListener.onScale(scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The end of a pinch resets the owner's transform unless the last factor was
                // negative.
                if (detector.getScaleFactor() >= 0) {
                    detector.getFocusX();
                    detector.getFocusY();
                    gestureListener.onResetTransform();
                }
            }
        };


        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With quick scale off, a double tap followed by a one-finger drag comes through as a
            // plain drag, not a zoom.
            scaleDetector.setQuickScaleEnabled(false);
        }
    }

    private float getActiveX(MotionEvent ev) {
        try {
            // If activePointerIndex is out of range for this event, getX(int) throws and the first
            // pointer's x is used instead.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        try {
            // The scale detector sees every event, including ones that also pan, so a two-finger
            // gesture can zoom and move at once.
            scaleDetector.onTouchEvent(event);

            final int action = event.getAction();
            // Masking strips the pointer index bits, so ACTION_POINTER_UP matches the switch
            // whichever finger lifted.
            final int actionCode = action & MotionEvent.ACTION_MASK;

            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts with the first pointer as the active one and a fresh
                    // tracker. Clearing dragging makes the slop test run again.
                    activePointerId = event.getPointerId(0);
                    velocityTracker = VelocityTracker.obtain();
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);
                    dragging = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    final float x = getActiveX(event);
                    final float y = getActiveY(event);
                    final float dx = x - lastX;
                    final float dy = y - lastY;

                    if (!dragging) {
                        // Use Pythagoras to see if drag length is larger than touch slop
                        dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (dragging) {
                        gestureListener.onTranslate(dx, dy);
                        // lastX and lastY advance only while dragging. Before the slop is passed,
                        // distance is measured from the down point, so small wobbles add up
                        // instead of restarting.
                        lastX = x;
                        lastY = y;
                        if (null != velocityTracker) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears the pointer and the tracker but leaves dragging as it was
                    // until the next ACTION_DOWN.
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    // Recycle Velocity Tracker
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    if (dragging) {
                        if (null != velocityTracker) {
                            lastX = getActiveX(event);
                            lastY = getActiveY(event);

                            // Velocity in pixels per second
                            velocityTracker.addMovement(event);
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity();
                            final float vY = velocityTracker.getYVelocity();

                            Math.max(Math.abs(vX), Math.abs(vY));
                        }
                    }

                    // Recycle Velocity Tracker
                    if (null != velocityTracker) {
                        // The tracker is recycled on every up, drag or not, so the next down
                        // always obtains a new one.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose
                        // a new active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // The other pointer is taken as index 1 or 0. Resetting lastX and lastY to
                        // it makes the next move measure from that finger, so the view does not
                        // jump.
                        activePointerId = event.getPointerId(newPointerIndex);
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                    }
                    break;
                }
            }

            // When no pointer is active this falls back to id 0. findPointerIndex returns -1 for
            // an absent id, and getActiveX and getActiveY then fall back to the first pointer.
            activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        } catch (IllegalArgumentException ignored) {
        }

        // The method always returns true, so every event counts as consumed.
        return true;
    }
}
