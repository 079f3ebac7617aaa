/*
 * Singleton entry point for all page navigation. goToPage parses a URL into a Page, and navigate
 * loops it through the VDNS stage (DNS table lookup, then logic patches in priority order) until
 * it reaches LAUNCHER; launchPad then opens it from the top tracked Activity, or from the
 * application context when none is tracked. initialize must run before navigation; until then
 * pages are logged and dropped. goToPageForResult and setResult share a LIFO stack of listeners,
 * and ActivityTracker keeps the list of created but not yet destroyed Activities that goBack
 * finishes from.
 */
package com.galdarix.uhome.vdn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLaunchPad;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.launcher.web.WebPageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.TableProvider;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;
import com.galdarix.uhome.vdn.vdns.DnsTableProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 虚拟域名：所有页面跳转的入口。一个地址先经过VDNS阶段（DNS表格解析和按优先级排列的逻辑补丁），
 * 再在LAUNCHER阶段交给为其scheme和路径注册的启动器打开。
 */
public class VirtualDomain
{
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile VirtualDomain instance;

    private final PageLaunchPad launchPad = new PageLaunchPad();

    /**
     * Keyed by patch name, and kept in insertion order so that the stable sort in
     * getSortedLogicPatches leaves equal-priority patches in registration order.
     */
    private final Map<String, LogicPatch> logicPatchMap = new LinkedHashMap<>();

    /**
     * Used as a stack: goToPageForResult pushes, and setResult polls the head, so the newest
     * listener gets the next result. Every access synchronises on the deque itself.
     */
    private final Deque<PageResultListener> resultListeners = new ArrayDeque<>();

    /**
     * Activities in creation order, with the last element treated as the top. Only ActivityTracker
     * fills it, so it stays empty when setup did not get an Application.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private final Settings settings = new Settings();

    /**
     * Null until setup succeeds. While it is null and no Activity is tracked, navigate drops every
     * page.
     */
    private Context context;

    /**
     * Null before setup, in which case resolveByDnsTable leaves addresses unchanged.
     */
    private DnsTableProvider dnsTableProvider;

    private VirtualDomain()
    {
    }

    public static VirtualDomain getInstance()
    {
        // The unlocked check skips synchronisation once the instance exists; the locked check
        // stops two racing threads from both creating one.
        if (instance == null)
        {
            synchronized (VirtualDomain.class)
            {
                if (instance == null)
                {
                    instance = new VirtualDomain();
                }
            }
        }
        return instance;
    }

    /**
     * 设置应用上下文，注册内置的原生、拨号、系统设置和网页启动器，并开始跟踪Activity栈。
     * 重复调用只有第一次生效。
     */
    public static void initialize(Context context)
    {
        getInstance().setup(context);
    }

