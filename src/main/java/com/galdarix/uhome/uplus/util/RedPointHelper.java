/*
 * Shows or hides red dots for one cause on every registered RedPointImageView. Views join a single
 * static list through addView and then track their window attachment through one shared listener.
 * Showing marks each matching point as shown and tells its view it is visible. Hiding clears a
 * point and tells the view it is hidden only when that point is the last one still showing.
 */
package com.galdarix.uhome.uplus.util;

import android.view.View;

import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;

import java.util.ArrayList;
import java.util.List;

public class RedPointHelper {

    private RedPoint.PointCause pointCause;
    /**
     * Shared by every helper instance. Views are added at most once, dropped while detached from
     * their window and added back when attached again.
     */
    private static List<RedPointImageView> views = new ArrayList<>();

    private static final View.OnAttachStateChangeListener ATTACH_LISTENER = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!views.contains(v)) {
                // The cast holds because only addView registers this listener, and addView only
                // takes a RedPointImageView.
                views.add((RedPointImageView) v);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            views.remove(v);
        }
    };

    public RedPointHelper(RedPoint.PointCause cause) {
        this.pointCause = cause;

    }

    public static void addView(RedPointImageView view) {
        if (!views.contains(view)) {
            views.add(view);
            // Removing the listener first stops the shared listener from being registered twice
            // when a view re-enters the list.
            view.removeOnAttachStateChangeListener(ATTACH_LISTENER);
            view.addOnAttachStateChangeListener(ATTACH_LISTENER);
        }
    }

    public void toggleRedPoint(boolean show) {
        if (show) {
            showRedPoint();
        } else {
            hideRedPoint();
        }
    }

    public void showRedPoint() {
        if (pointCause != null) {
            for (RedPointImageView v : views) {
                List<RedPoint> redPoints = v.getPointList();
                for (RedPoint point : redPoints) {
                    if (point.getPointCause() == pointCause) {
                        v.getOnVisibilityListener().onVisible(v, true);
                        point.setShow(true);
                    }
                }
            }
        }
    }

    public void hideRedPoint() {
        if (pointCause != null) {
            List<RedPoint> showPointList = new ArrayList<>();
            for (RedPointImageView v : views) {
                showPointList.clear();
                List<RedPoint> redPoints = v.getPointList();
                for (RedPoint point : redPoints) {
                    // Collects every shown point plus this cause's point even if it is already
                    // hidden. For example, a view with DAILYSIGN and CIRCLE both shown gets two
                    // entries, so hiding DAILYSIGN leaves the view visible and that point still
                    // marked shown. With only DAILYSIGN shown, the list holds one entry and the
                    // dot is hidden.
                    if (point.isShow() || point.getPointCause() == pointCause) {
                        showPointList.add(point);
                    }
                }

                // hide only when this cause is the last point still shown on the view
                if (showPointList.size() == 1 && showPointList.get(0).getPointCause() == pointCause) {
                    v.getOnVisibilityListener().onVisible(v, false);
                    showPointList.get(0).setShow(false);
                }
            }
        }
    }
}
