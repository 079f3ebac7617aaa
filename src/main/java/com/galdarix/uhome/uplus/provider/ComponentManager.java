/*
 * Reads the "UpCommonWidget" config entry once, when the class is first loaded, and exposes its
 * dialog-button and toast parts. The two setters apply the configured button text colours to
 * TextViews. Every method first checks the shared static instance for null, so a missing config
 * leaves views untouched or at a caller-supplied default. Colour strings go through
 * Color.parseColor, and a bad one is logged rather than thrown.
 */
package com.galdarix.uhome.uplus.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.log.Log;

public class ComponentManager {

    /**
     * Assigned in the static initializer, so later config changes are not picked up unless this
     * public field is reassigned.
     */
    public static UpCommonWidget upCommonWidget = UpConfigManager.getInstance().
            optConfigData("UpCommonWidget", UpCommonWidget.class);

    public static UpCommonWidget.DialogButtonBean getDialogButtonBean(){
        if(upCommonWidget == null){
            return null;
        }
        return upCommonWidget.getDialogButton();
    }

    public static UpCommonWidget.ToastBean getToastBean(){
        if(upCommonWidget == null){
            return null;
        }
        return upCommonWidget.getToast();
    }

    /**
     * Each view is recoloured only if it is non-null and its colour string is non-empty; otherwise
     * it keeps its current colour.
     */
    public static void setTextUi(TextView leftTv, TextView middleTv, TextView rightTv) {
        if(upCommonWidget == null){
            return;
        }

        UpCommonWidget.DialogButtonBean buttonBean = getDialogButtonBean();
        if(buttonBean == null){
            return;
        }

        // One try covers all three views, so the first unparsable colour stops the rest: a bad
        // left colour leaves middle and right unchanged as well.
        try {
            if (leftTv != null && !TextUtils.isEmpty(buttonBean.getLeftColor())) {
                leftTv.setTextColor(Color.parseColor(buttonBean.getLeftColor()));
            }
            if (middleTv != null && !TextUtils.isEmpty(buttonBean.getMiddleColor())) {
                middleTv.setTextColor(Color.parseColor(buttonBean.getMiddleColor()));
            }
            if (rightTv != null && !TextUtils.isEmpty(buttonBean.getRightColor())) {
                rightTv.setTextColor(Color.parseColor(buttonBean.getRightColor()));
            }
        } catch (Exception e) {
            Log.logger().error("error:" + e.getMessage());
        }
    }

    /**
     * Unlike setTextUi, this falls back to defaultColor when there is no config, no button part or
     * an empty right colour. A parse failure, however, leaves the view's colour as it was.
     */
    public static void setRightTextUi(TextView tv, int defaultColor) {
        if(tv == null){
            return;
        }

        if(upCommonWidget == null){
            tv.setTextColor(defaultColor);
            return;
        }

        UpCommonWidget.DialogButtonBean buttonBean = getDialogButtonBean();
        if(buttonBean == null){
            tv.setTextColor(defaultColor);
            return;
        }

        try {
            if (!TextUtils.isEmpty(buttonBean.getRightColor())) {
                tv.setTextColor(Color.parseColor(buttonBean.getRightColor()));
            } else {
                tv.setTextColor(defaultColor);
            }
        } catch (Exception e) {
            Log.logger().error("error:" + e.getMessage());
        }
    }
}
