/*
 * Shows and removes a floating smart button on activities, driven by the per-activity lifecycle
 * methods below, which registerLifeCycle hooks up through an Application callback. On resume it
 * asks FloatServiceUtil whether the page needs the button. It then either repositions the existing
 * button or creates a XiaoUFloat inside the activity's content FrameLayout, cached per activity in
 * floatViewMap. Destroy removes that entry, and pause clears a stored memory string. The main
 * activity's first button is added after a 500 ms timer, tracked by isMainShown and the addXiaoU
 * disposable. A tap records a trace event with the page URL, checks network and login, then opens
 * the service page or a user-center page.
 */
package com.galdarix.uhome.uplus.xiaou;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.xiaou.listener.ClickListener;
import com.galdarix.uhome.uplus.xiaou.model.BubbleData;
import com.galdarix.uhome.uplus.xiaou.util.UpXiaoUTraceUtil;
import com.galdarix.uhome.uplus.xiaou.util.UrlUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 智能按钮 管理器
 * 该类设计思路：
 *      1.初始化入口，管理器的生命周期
 *      2.负责监听activity的生命周期
 *      3.负责判断是否添加小U按钮
 *      4.设置智能小U的点击事件（跳转到客服页、判断网络是否可用、是否登录）
 *
 *      使用注意事项：
 *      1.一定要监听生命周期
 *      2.mainActivity首次添加按钮时延时处理，其他页面直接添加
 */
public class XiaoUFloatManager {

    /**
     * Maps each activity instance to its button; presence of a key is what isFloatViewAdded,
     * addXiaoU and removeXiaoU test, so an entry must be removed on destroy or the map keeps the
     * activity referenced.
     */
    private final Map<Activity, XiaoUFloat> floatViewMap = new HashMap<>();

    // 是否初始化
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    // mainActivity里是否已处理过小U的添加
    private AtomicBoolean isMainShown = new AtomicBoolean(false);

    /**
     * Pending delayed add for the main activity; disposed before a new timer is scheduled and when
     * the main activity is destroyed, so a late tick cannot attach to a dead view.
     */
    private Disposable addXiaoU;

    /**
     * Last resumed activity that shows the button, held weakly so the click handler can reach it
     * without keeping it alive; click paths check both the reference and its target for null.
     */
    private WeakReference<Activity> currentActivity;

    // 单例，静态内部类持有实例
    private static class FloatingManagerHolder {
        /**
         * Created on the first getInstance call; JVM class initialization makes this creation
         * thread-safe without locks.
         */
        private static final XiaoUFloatManager manager = new XiaoUFloatManager();
    }

    private XiaoUFloatManager() {
    }

    public static XiaoUFloatManager getInstance() {
        return FloatingManagerHolder.manager;
    }

    public boolean isInit() {
        return isInit.get();
    }

    /**
     * 设置数据提供者
     */
    public void setXiaoUFloatProvider(XiaoUFloatProvider provider) {
        // Stored in a static field of FloatServiceUtil, so it applies to every later page check.
        FloatServiceUtil.provider = provider;
    }

    /**
     * 注册activity的生命周期
     */
    public void registerLifeCycle(Application application) {
        // Each call registers a new callback object, so calling this twice delivers every
        // lifecycle event twice.
        application.registerActivityLifecycleCallbacks(new FloatingLifecycle());
    }

    /**
     * 初始化智能按钮
     */
    public void initialize() {
        // 如果没有初始化
        isInit.compareAndSet(false, true);
    }

    //=============================================== activity生命周期回调进来事件=============================================================

