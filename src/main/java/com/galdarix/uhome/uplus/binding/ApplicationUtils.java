/*
 * Starts a system activity only when the package manager reports at least one default-category
 * activity that can handle the intent. If none can, it shows a toast with the go_setting_on_manual
 * text instead. A request code of 0 means a plain start with no result. Any other code starts the
 * activity for a result, through the Activity or through the Fragment.
 */
package com.galdarix.uhome.uplus.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;

import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.List;

public class ApplicationUtils {

    public static void startSystemActivity(Context context, Intent intent) {
        // Passing 0 selects the plain startActivity branch, so this overload never waits for a
        // result.
        startSystemActivity(context, intent, 0);
    }

    public static void startSystemActivity(Context context, Intent intent, int requestCode) {
        if (context == null || intent == null) {
            return;
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach with an implicit intent. An empty list therefore leads to
        // the toast rather than to an ActivityNotFoundException.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            // For any non-zero code, context is cast to Activity, so callers holding a
            // non-Activity context must pass 0.
            if (requestCode == 0) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else {
            new MToast(context, context.getString(R.string.go_setting_on_manual));
        }
    }

    public static void startSystemActivityForFragment(Context context, Fragment fragment,Intent intent,int requestCode) {
        if (context == null || intent == null) {
            return;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            if (requestCode == 0) {
                context.startActivity(intent);
            } else {
                // The result is delivered to the fragment, and fragment is dereferenced only on
                // this non-zero branch.
                fragment.startActivityForResult(intent, requestCode);
            }
        } else {
            new MToast(context, context.getString(R.string.go_setting_on_manual));
        }
    }
}
