/*
 * Download page for shadow resources that plugs a shadow presenter into the shared download
 * activity and loads the plugin before the target page opens. Intent parsing forces the type to
 * shadow and reads the immediate-network flag, which prepareResource passes to the presenter
 * before asking it to prepare. When the presenter reports a ready resource, plugin start-up runs
 * on a background pool, and only after that is the parent's target page shown. Progress is capped
 * at 99 while installing and raised to 100 just before the page opens. Subclasses supply the three
 * plugin hooks.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.ShadowResHelper;
import com.galdarix.uhome.uplus.resource.ShadowResInjection;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpShadowResManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.shadow.R;
import com.galdarix.uhome.vdn.VirtualDomain;

public abstract class AbsShadowDownloadActivity extends UpResourceDownloadActivity implements ShadowDownloadView {

    public static final String PARAM_IMMEDIATE_NETWORK = "immediateNetwork";
    /**
     * Set only when the intent argument equals "1". When true, the presenter always fetches fresh
     * info from the network.
     */
    private boolean immediateNetwork;

    /**
     * 最后一次进度修改为99时,是否有其他进度
     */
    private boolean hasChangedProgress;

    @Override
    UpResourceDownloadPresenter createDownloaderPresenter() {
        // The shadow manager is cast to UpResourceManager because that is the type the presenter
        // takes.
        return new ShadowResDownloadPresenter(this,
                (UpResourceManager) ShadowResInjection.provideShadowManager());
    }

    @Override
    void prepareResource() {
        // The flag must reach the presenter before prepareResource, because its network decision
        // reads it there.
        if (presenter instanceof ShadowResDownloadPresenter) {
            ((ShadowResDownloadPresenter) presenter).setImmediateNetwork(immediateNetwork);
        }
        presenter.prepareResource(UpResourceType.fromText(type), name, resourceVersion);
    }

    @Override
    void parseIntentParams(Bundle arguments) {
        super.parseIntentParams(arguments);
        // Whatever type the parent parsed is replaced, so this page always prepares shadow
        // resources.
        this.type = UpResourceType.SHADOW.getText();
        if (arguments != null) {
            this.immediateNetwork = "1".equals(arguments.getString(PARAM_IMMEDIATE_NETWORK));
        }
    }

    @Override
    public void showTargetPage(final UpResourceResult<UpResourceInfo> result) {
        // A null or failed result does nothing here, and the page stays open.
        if (result == null || !result.isSuccessful()) {
            return;
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UpResourceInfo resourceInfo = result.getExtraData();
                String resName = resourceInfo.getName();

                // Resources started at app launch go through the plugin's Application hook. Others
                // are loaded only if not yet loaded, so an already loaded plugin goes straight to
                // the page.
                if (ShadowResHelper.isInitByAppLaunch(resourceInfo)) {
                    boolean pluginApplicationCalled = callPluginApplication(resName);
                    if (!pluginApplicationCalled) {
                        finishPageWhenShadowFailed();
                        return;
                    }
                } else if (!isPluginLoaded(resName)) {
                    boolean loadPluginResult = loadPlugin(resName);
                    UpResourceLog.logger().error("[SHADOW-INFO]AbsShadowDownloadActivity showTargetPage loadPluginResult= {} resInfo= {}", loadPluginResult, resourceInfo);
                    // Only writes log lines about matching shadow entries; the list returned by
                    // the filter is not used.
                    logGetShadowInfoList(resName);
                    if (!loadPluginResult) {
                        finishPageWhenShadowFailed();
                        return;
                    }
                }
                doSuperShowTargetPage(result);
            }
        });
    }

    private void logGetShadowInfoList(final String resName) {
        UpShadowResManager upShadowResManager = ShadowResInjection.provideShadowManager();
        if (upShadowResManager != null) {
            // Accepts entries that have the same name and a non-empty path, and logs the version,
            // active state and path of each match.
            upShadowResManager.getShadowList(new UpResourceFilter() {
                @Override
                public boolean accept(UpResourceInfo upResourceInfo) {
                    if (null == upResourceInfo) {
                        UpResourceLog.logger().error("[SHADOW-INFO]AbsShadowDownloadActivity showTargetPage getShadowList upResourceInfo= null ");
                        return false;
                    } else if (null != resName && UpResourceHelper.equals(resName, upResourceInfo.getName()) && !TextUtils.isEmpty(upResourceInfo.getPath())) {
                        UpResourceLog.logger().error("[SHADOW-INFO]AbsShadowDownloadActivity showTargetPage getShadowList resName= {} version={} isActive={} path ={}", resName, upResourceInfo.getVersion(), upResourceInfo.isActive(), upResourceInfo.getPath());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 跳转到资源版本选择页面
     */
    @Override
    public void goToSelectResourceVersionPage() {
        // Passes the current target URL as a query parameter to the version-selection page, then
        // closes this page.
        Uri.Builder buidler = Uri.parse("http://app.example/mobileapp/ShadowPlugin/multiVersion.html?").buildUpon();
        buidler.appendQueryParameter("targetUrl", targetUrl);
        String url = buidler.toString();
        UpResourceLog.logger().info("shadow resource goToSelectResourceVersionPage:" + url);
        VirtualDomain.getInstance().goToPage(url, pageFlag);
        this.finish();
    }

    private void doSuperShowTargetPage(UpResourceResult<UpResourceInfo> result) {
        //安装中99%进度已经推给前端，由于最终进度并不准确，所以终点进度使用100%
        if (hasChangedProgress) {
            super.showProgress(100);
        }
        super.showTargetPage(result);
    }

    @Override
    public void showProgress(int progress) {
        // Any progress call arms the final push of 100. Example: 100 is shown as 99, while 42
        // stays 42.
        hasChangedProgress = true;
        //安装中不能显示100%
        super.showProgress(progress >= 100 ? 99 : progress);
    }

    /**
     * 显示套餐失效信息
     */
    @Override
    public void showTakeOffInfo() {
        showToast(R.string.shadow_resource_text_takeoff_info);
    }

    @Override
    public void showInstallFailed(String errorMsg) {
        // The error message is not shown; the user gets the generic failure toast instead.
        showDownloadFailInfo();
    }

    private void finishPageWhenShadowFailed() {
        showDownloadFailInfo();
        // Closes the page with a FAILURE result that carries no resource.
        hideCurrentPage(new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.FAILURE, null, "创建安装任务失败"));
    }


    /**
     * 获取资源下载失败提示信息。
     */
    private void showDownloadFailInfo() {
        String message = "下载资源失败，请稍后重试";
        showToast(message);
    }

    @Override
    public void showNoNetworkInfo() {
        showToast("网络开小差了，请稍后再试~");
        // Unlike the failure paths, losing the network finishes the activity directly.
        finish();
    }

    /**
     * 调用插件的Application接口
     * @param shadowName 影子名字
     * @return false表示失败
     */
    protected abstract boolean callPluginApplication(String shadowName);

    /**
     * 检测插件是否加载成功
     * @param shadowName 影子名字
     * @return false表示没加载
     */
    protected abstract boolean isPluginLoaded(String shadowName);

    /**
     * 加载插件
     * @param shadowName 影子名字
     * @return false表示没加载
     */
    protected abstract boolean loadPlugin(String shadowName);
}