    /**
     * onActivityCreate
     * 判断是否是设备页并发起请求
     *
     * @param activity
     */
    public void onActivityCreate(Activity activity) {
        // A failing device-page check is caught so it cannot break activity creation.
        try {
            FloatServiceUtil.judgeIsDevicePageAndRequest(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onActivityPaused
     * 清除内存中的在线服务参数
     */
    public void onActivityPaused(Activity activity) {
        // Runs on every pause of any activity, so the parameter only lives while one page stays in
        // the foreground.
        UpStorageInjection.INSTANCE.getStorage().deleteMemoryString("up_float_online_service_param");
    }

    /**
     * onActivityResume
     */
    public void onActivityResume(Activity activity) {
        Log.logger().debug("IntelligentFloat onActivityResume {}", activity.getClass().getName());
        try {
            // A page that does not qualify has any cached button destroyed and removed on resume.
            if (!FloatServiceUtil.isNeedShowFloat(activity)) {
                removeXiaoU(activity);
                return;
            }
            // Set only for pages that show the button, so the click handler targets the last such
            // page resumed.
            currentActivity = new WeakReference<>(activity);
            // Later resumes only reposition the cached button instead of creating a second one.
            if (isFloatViewAdded(activity)) {
                XiaoUFloat xuf = floatViewMap.get(activity);
                if (xuf != null) {
                    xuf.updateXiaoUPosition();
                }
            } else {
                addFloatView(activity);
            }
        } catch (Exception e) {
            Log.logger().error("IntelligentFloat onActivityResume error", e);
        }
    }

    /**
     * onActivityDestroy
     *
     * @param activity
     */
    public void onActivityDestroy(Activity activity) {
        Log.logger().debug("IntelligentFloat onActivityDestroy {}", activity.getClass().getName());
        // 如果是mainActivity，特殊处理
        if (TextUtils.equals(activity.getClass().getName(), "com.galdarix.uhome.uplus.main.MainActivity")) {

            // Cancels a still-pending delayed add so the timer cannot attach a button after the
            // activity is gone.
            if (addXiaoU != null && !addXiaoU.isDisposed()) {
                addXiaoU.dispose();
            }

            // 处理过添加才移除
            if (isMainShown.get()) {
                // isMainShown is not reset here, so a later main activity instance takes the
                // immediate branch in addFloatView instead of waiting 500 ms.
                removeXiaoU(activity);
            }
        } else {
            // 非mainActivity直接销毁该按钮
            removeXiaoU(activity);
        }
    }

    // ===============================================对外生命周期事件end=========================================================

    /**
     * 添加智能按钮在界面上
     *
     * @param activity
     */
    private void addFloatView(Activity activity) {
        Log.logger().debug("IntelligentFloat add FloatView {}", activity.getClass().getName());
        FrameLayout activityContentView = getActivityContentView(activity);
        // With no content view there is nothing to attach to; since no map entry is made, the next
        // resume tries again.
        if (activityContentView == null) {
            Log.logger().debug("IntelligentFloat add FloatView activity layout is null return");
            return;
        }

        // 如果是mainActivity，特殊处理
        if (!TextUtils.equals(activity.getClass().getName(), "com.galdarix.uhome.uplus.main.MainActivity")
            // 只处理第一次
            || !isMainShown.compareAndSet(false, true)) {
            // Reached for any other activity, or for the main activity once isMainShown is true;
            // the compareAndSet runs only for the main activity and flips the flag on its first
            // add, so only that add takes the delayed path.
            addXiaoU(activity, activityContentView);
            return;
        }

        // Drops an earlier timer so only one delayed add is pending.
        if (addXiaoU != null && !addXiaoU.isDisposed()) {
            addXiaoU.dispose();
        }
        // 延时500毫秒后再添加
        addXiaoU = Observable.timer(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                l -> {
                    Log.logger().debug("IntelligentFloat main add FloatView");
                    // The tick is delivered on the main thread, where views can be touched; an
                    // activity that began finishing during the wait gets no button.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    addXiaoU(activity, activityContentView);
                }, e -> {
                    Log.logger().warn("IntelligentFloat main add FloatView error", e);
                    // On a timer error any cached button for the activity is destroyed and
                    // dropped.
                    removeXiaoU(activity);
                }
            );
    }

    /**
     * 移除智能按钮
     *
     * @param activity
     */
    private void removeXiaoU(Activity activity) {
        try {
            // An activity with no entry is a no-op.
            if (floatViewMap.containsKey(activity)) {
                Log.logger().debug("removeXiaoU {}", activity.getClass().getName());
                XiaoUFloat xuf = floatViewMap.get(activity);
                if (xuf != null) {
                    xuf.destroy();
                }
                // The key is removed even when its value is null, keeping the key set in line with
                // attached buttons.
                floatViewMap.remove(activity);
            }
        } catch (Exception e) {
            Log.logger().error("IntelligentFloat removeXiaoU error", e);
        }
    }

    /**
     * 添加智能按钮
     *
     * @param activity
     * @param layout
     */
    private synchronized void addXiaoU(Activity activity, FrameLayout layout) {
        // This check keeps one button per activity. For example, if the main activity resumes
        // again during the 500 ms wait, the second pass adds the button directly and the timer's
        // later call finds the key and returns.
        if (floatViewMap.containsKey(activity)) {
            Log.logger().debug("addXiaoU cache contain return");
            return;
        }
        XiaoUFloat xuf = new XiaoUFloat(activity, layout);
        // The view is attached before it is cached and wired, so if attaching throws, no map entry
        // is left behind.
        xuf.addXiaoUToActivity();
        // 悬浮按钮加入map缓存
        floatViewMap.put(activity, xuf);
        // 点击事件
        deliverClick(xuf);
    }

    /**
     * 悬浮按钮点击事件
     *
     * @param xuf
     */
    private void deliverClick(XiaoUFloat xuf) {
        xuf.setClickListener(new ClickListener() {
            @Override
            public void onIntelligentClick() {
                // The trace payload carries a fixed status of "0" and, as value, the main part of
                // the current page URL.
                Map<String, Object> map = new HashMap<>();
                map.put("status", "0");
                if (currentActivity == null) {
                    Log.logger().info("IntelligentFloat receive currentActivity is null return");
                    return;
                }
                Activity activity = currentActivity.get();
                if (activity == null) {
                    Log.logger().debug("IntelligentFloat onIntelligentClick curActivity is null return");
                    return;
                }
                String url = getPageStaticUrl(activity);
                map.put("value", url);
                UpXiaoUTraceUtil.trace("MB35767", map);
                // Blocks the tapping thread until the network use case emits its single value; a
                // false result shows a toast and ends the click.
                Boolean netConnected = NetInjection.provideIsNetConnected().executeUseCase().blockingSingle();
                if (!netConnected) {
                    new MToast(activity, R.string.xiaou_network_error);
                    return;
                }

                // Logged-in users go to the service page; others go to the user-center page with a
                // guest-mode check parameter.
                if (AuthHelper.isLogin()) {
                    jumpService();
                } else {
                    VirtualDomain.getInstance().goToPage("mpaas://usercenter?checkGuestMode=1");
                }
            }

            @Override
            public boolean onBubbleClick(BubbleData bubbleData) {
                // Bubble taps are reported as handled with no further action.
                return true;
            }
        });
    }

    /**
     * 获取当前页的静态地址
     *
     * @param activity Activity
     * @return 页面地址的主体部分
     */
    private String getPageStaticUrl(Activity activity) {
        // Prefers the origin URL carried in the activity's intent and falls back to
        // FloatServiceUtil's Flutter URL when that is null or empty; either way only the main part
        // of the URL is returned.
        String pageOriginUrl = VirtualDomain.getPageOriginUrl(activity.getIntent());
        String url = TextUtils.isEmpty(pageOriginUrl) ? FloatServiceUtil.getFlutterUrl(activity) : pageOriginUrl;
        return UrlUtil.INSTANCE.getUrlMainPart(url);
    }

    /**
     * 跳转客服页面
     */
    private void jumpService() {
        // The target activity comes from currentActivity rather than a parameter, and both the
        // reference and its target may be gone.
        if (currentActivity == null) {
            Log.logger().info("IntelligentFloat jumpService currentActivity is null return");
            return;
        }
        Activity activity = currentActivity.get();
        if (activity == null) {
            Log.logger().info("IntelligentFloat jumpService curActivity is null return");
            return;
        }
        UpXiaoUTraceUtil.trace("MB15445");
        // The jump target is built per activity by FloatServiceUtil after the trace event is sent.
        String serviceJumpUrl = FloatServiceUtil.getServiceJumpUrl(activity);
        VirtualDomain.getInstance().goToPage(serviceJumpUrl);
    }

    /**
     * 小U是否已经添加
     *
     * @param activity
     * @return
     */
    private boolean isFloatViewAdded(Activity activity) {
        return floatViewMap.containsKey(activity);
    }

    /**
     * 获取内容布局
     *
     * @param activity
     * @return
     */
    private FrameLayout getActivityContentView(Activity activity) {
        // Looks up android.R.id.content from the window's root view; a null result makes
        // addFloatView skip the add.
        return activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
    }
}
