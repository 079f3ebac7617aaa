// Stand-in for cn.xiaoneng.uiutils.ToastCenterUtil of the Xiaoneng customer-service SDK (not in the tree, not served):
// only the members the app calls. Shows a short toast in the middle of the screen.
package cn.xiaoneng.uiutils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastCenterUtil {

    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** The text of resId followed by tail (if any). */
    public static void showToast(Context context, int resId, String tail) {
        String text = context.getString(resId);
        showToast(context, tail == null ? text : text + tail);
    }
}
