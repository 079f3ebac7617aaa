/*
 * Routes pages to PageLaunchers by URI scheme and path. Launchers register the paths they handle
 * per scheme. launchPage scores every registered path of the page's scheme against the page URI
 * and picks the best. It falls back to the one-per-scheme default launcher only when defaults are
 * enabled. The chosen launcher then runs on the main thread, after an optional delay read in
 * seconds from the URI's delayStr query value.
 */
package com.galdarix.uhome.vdn.launcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.app.NativePageLauncher;
import com.galdarix.uhome.vdn.launcher.system.AppDetailsSettingLauncher;
import com.galdarix.uhome.vdn.launcher.system.CallLauncher;
import com.galdarix.uhome.vdn.launcher.system.LocationSettingLauncher;
import com.galdarix.uhome.vdn.launcher.system.NotificationSettingLauncher;
import com.galdarix.uhome.vdn.launcher.system.SettingLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.AppUtils;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageLaunchPad {

    /**
     * A path ending in this suffix names a page, so calculateSimilarity refuses to treat a
     * differing last segment as a parent match.
     */
    public static final String PAGE_SUFFIX = ".html";

    private static final String DELAY_LAUNCHER_TIME = "delayStr";

    /**
     * Maps a scheme to the launchers that have a non-empty path list under that scheme. The
     * methods here access it under its own lock.
     */
    private final Map<String, Set<PageLauncher>> schemeLaunchersMap;

    /**
     * Holds at most one fallback launcher per scheme; a second registration for the same scheme
     * throws PageLauncherExistException.
     */
    private final Map<String, PageLauncher> defaultLauncherMap;

    /**
     * Starts false, so default launchers are not consulted until setDefaultLauncherEnabled(true).
     */
    private final AtomicBoolean defaultLauncherEnabled;

    /**
     * Only used to decide whether a duplicate registration throws or logs; it stays null until
     * setContext.
     */
    private Context context;

    public PageLaunchPad() {
        schemeLaunchersMap = new HashMap<>(5);
        defaultLauncherMap = new HashMap<>(5);
        defaultLauncherEnabled = new AtomicBoolean(false);
    }

    public void initialize(RawTableReader rawTableReader, VdnScheduler scheduler) {
        // One try covers every registration, so a PageLauncherExistException from either default
        // skips all registrations after it. NativePageLauncher and CallLauncher become fallbacks
        // only; the four setting launchers take part in path matching.
        try {
            NativePageLauncher nativePageLauncher = new NativePageLauncher(rawTableReader, scheduler);
            appendDefaultLauncher(nativePageLauncher);
            appendDefaultLauncher(new CallLauncher());
            appendPageLauncher(new SettingLauncher());
            appendPageLauncher(new AppDetailsSettingLauncher());
            appendPageLauncher(new NotificationSettingLauncher());
            appendPageLauncher(new LocationSettingLauncher());
        } catch (PageLauncherExistException e) {
            VdnLog.logger().warn("Setup default launcher : Failed !");
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void launchPage(Context context, Page page)
            throws PageNotFoundException {
        VdnLog.logger().info("PageLaunchPad.launchPage() called with : context = [{}], page = [{}]", context, page);

        PageLauncher launcher = findLauncherBy(page);

        //find the default launcher
        if (launcher == null && defaultLauncherEnabled.get()) {
            launcher = findDefaultLauncherBy(page);
        }

        // Only a missing launcher reaches the caller as PageNotFoundException. Failures inside the
        // chosen launcher are caught and logged by the private launchPage.
        if (launcher == null) {
            throw new PageNotFoundException("Not Found Launcher for page:" + page.toString());
        }
        VdnLog.logger().info("PageLauncher[{}].launchPage() will be called,Vdn goToPage finish :{}", launcher, System.currentTimeMillis());
        String delayStr = page.getUri().getQueryAttribute(DELAY_LAUNCHER_TIME);

        long delay = parseDelayTime(delayStr);
        VdnLog.logger().info("PageLauncher[{}].launchPage() delayTime={}", launcher, delay);
        // RxJava's timer emits on its computation scheduler by default, hence the switch back to
        // the main thread afterwards. Errors on this path are only logged.
        if (delay > 0) {
            final PageLauncher finalLauncher = launcher;
            Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(o -> {
                VdnLog.logger().info("PageLauncher[{}].launchPage() delayTime finished!", finalLauncher);
                switchMainThreadToLaunchPage(context, page, finalLauncher);
            }, e -> {
                VdnLog.logger().error("launchPage error:{}", e);
            });
        } else {
            switchMainThreadToLaunchPage(context, page, launcher);
        }
    }

    private void switchMainThreadToLaunchPage(Context context, Page page, final PageLauncher finalLauncher) throws PageNotFoundException {
        // Runs the launcher directly when already on the main looper, otherwise posts it to a
        // main-thread Handler, so launchers chosen here are invoked on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            VdnLog.logger().info("PageLauncher[{}].launchPage() in main thread", finalLauncher);
            launchPage(context, page, finalLauncher);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                VdnLog.logger().info("PageLauncher[{}].launchPage() switch to main thread", finalLauncher);
                launchPage(context, page, finalLauncher);
            });
        }
    }

    private void launchPage(Context context, Page page, PageLauncher finalLauncher) {
        try {
            finalLauncher.launchPage(context, page);
        } catch (PageNotFoundException e) {
            VdnLog.logger().error("PageLauncher[{}].launchPage PageNotFoundException:{}", finalLauncher, e);
        }
    }

    /**
     * Turns a delay in seconds into milliseconds: "1.5" gives 1500, and "-2" is clamped to 0. An
     * unparsable value is logged and gives 0, null or empty gives 0, and "0.0004" truncates to 0,
     * so the page opens at once.
     */
    private long parseDelayTime(String delayStr) {
        double delay = 0;
        if (!TextUtils.isEmpty(delayStr)) {
            try {
                delay = Double.parseDouble(delayStr);
            } catch (Exception e) {
                VdnLog.logger().error("parseDelayTime error{}", e);
            }
            if (delay > 0) {
                delay = delay * 1000;
            }
            delay = Math.max(delay, 0);
        }
        return (long) delay;
    }

    private PageLauncher findDefaultLauncherBy(Page page) {
        return page != null ? findDefaultLauncherBy(page.getUri()) : null;
    }

    private PageLauncher findDefaultLauncherBy(PageUri uri) {
        if (uri == null || uri.getOriginUri() == null) {
            return null;
        }
        // Holds the schemeLaunchersMap lock while getDefaultLauncher takes the defaultLauncherMap
        // lock; any new code nesting these two locks must keep this order.
        synchronized (schemeLaunchersMap) {
            String scheme = uri.getScheme();

            return getDefaultLauncher(scheme);
        }
    }

    /**
     * Parses the URL into a PageUri and resolves it like a page. A malformed URL is logged as a
     * warning and gives null.
     */
    public PageLauncher findLauncherBy(String url) {
        try {
            PageUri pageUri = PageUri.create(url);
            return findLauncherBy(pageUri);
        } catch (BadUrlException e) {
            VdnLog.logger().warn(e.getMessage(), e);
        }
        return null;
    }

    private PageLauncher findLauncherBy(Page page) {
        return page != null ? findLauncherBy(page.getUri()) : null;
    }

    private PageLauncher findLauncherBy(PageUri uri) {
        if (uri == null || uri.getOriginUri() == null) {
            return null;
        }
        // Only launchers registered under the target's scheme compete, and only their paths for
        // that same scheme are scored.
        synchronized (schemeLaunchersMap) {
            Uri target = uri.toAndroidUri();

            String scheme = target.getScheme();
            int max = -1;
            PageLauncher choose = null;
            Set<PageLauncher> launchers = schemeLaunchersMap.get(scheme);
            VdnLog.logger().info("findLauncherByPage scheme=" + scheme + " launchers=" + launchers);
            if (launchers == null) {
                return null;
            }
            for (PageLauncher launcher : launchers) {
                Map<String, List<String>> map = launcher.getHandledPaths();
                List<String> pathList = map.get(scheme);
                VdnLog.logger().info("findLauncherByPage launcher=" + launcher + " getHandledPaths=" + map);
                if (Utils.isEmpty(pathList)) {
                    continue;
                }
                for (String path : pathList) {
                    if (Utils.isEmptyString(path)) {
                        continue;
                    }
                    Uri source = Uri.parse(path);
                    //原则上目标页面地址应该可以向父级目录跳转（参照浏览器url形式）
                    int value = calculateSimilarity(source, target);
                    // The strict comparison means a score of -1 never selects a launcher, and on a
                    // tie the first launcher met wins. HashSet iteration has no defined order, so
                    // which of two tied launchers wins is not fixed.
                    if (value > max) {
                        max = value;
                        choose = launcher;
                    }
                }
            }
            return choose;
        }
    }

    /**
     * Scores how closely a registered path matches the target: -1 for no match, 0 for a matching
     * host with no path segments, otherwise the number of leading segments that agree. Hosts must
     * be equal, and two null hosts count as equal. The source may not have more segments than the
     * target.
     */
    private int calculateSimilarity(Uri source, Uri target) {
        String sourceHost = source.getHost();
        String targetHost = target.getHost();

        boolean isEqual = TextUtils.equals(sourceHost, targetHost);
        if (!isEqual) {  //两个host不相等
            return -1;
        }
        int value = -1;
        List<String> sourceList = source.getPathSegments();
        List<String> targetList = target.getPathSegments();

        int size = sourceList.size();

        if (sourceList.size() > targetList.size()) {
            return -1;
        }

        if (size == 0) {
            return 0;
        }

        for (int i = 0, len = size; i < len; i++) {
            String sourcePath = sourceList.get(i);
            String targetPath = targetList.get(i);
            if (TextUtils.equals(sourcePath, targetPath)) {
                if (value == -1) {
                    value = 0;
                }
                value++;
            } else {
                // a differing last segment is tolerated unless it names a page
                if (i == len - 1 && !sourcePath.endsWith(PAGE_SUFFIX)) {
                    break;
                }
                return -1;
            }
        }
        return value;
    }

    /**
     * Ignores a null launcher and a launcher with no handled paths. Under the lock, a launcher
     * sharing any path string under any scheme with one already registered is rejected whole via
     * handleAddLauncherError. Otherwise it joins the set of each scheme whose path list is
     * non-empty.
     */
    public void appendPageLauncher(PageLauncher launcher) {
        if (launcher == null) {
            return;
        }

        Map<String, List<String>> handlePaths = launcher.getHandledPaths();

        if (Utils.isEmpty(handlePaths)) {
            return;
        }
        synchronized (schemeLaunchersMap) {
            PageLauncher originLauncher = getEqualLauncher(launcher);
            if (originLauncher != null) {
                handleAddLauncherError(launcher, originLauncher);
                return;
            }
            Set<String> handlePathKeys = handlePaths.keySet();
            for (String scheme : handlePathKeys) {
                List<String> paths = handlePaths.get(scheme);
                if (Utils.isEmpty(paths)) {
                    continue;
                }
                Set<PageLauncher> pageLauncherList = schemeLaunchersMap.get(scheme);

                if (pageLauncherList == null) {
                    pageLauncherList = new HashSet<>();
                    schemeLaunchersMap.put(scheme, pageLauncherList);
                }
                pageLauncherList.add(launcher);
            }
        }
    }

    private void handleAddLauncherError(PageLauncher launcher, PageLauncher originLauncher) {
        String error = String
                .format("VDN register multiple same launchers,  current contains launcher:%s, new add launcher:%s",
                        originLauncher, launcher);
        // When AppUtils.isDebugApp reports true for the stored context, the duplicate throws an
        // AssertionError; otherwise it is only logged, and the new launcher stays unregistered.
        if (AppUtils.isDebugApp(context)) {
            throw new AssertionError(error);
        }
        VdnLog.logger().error(error);
    }

    /**
     * Called under the schemeLaunchersMap lock. Returns the first registered launcher whose path
     * list for a shared scheme has a string in common with the new launcher's list.
     */
    private PageLauncher getEqualLauncher(PageLauncher launcher) {
        Map<String, List<String>> handlePaths = launcher.getHandledPaths();

        Set<String> handlePathKeys = handlePaths.keySet();

        for (String scheme : handlePathKeys) {
            Set<PageLauncher> pageLaunchers = schemeLaunchersMap.get(scheme);

            if (pageLaunchers == null) {
                continue;
            }
            for (PageLauncher compareLauncher : pageLaunchers) {
                Map<String, List<String>> comparePaths = compareLauncher.getHandledPaths();
                List<String> compareValues = comparePaths.get(scheme);
                List<String> originValues = handlePaths.get(scheme);
                if (isListIntersection(originValues, compareValues)) {
                    VdnLog.logger().error(
                            "getEqualLauncher scheme :{}, originLauncher:{}, originPath:{},"
                                    + " compareLauncher:{}, comparePath:{}",
                            scheme, launcher, originValues, compareLauncher, compareValues);
                    return compareLauncher;
                }
            }
        }
        return null;
    }

    /**
     * Matches whole path strings with equals, so "/a" and "/a/" do not collide. Null or empty
     * lists never intersect.
     */
    private boolean isListIntersection(List<String> origin, List<String> compare) {
        if (Utils.isEmpty(origin) || Utils.isEmpty(compare)) {
            return false;
        } else {
            for (String str : origin) {
                if (compare.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the launcher from every scheme set it declares. Emptied sets stay in the map, where
     * lookups find no paths and return null.
     */
    public void removePageLauncher(PageLauncher launcher) {
        if (launcher == null) {
            return;
        }

        Map<String, List<String>> handlePaths = launcher.getHandledPaths();

        if (handlePaths != null && !handlePaths.isEmpty()) {
            synchronized (schemeLaunchersMap) {
                Set<String> handlePathKeys = handlePaths.keySet();

                for (String scheme : handlePathKeys) {
                    Set<PageLauncher> pageLaunchers = schemeLaunchersMap.get(scheme);

                    if (pageLaunchers == null) {
                        continue;
                    }

                    pageLaunchers.remove(launcher);
                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers reading or changing it bypass the lock used
     * here.
     */
    public Map<String, Set<PageLauncher>> getSchemeLaunchersMap() {
        return schemeLaunchersMap;
    }

    public Map<String, PageLauncher> getDefaultLauncherMap() {
        return defaultLauncherMap;
    }

    public boolean isDefaultLauncherEnabled() {
        return defaultLauncherEnabled.get();
    }

    public void setDefaultLauncherEnabled(boolean isDefaultLauncherEnabled) {
        this.defaultLauncherEnabled.set(isDefaultLauncherEnabled);
    }

    /**
     * Registers the launcher as fallback for every scheme key it declares, whatever its path lists
     * hold. A taken scheme throws partway through, leaving the schemes handled before it
     * registered.
     */
    public void appendDefaultLauncher(PageLauncher launcher) throws PageLauncherExistException {
        if (launcher == null) {
            return;
        }
        Map<String, List<String>> handlePaths = launcher.getHandledPaths();

        if (Utils.isEmpty(handlePaths)) {
            return;
        }
        Set<String> handlePathKeys = handlePaths.keySet();

        for (String scheme : handlePathKeys) {
            appendDefaultLauncher(scheme, launcher);
        }
    }

    public void appendDefaultLauncher(String scheme, PageLauncher launcher) throws PageLauncherExistException {

        if (Utils.isEmptyString(scheme) || launcher == null) {
            return;
        }
        synchronized (defaultLauncherMap) {
            // Any existing entry throws, even the same launcher again, so removeDefaultLauncher
            // must run before a replacement.
            if (defaultLauncherMap.containsKey(scheme)) {
                throw new PageLauncherExistException(
                        "Scheme: " + scheme + "'s default launcher exists. Launcher=" + defaultLauncherMap.get(
                                scheme));
            }
            defaultLauncherMap.put(scheme, launcher);
        }
    }

    public void removeDefaultLauncher(String scheme) {
        if (Utils.isEmptyString(scheme)) {
            return;
        }

        synchronized (defaultLauncherMap) {
            defaultLauncherMap.remove(scheme);
        }
    }

    public PageLauncher getDefaultLauncher(String scheme) {
        if (Utils.isEmptyString(scheme)) {
            return null;
        }

        synchronized (defaultLauncherMap) {
            VdnLog.logger().info("findDefaultLauncher defaultLauncherMap=" + defaultLauncherMap);
            return defaultLauncherMap.get(scheme);
        }
    }
}
