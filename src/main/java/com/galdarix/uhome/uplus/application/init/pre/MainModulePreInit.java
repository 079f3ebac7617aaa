/*
 * When run, this task registers logic patches and page launchers on the shared VirtualDomain
 * settings. One of the launchers is an inner class that sends a fixed shortcut page URL, over http
 * or https, to ShortCutActivity. The task keeps no state of its own, so all its effects live in
 * the VirtualDomain singleton.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.appmarket.AppMarketLauncher;
import com.galdarix.uhome.uplus.loginpatch.LoginAuthPatch;
import com.galdarix.uhome.uplus.shortcut.ShortCutActivity;
import com.galdarix.uhome.upprivacy.guest.GuestPatch;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainModulePreInit extends Task {

    public static final String TASK_NAME="MainModulePreInit";

    public MainModulePreInit() {
        super(TASK_NAME);
    }

    @Override
    protected void run(String id) {
        initMainVdn();
    }

    private void initMainVdn() {
        VirtualDomain.Settings s = VirtualDomain.getInstance().getSettings();
        s.registerLogicPatch(new LoginAuthPatch());

        // 游客补丁
        s.registerLogicPatch(new GuestPatch());

        s.appendPageLauncher(new AppMarketLauncher()); // app市场
        s.appendPageLauncher(new ShortCutHtmlLauncher()); //快捷方式
    }

    /**
     * This is an inner (non-static) launcher, so each instance holds a reference to the enclosing
     * task.
     */
    class ShortCutHtmlLauncher implements PageLauncher {

        /**
         * Maps a URL scheme to the paths this launcher claims, with one entry for http and one for
         * https, each listing the same shortcut page URL.
         */
        private Map<String, List<String>> handleMap = new HashMap<>();

        public ShortCutHtmlLauncher() {
            List<String> h5List = new ArrayList<>();
            h5List.add("http://shortcut.example/app/ShortCutActivity.html");

            List<String> h5List1 = new ArrayList<>();
            h5List1.add("https://shortcut.example/app/ShortCutActivity.html");

            handleMap.put("http", h5List);
            handleMap.put("https", h5List1);
        }

        @Override
        public Map<String, List<String>> getHandledPaths() {
            // Returns the live map rather than a copy, so a caller that mutates it changes what
            // this launcher handles.
            return handleMap;
        }

        @Override
        public void launchPage(Context context, Page page) throws PageNotFoundException {
            Intent intent = new Intent();
            // Copies the page's intent flags onto an explicit intent, and the class name is set
            // against the application context so the intent targets ShortCutActivity.
            intent.addFlags(page.getIntentFlag());
            String activityName= ShortCutActivity.class.getName();
            intent.setClassName(context.getApplicationContext(),activityName);
            VdnHelper.setVdnBundle(intent, page.toVdnBundle());
            VdnHelper.startActivity(context, intent);
        }
    }

}
