package com.galdarix.uhome.uplus.binding.bindclient.vdn;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

/**
 * What every page launcher of the bind module does first: it logs the page VDN asked for. The
 * subclasses call it before their own checks, so it takes a null context or page.
 */
public abstract class BasePageLauncher implements PageLauncher {

    @Override
    public void launchPage(Context context, Page page) {
        Log.logger().info("BindingDevice {} launchPage url={}", getClass().getSimpleName(),
                page == null ? null : page.getOriginUrl());
    }
}
