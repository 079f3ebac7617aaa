/*
 * Static lookups of the device detail screen's title bar, icon and layout sections by resource id
 * in a given Activity, each cast to the view type the caller expects.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

public class DeviceDetailViewAgent {

    /**
     * Each getter searches the activity's current view hierarchy, so it finds a view only after
     * the content view holding that id is set; otherwise findViewById yields null.
     */
    public static ViewGroup getLayoutTitle(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.layout_title);
    }

    public static TextView getTitleView(Activity actvity) {

        return (TextView) actvity.findViewById(R.id.title_center);
    }

    public static ImageView getTitleOperateView(Activity actvity) {

        return (ImageView) actvity.findViewById(R.id.title_right);
    }

    public static ViewGroup getLayoutTop(Activity actvity) {
        return (ViewGroup) actvity.findViewById(R.id.layout_top);
    }

    public static ViewGroup getLayoutMain(Activity actvity) {

        return (ViewGroup) actvity.findViewById(R.id.layout_main);
    }

    public static ViewGroup getLayoutExtend(Activity actvity) {

        return (ViewGroup) actvity.findViewById(R.id.layout_extend);
    }

    public static ViewGroup getLayoutWeb(Activity actvity) {

        return (ViewGroup) actvity.findViewById(R.id.layout_web);
    }

    public static ImageView getDevieIconView(Activity actvity) {

        return (ImageView) actvity.findViewById(R.id.device_icon);
    }
}
