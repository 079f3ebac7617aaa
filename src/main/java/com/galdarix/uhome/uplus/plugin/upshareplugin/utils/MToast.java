/*
 * Shows a short, centered toast built from a custom layout: either a single message, or an image
 * with a title and a message. Each constructor stores the context and then calls one of two
 * private show overloads, so creating an instance is what displays the toast. The two text-only
 * constructors do nothing when the context is null. The image variant also swaps the view's
 * context through reflection, via setContextCompat, but only on API 25.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.plugin.upshareplugin.R;

import java.lang.reflect.Field;

public class MToast {
    private Context context;

    /**
     * Holds the toast built by the latest show call on this instance. Each show call first cancels
     * and drops any toast still held here.
     */
    private Toast toast;

    /**
     * msg is resolved with getString before showing, so it must be a valid string resource id.
     */
    public MToast(Context context, int msg) {
        this.context = context;
        if (context == null) {
            return;
        }
        show(context.getString(msg));
    }

    public MToast(Context context, String msg) {
        this.context = context;
        if (context == null) {
            return;
        }
        show(msg);
    }

    private void show(String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        toast = new Toast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        // The view is inflated with no parent because the toast owns it. As a result, the root
        // view's layout attributes are not applied.
        @SuppressLint("InflateParams") View v = inflate.inflate(R.layout.plugin_share_toast, null);
        TextView message = v.findViewById(R.id.message);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setView(v);
        message.setText(msg);
        toast.show();
    }

    /**
     * Shows the icon, title and message layout, but nothing is shown when title is empty.
     */
    public MToast(Context context, int image, String title, String message) {
        this.context = context;
        show(image, title, message);
    }

    private void show(int image, String title, String message) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        // An empty title returns only after the previous toast has been cancelled, so this
        // instance is left with no toast showing.
        if ("".equals(title) || title.isEmpty()) {
            return;
        }

        toast = new Toast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View v = inflate.inflate(R.layout.plugin_share_toast_common, null);
        ImageView imageView = v.findViewById(R.id.imageview_common);
        TextView titleView = v.findViewById(R.id.message_title);
        titleView.setText(title);
        imageView.setImageResource(image);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setView(v);
        // 仅在 Android 7.1 (API 25) 上把 View 的 Context 替换为 SafeToastContext
        setContextCompat(v,  new SafeToastContext(context, toast));

        TextView messageView = v.findViewById(R.id.message_value);
        messageView.setText(message);
        toast.show();
    }

    /**
     * When SDK_INT equals N_MR1, reflection writes the given context into View's private mContext
     * field. On any other version it does nothing. Any reflection failure is only printed, and the
     * view keeps its original context.
     */
    private static void setContextCompat(View toast, Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(toast, context);
            } catch (Throwable ignore1) {
                ignore1.printStackTrace();
            }
        }
    }

}
