/*
 * Turns a navigation Page into an Intent and starts it, using the page's flags to choose between
 * the system browser and an in-app WebView activity. createIntent may first add the page's error
 * and origin URL as query attributes on the page URI, and then picks the target. Both intent
 * builders are protected so subclasses can change them. The in-app activity class can also be
 * swapped through the setter.
 */
package com.galdarix.uhome.vdn.launcher.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.VdnHelper;

public class WebPageLauncher implements PageLauncher
{
    /**
     * Bundle中页面跳转错误原因的键值对常量。
     */
    public static final String KEY_PAGE_ERROR_MESSAGE = "error";

    /**
     * Bundle中页面原始跳转地址的键值对常量。
     */
    public static final String KEY_PAGE_ORIGIN_URL = "origin";

    /**
     * 增强型WebView界面的Activity类定义。
     */
    protected Class<? extends Activity> webViewActivityClass = VdnWebViewActivity.class;

    public WebPageLauncher()
    {
        LOG.logger().info("WebPageLauncher.WebPageLauncher() : DONE !");
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException
    {
        VdnHelper.startActivity(context, createIntent(context, page));
    }

    protected Intent createIntent(Context context, Page page) throws PageNotFoundException
    {
        // Flag bit 62: pass the error message and origin url on to the web page
        if (page.hasFlag(4611686018427387904L))
        {
            PageUri pageUri = page.getUri();
            // The attributes go under the error and origin keys declared above. This happens
            // before either intent is built.
            pageUri.addQueryAttribute(KEY_PAGE_ERROR_MESSAGE, page.getError());
            pageUri.addQueryAttribute(KEY_PAGE_ORIGIN_URL, page.getOriginUrl());
        }

        // Flag bit 32: open in the system browser instead of the built-in WebView
        return page.hasFlag(4294967296L) ?
                createSystemBrowserIntent(context, page) :
                createVdnWebViewActivityIntent(context, page);
    }

    protected Intent createSystemBrowserIntent(Context context, Page page) throws PageNotFoundException
    {
        LOG.logger().info("WebPageLauncher.createSystemBrowserIntent() called with : context = [{}], page = [{}]", context, page);

        Uri uri = page.getUri().toAndroidUri();

        Intent intent = new Intent();
        // ACTION_VIEW with the page URI and no component lets Android pick whichever installed app
        // handles that address.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    protected Intent createVdnWebViewActivityIntent(Context context, Page page) throws PageNotFoundException
    {
        LOG.logger().info("WebPageLauncher.createVdnWebViewActivityIntent() called with : context = [{}], page = [{}]", context, page);

        Intent intent = new Intent();
        // This is an explicit target: VdnWebViewActivity unless it was replaced through
        // setWebViewActivityClass.
        intent.setClass(context, webViewActivityClass);

        Bundle vdnBundle = page.toVdnBundle();
        // The page travels as a bundle that VdnHelper attaches to the intent.
        VdnHelper.setVdnBundle(intent, vdnBundle);
        return intent;
    }

    public Class<? extends Activity> getWebViewActivityClass()
    {
        return webViewActivityClass;
    }

    public void setWebViewActivityClass(Class<? extends Activity> webViewActivityClass)
    {
        // Affects only intents built after the call.
        this.webViewActivityClass = webViewActivityClass;
    }
}
