/*
 * Tells the floating assistant what kind of screen an activity is. H5 screens are H5Activity or
 * HainerActivity, Flutter screens are multi-engine containers, and the translucent container has
 * its own check. For Flutter screens it also supplies the page url taken from the activity's
 * intent.
 */
package com.galdarix.uhome.uplus.application;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesContainer;
import com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesTranslucentContainer;
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity;
import com.galdarix.uhome.uplus.xiaou.XiaoUFloatProvider;

public class FloatServiceProvider implements XiaoUFloatProvider {

    @Override
    public boolean isH5Activity(Activity activity) {
        return activity instanceof H5Activity || activity instanceof HainerActivity;
    }

    @Override
    public String getFlutterUrl(Activity activity) {
        // Returns an empty string, never null, when the activity is not a Flutter container or its
        // url extra is missing or empty.
        String url = "";
        if (isFlutterBoostActivity(activity)) {
            String extraUrl = activity.getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(extraUrl)) {
                url = extraUrl;
            }
        }

        return url;
    }

    @Override
    public boolean isFlutterBoostActivity(Activity activity) {
        return activity instanceof MultiEnginesContainer;
    }

    @Override
    public boolean isFlutterTranslucentActivity(Activity activity) {
        return activity instanceof MultiEnginesTranslucentContainer;
    }
}
