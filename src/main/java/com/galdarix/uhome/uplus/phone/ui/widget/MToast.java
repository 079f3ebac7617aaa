/*
 * Shows centered short-duration custom toasts straight from the constructors, either a text-only
 * one or one with an icon, a title and a value. The Toast is held in a static field shared by all
 * instances, so every new MToast first cancels whatever toast is still on screen. An instance
 * keeps nothing but its context, so creating one is the whole use.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.phone.R;

public class MToast {
    private static final String TAG = MToast.class.getSimpleName();
    
    /**
     * Static, so only one toast from this class is visible at a time across the whole app.
     */
    private static Toast toast;
    private Context context;

    /**
     * toast显示
     * @param context
     * @param strID
     */
    public MToast(Context context, int strID) {
        // No null check here, unlike the String constructor, so a null context fails when the
        // string resource is looked up.
        this.context = context;
        show(context.getString(strID));
    }

    /**
     * toast显示
     * @param context
     * @param string
     */
    public MToast(Context context, String string) {
        this.context = context;
        // A null context makes this a no-op, and it does not cancel any toast already showing.
        if (context != null) {
            show(string);
        }
    }

    private void show(String string) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        View toastView = LayoutInflater.from(context).inflate(
                R.layout.phone_toast, null);
        TextView toastMsg = (TextView) toastView.findViewById(R.id.message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);

        toastMsg.setText(string);
        toast.show();
    }

    /**
     * toast显示
     * @param context
     * @param imageResID
     * @param titleStr
     * @param valueStr
     */
    public MToast(Context context, int imageResID, String titleStr,
            String valueStr) {
        this.context = context;
        show(imageResID, titleStr, valueStr);
    }

    private void show(int imageResID, String titleStr, String valueStr) {
        // The previous toast is cancelled even when the early return below then shows nothing, so
        // an empty title just clears the screen.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // An empty title shows nothing. titleStr must not be null, because isEmpty() is called on
        // it.
        if( "".equals(titleStr) || titleStr.isEmpty()){
            return;
        }
        toast = new Toast(context);
        View toastView = LayoutInflater.from(context).inflate(
                R.layout.phone_toast_common, null);
        ImageView toastIcon = (ImageView) toastView
                .findViewById(R.id.imageview_common);
        TextView toastTitle = (TextView) toastView
                .findViewById(R.id.message_title);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        // imageResID must be a valid drawable resource, since setImageResource loads it directly.
        toastIcon.setImageResource(imageResID);
        toastTitle.setText(titleStr);

        TextView toastValue = (TextView) toastView
                .findViewById(R.id.message_value);
        toastValue.setText(valueStr);

        toast.show();
    }
}