    private synchronized void setup(Context context)
    {
        // Returns quietly on a null argument or after the first successful call, so the default
        // launchers and the lifecycle callback are registered only once.
        if (this.context != null || context == null)
        {
            return;
        }
        // Prefers the application context, so an Activity passed in is not kept alive by this
        // singleton.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = appContext;
        launchPad.setContext(appContext);
        RawTableReader rawTableReader = new RawTableReader(appContext);
        dnsTableProvider = new DnsTableProvider(appContext, rawTableReader);
        launchPad.initialize(rawTableReader, new VdnScheduler());
        WebPageLauncher webPageLauncher = new WebPageLauncher();
        // One WebPageLauncher instance serves as the default for http, https and file. A scheme
        // that already has a default keeps it, and only a warning is logged.
        for (String scheme : new String[]{"http", "https", "file"})
        {
            try
            {
                launchPad.appendDefaultLauncher(scheme, webPageLauncher);
            }
            catch (PageLauncherExistException e)
            {
                VdnLog.logger().warn("VirtualDomain : default launcher of {} exists", scheme);
            }
        }
        // Lifecycle callbacks need an Application; with any other context the Activity list stays
        // empty and every launch uses the application context.
        if (appContext instanceof Application)
        {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        VdnLog.logger().info("VirtualDomain.initialize() : DONE !");
    }

    public Settings getSettings()
    {
        return settings;
    }

    public void goToPage(String url)
    {
        // Flags 0 means no Intent flags and no VDN flags.
        goToPage(url, 0L);
    }

    public void goToPage(String url, long flags)
    {
        VdnLog.logger().info("VirtualDomain.goToPage() called with : url = [{}], flags = [{}]", url, flags);
        Page page;
        try
        {
            // A URL that cannot be parsed is logged and dropped: nothing is launched and no
            // exception reaches the caller.
            page = new Page(url, flags);
        }
        catch (BadUrlException e)
        {
            VdnLog.logger().error("VirtualDomain.goToPage() : {}", e.getMessage());
            return;
        }
        navigate(page);
    }

    public void goToPageForResult(String url, PageResultListener listener)
    {
        // A null listener is not pushed, but the page is still opened.
        if (listener != null)
        {
            synchronized (resultListeners)
            {
                resultListeners.push(listener);
            }
        }
        goToPage(url);
    }

    /**
     * 把结果交给最近一次goToPageForResult的监听者。
     */
    public void setResult(Bundle result)
    {
        PageResultListener listener;
        synchronized (resultListeners)
        {
            // poll takes the head, which push made the most recently registered listener; on an
            // empty deque it returns null.
            listener = resultListeners.poll();
        }
        if (listener == null)
        {
            VdnLog.logger().warn("VirtualDomain.setResult() : no page is waiting for a result");
            return;
        }
        // Called outside the lock on the caller's thread, so the listener may itself start another
        // goToPageForResult.
        listener.onPageResult(result);
    }

    public void goBack()
    {
        // Finishes only the newest tracked Activity, and does nothing when none is tracked.
        Activity top = getTopActivity();
        if (top != null)
        {
            top.finish();
        }
    }

    public void goBackWithResult(Bundle result)
    {
        // The result is handed to the waiting listener first, and then the top Activity is
        // finished.
        setResult(result);
        goBack();
    }

    public static String getPageUrl(Intent intent)
    {
        // The static page readers delegate to VdnHelper, which reads the bundle that launchers
        // such as NativePageLauncher attach with page.toVdnBundle().
        return VdnHelper.getPageUrl(intent);
    }

    public static String getPageOriginUrl(Intent intent)
    {
        return VdnHelper.getPageOriginUrl(intent);
    }

    public static String getPageError(Intent intent)
    {
        return VdnHelper.getPageError(intent);
    }

    public static Bundle getPageParameter(Intent intent)
    {
        return VdnHelper.getPageParameter(intent);
    }

    private void navigate(Page page)
    {
        // Null only when setup has not run and no Activity is tracked.
        Context launchContext = getLaunchContext();
        if (launchContext == null)
        {
            VdnLog.logger().error("VirtualDomain is not initialized, page ignored : {}", page);
            return;
        }
        // Each pass resolves through the DNS table, clears any stale moved flag, then runs the
        // patches. A patch that moves the page back to VDNS, as AddressLinkTranslatePatch does,
        // starts another pass; otherwise runLogicPatches moves the page to LAUNCHER and the loop
        // ends.
        while (page.getStage() == Stage.VDNS)
        {
            resolveByDnsTable(page);
            // Clears the moved flag so that runLogicPatches reacts only to moves made by patches
            // in this pass.
            page.takeStageMoved();
            runLogicPatches(page);
        }
        try
        {
            // A missing launcher only records the message as the page error and logs it; the
            // caller sees no exception.
            launchPad.launchPage(launchContext, page);
        }
        catch (PageNotFoundException e)
        {
            page.setError(e.getMessage());
            VdnLog.logger().error("VirtualDomain.goToPage() : {}", e.getMessage());
        }
    }

    /**
     * 依优先级从高到低执行需要的补丁。补丁把页面移回VDNS阶段时重新开始解析；
     * 移到LAUNCHER阶段时跳过其余补丁。没有补丁移动阶段时进入LAUNCHER阶段。
     */
    private void runLogicPatches(Page page)
    {
        // Iterates over a sorted snapshot, from highest priority to lowest.
        for (LogicPatch patch : getSortedLogicPatches())
        {
            boolean isNeedPatch;
            try
            {
                // A patch whose check throws is logged and skipped, as if it were not needed.
                isNeedPatch = patch.isNeedPatch(page);
            }
            catch (Exception e)
            {
                VdnLog.logger().error("LogicPatch[{}].isNeedPatch() failed", patch.getName(), e);
                continue;
            }
            if (!isNeedPatch)
            {
                continue;
            }
            VdnLog.logger().info("LogicPatch[{}] patches page : {}", patch.getName(), page);
            try
            {
                // A failing patch is logged, but removeTrigger and the stage check still run, so
                // any partial change it made to the page stands.
                patch.patch(page);
            }
            catch (Exception e)
            {
                VdnLog.logger().error("LogicPatch[{}].patch() failed", patch.getName(), e);
            }
            patch.removeTrigger(page);
            // Taking the flag also clears it. A move back to VDNS makes the outer loop resolve
            // again, and a move to LAUNCHER ends the loop.
            if (page.takeStageMoved())
            {
                return;
            }
        }
        try
        {
            // Reached only when no patch moved the stage in this pass.
            page.moveToStage(Stage.LAUNCHER);
        }
        catch (Exception e)
        {
            VdnLog.logger().error("VirtualDomain : {}", e.getMessage());
        }
        // Clears the flag that moveToStage just set, so it does not carry into a later check.
        page.takeStageMoved();
    }

    /**
     * DNS表格中有该地址时，换成表格给出的真实地址，表格参数中页面地址没有的参数一并加入。
     */
    private void resolveByDnsTable(Page page)
    {
        // Without a table, which is the case before setup, the address is kept as it is.
        if (dnsTableProvider == null)
        {
            return;
        }
        // Looked up by the address without its query part.
        TableProvider.Item item = dnsTableProvider.resolve(page.getUri().getMainPart());
        // A missing entry, or one with an empty value, leaves the page unchanged.
        if (item == null || Utils.isEmptyString(item.getValue()))
        {
            return;
        }
        try
        {
            PageUri target = PageUri.create(item.getValue());
            // The page's query attributes are copied first, and table parameters only fill keys
            // that are still missing, so the page's values win. Example: page query a=1, table
            // parameters {a:2, b:3}, and a table value with no query give a target with a=1 and
            // b=3.
            for (Map.Entry<String, String> entry : page.getUri().getQuery().entrySet())
            {
                target.addQueryAttribute(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : TableProvider.parseStringAsMap(item.getParameter()).entrySet())
            {
                if (target.getQueryAttribute(entry.getKey()) == null)
                {
                    target.addQueryAttribute(entry.getKey(), entry.getValue());
                }
            }
            VdnLog.logger().info("VirtualDomain DNS : {} -> {}", page.getUri(), target);
            // Rewrites the page's URI in place; originUrl still holds the URL the caller passed.
            page.getUri().set(target);
        }
        catch (BadUrlException e)
        {
            // A table value that is not a valid URL is logged, and the page keeps its current
            // address.
            VdnLog.logger().error("VirtualDomain DNS : bad table item {}", item);
        }
    }

    private List<LogicPatch> getSortedLogicPatches()
    {
        List<LogicPatch> patches;
        synchronized (logicPatchMap)
        {
            // Copied under the lock, so registering a patch during navigation cannot disturb the
            // iteration.
            patches = new ArrayList<>(logicPatchMap.values());
        }
        // 稳定排序：同优先级的补丁保持注册顺序
        Collections.sort(patches, (left, right) -> Integer.compare(right.getPriority(), left.getPriority()));
        return patches;
    }

    private Context getLaunchContext()
    {
        Activity top = getTopActivity();
        // Falls back to the application context when no Activity is tracked.
        return top != null ? top : context;
    }

    private Activity getTopActivity()
    {
        synchronized (activityStack)
        {
            // The top is the most recently created Activity that has not been destroyed, which
            // need not be the resumed one.
            return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
        }
    }

    /**
     * 跳转的配置：启动器和逻辑补丁的注册。
     */
    public class Settings
    {
        /**
         * Every Settings method forwards to the shared launchPad, so a change applies to every
         * later navigation.
         */
        public void appendPageLauncher(PageLauncher launcher)
        {
            launchPad.appendPageLauncher(launcher);
        }

        public void removePageLauncher(PageLauncher launcher)
        {
            launchPad.removePageLauncher(launcher);
        }

        public void setDefaultLauncher(PageLauncher launcher) throws PageLauncherExistException
        {
            // Throws PageLauncherExistException rather than replacing an existing default launcher
            // for the same scheme.
            launchPad.appendDefaultLauncher(launcher);
        }

        public void removeDefaultLauncherByScheme(String scheme)
        {
            launchPad.removeDefaultLauncher(scheme);
        }

        public void setDefaultLauncherEnabled(boolean enabled)
        {
            launchPad.setDefaultLauncherEnabled(enabled);
        }

        /**
         * 同名补丁只保留最后注册的一个。
         */
        public void registerLogicPatch(LogicPatch patch)
        {
            // A null patch is ignored.
            if (patch == null)
            {
                return;
            }
            synchronized (logicPatchMap)
            {
                // put replaces a patch of the same name but keeps that name's first position in
                // the LinkedHashMap, so ties in priority follow the order in which the name was
                // first registered.
                logicPatchMap.put(patch.getName(), patch);
            }
        }
    }

    /**
     * Keeps activityStack in step with the app: only creation and destruction change it, and the
     * other callbacks do nothing.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            synchronized (activityStack)
            {
                // Appended at creation, so the newest Activity becomes the top.
                activityStack.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            synchronized (activityStack)
            {
                // Removes the destroyed Activity from whatever position it holds.
                activityStack.remove(activity);
            }
        }
    }
}
