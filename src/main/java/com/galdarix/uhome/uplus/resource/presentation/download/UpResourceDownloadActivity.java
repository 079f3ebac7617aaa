/*
 * Screen that fetches and installs a resource named by the page parameters, driven by a presenter
 * that calls back into the view methods here to show loading, progress, toasts and the outcome.
 * onCreate picks one of two layouts by region and reads the type, the name and an optional
 * URL-safe Base64 target URL. If the network check passes, it then asks the presenter to prepare
 * the resource. On success, a present target URL is reopened with the installed version stamped on
 * it; otherwise a result bundle goes back through the virtual domain. Presenter callbacks are
 * posted to the UI thread and dropped once the activity is finishing.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.R;
import com.galdarix.uhome.uplus.resource.presentation.UpResourceToastMaker;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 下载安装包页面，实现MVP中的View<br>
 */


public class UpResourceDownloadActivity extends Activity implements UpResourceDownloadContract.View {

    /**
     * Keys read from the page parameter bundle; the helper builds the page URL with these same
     * names.
     */
    public static final String PARAM_TARGET_URL = "targetUrl";
    public static final String PARAM_RES_TYPE = "resInfoType";
    public static final String PARAM_RES_NAME = "resInfoName";

    /**
     * 模板URL地址
     */
    public static final String TEMPLATE =
            "http://app.example/UpResource/download.html?" + PARAM_RES_TYPE + "=%s&" + PARAM_RES_NAME + "=%s";

    /**
     * 返回码参数名
     */
    public static final String RET_ARG_CODE = "result-error-code";

    /**
     * 额外信息参数名
     */
    public static final String RET_ARG_INFO = "result-extra-info";

    /**
     * 额外数据参数名
     */
    public static final String RET_ARG_DATA = "result-extra-data";

    /**
     * Page flag taken from the launching intent and passed along when opening the target page or
     * the version-selection page.
     */
    long pageFlag;

    /**
     * Created once in onCreate; prepareResource and finishAndExit forward to it.
     */
    UpResourceDownloadContract.Presenter presenter;

    TextView tvTitle;
    /**
     * These default to empty so prepareResource still has values when no page parameters arrive;
     * parseIntentParams overwrites type, name and targetUrl, and sets resourceVersion only when a
     * target URL decodes.
     */
    String type = "";
    String name = "";
    String resourceVersion = "";
    /**
     * Kept Base64-encoded as received; showTargetPage decodes it again, and the version-selection
     * page gets it still encoded.
     */
    String targetUrl = "";

    private TextView tvProgress;
    private ImageView ivHaierBrother;
    private ImageView ivGround;
    private View loadLayout;
    /**
     * Set only by finishAndExit, so it reports a close from the back button rather than every
     * finish.
     */
    private boolean isPageClosed = false;
    /**
     * When true, the title shows a live percentage; when false outside SE Asia, the title instead
     * switches to a second hint after four seconds.
     */
    private boolean showProgressText = false;
    /**
     * Holds the four-second title timer so finish can dispose it; null until showLoadingGif starts
     * one.
     */
    private Disposable progressTextDisposable = null;

    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Region decides the layout; the theme, immersive status bar and back-button handler are
        // set up only for the non-SE-Asia layout.
        if (isSeAsia()) {
            setContentView(R.layout.upresource_activity_download_seasia);
        } else {
            setTheme(R.style.UpResourceActivityTheme);
            setContentView(R.layout.upresource_activity_download);
            // Status-bar setup errors are printed and ignored so the page still opens.
            try {
                immersionBar = ImmersionBar.with(this);
                immersionBar.statusBarColor(android.R.color.white)
                        .statusBarView(R.id.view_immersionBar)
                        .fitsSystemWindows(true)
                        .statusBarDarkFont(true)
                        .navigationBarColor(android.R.color.white)
                        .init();
            } catch (Exception e) {
                e.printStackTrace();
            }

            findViewById(R.id.upresource_btn_download_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click to the analytics injector before handling it.
                    ViewClickInjector.viewOnClick(this, v);
                    UpResourceLog.logger().info("UpResourceDownloadActivity onClick back!");
                    finishAndExit();
                }
            });
        }

        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        setWindow();

        isPageClosed = false;

        // Looked up in whichever layout was inflated; later methods use these views without null
        // checks.
        loadLayout = findViewById(R.id.upresource_ll_load_layout);
        tvTitle = (TextView) findViewById(R.id.upresource_tv_download_title);
        tvProgress = (TextView) findViewById(R.id.upresource_tv_progress);
        ivHaierBrother = (ImageView) findViewById(R.id.upresource_iv_haier_brother);
        ivGround = (ImageView) findViewById(R.id.upresource_iv_ground);

        Intent intent = getIntent();
        pageFlag = VdnHelper.getPageFlag(intent);
        // Must run before prepareResource, which reads the type, name and resourceVersion set
        // here.
        parseIntentParams(VdnHelper.getPageParameter(intent));              //处理参数

        //创建下载presenter
        presenter = createDownloaderPresenter();
        //准备下载
        prepareResource();
    }

    /**
     * 准备下载操作：进入任务处理对象的presenter
     * 1、检查网络，如果没有网络，则提示并返回
     * 2、执行任务准备操作
     */
    void prepareResource() {
        // Without a network the page closes before the presenter is used, and no result is set.
        if (!checkNet()) {
            showToast(R.string.upresource_text_no_net);
            finish();
            return;
        }
        presenter.prepareResource(UpResourceType.fromText(type), name, resourceVersion);
    }

    void parseIntentParams(Bundle params) {
        if(params == null) {
            return;
        }
        type = params.getString(PARAM_RES_TYPE);
        name =params.getString(PARAM_RES_NAME);
        targetUrl = params.getString(PARAM_TARGET_URL);

        if (UpResourceHelper.isNotBlank(targetUrl)) {
            try {
                String base64Decode = new String(Base64.decode(targetUrl, Base64.URL_SAFE));
                Uri uri = Uri.parse(base64Decode);
                resourceVersion = uri.getQueryParameter(UpResourceDownloadHelper.KEY_SERVER_RESOURCE_VERSION);
                showProgressText = isShowProgressText(uri);
                UpResourceLog.logger().info("UpResourceDownloadActivity resourceVersion:" + resourceVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True in SE Asia, for shadow-scheme targets, or when the target carries isDeviceResource=1.
     */
    private boolean isShowProgressText(Uri uri) {
        return isSeAsia()
                || TextUtils.equals(uri.getScheme(), "shadow")
                || TextUtils.equals(uri.getQueryParameter("isDeviceResource"), "1");
    }

    /**
     * Wires the presenter to this view and to the injected resource manager.
     */
    UpResourceDownloadPresenter createDownloaderPresenter() {
        return new UpResourceDownloadPresenter(this, UpResourceInjection.provideManager());
    }


    private boolean isSeAsia() {
        return UpResourceDownloadHelper.isSeAsia();
    }

    private boolean isDomestic(){
        UpResourceEnv upResourceEnv = UpResourceInjection.getInstance().getUpResourceEnv();
        return upResourceEnv == UpResourceEnv.CHINA || upResourceEnv == UpResourceEnv.CHINA_GRAY;
    }

    /**
     * 检查网络是否可用
     *
     * @return true 网络正常，false 无网络
     */
    boolean checkNet() {
        // Any exception from the connection delegate is logged and treated as no network.
        try {
            return UpResourceInjection.getInstance().getConnectionDelegate().isAvailable();
        } catch (Exception e) {
            UpResourceLog.logger().warn("Network is not available:{}", e.getMessage());
            return false;
        }
    }

    /**
     * 设置窗口居中并铺满
     */
    private void setWindow() {
        // Skips window sizing when the content view has no child.
        if (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) == null) {
            return;
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 关闭下载安装包页，并取消下载
     */
    private void finishAndExit() {
        // Raised before cancelDownload so isPageClosed already reports true while cancelling.
        isPageClosed = true;
        if (presenter != null) {
            presenter.cancelDownload();
        }
        finish();
    }

    /**
     * System back is ignored; leaving mid-download goes through the back button, which also
     * cancels.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        // Every finish path, including presenter-driven ones, stops the title timer first so it
        // cannot touch a finished page.
        disposeTimer();
        super.finish();
    }

    private void disposeTimer() {
        try {
            if (progressTextDisposable != null && !progressTextDisposable.isDisposed()) {
                progressTextDisposable.dispose();
            }
        } catch (Exception e) {
            UpResourceLog.logger().error("disposeTimer error " + e);
        }
    }

    @Override
    public void showTargetPage(UpResourceResult<UpResourceInfo> result) {
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            String url = UpResourceDownloadHelper.appendOrReplaceQueryParameter(
                            new String(Base64.decode(targetUrl, Base64.URL_SAFE)),
                            UpResourceDownloadHelper.KEY_SERVER_RESOURCE_VERSION,
                            result.getExtraData().getVersion());
            VirtualDomain.getInstance().goToPage(url, pageFlag);
            delayFinish();
        } else {
            hideCurrentPage(result);
        }
    }

    /**
     * With the helper flag on (its default), finishing waits 200 ms after navigation and drops the
     * close animation. The timer emits off the main thread, so the finish is posted through
     * onMainThread.
     */
    private void delayFinish() {
        if (UpResourceDownloadHelper.sDelayFinishDownload) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribe(aLong -> onMainThread(() -> {
                        finish();
                        overridePendingTransition(0, 0);
                    }), e -> {
                        UpResourceLog.logger().error("finish error " + e);
                    });
        } else {
            finish();
        }
    }

    @Override
    public void showRequestInfo() {
        // Request and install phases show the same loading view.
        onMainThread(() -> {
            showLoadingGif();
        });
    }

    /**
     * SE Asia shows two animations and its own title. Elsewhere one animation plays, with either
     * the progress title or a first hint that a four-second timer replaces with a second hint.
     */
    private void showLoadingGif() {
        loadLayout.setVisibility(View.VISIBLE);
        if (isSeAsia()) {
            loadGif(ivHaierBrother, R.raw.upresource_loading);
            loadGif(ivGround, R.raw.upresource_ground);
            tvTitle.setText(R.string.upresource_text_download_title_sea);
        } else {
            loadGif(ivHaierBrother, R.raw.upresource_haier_brother);
            if (showProgressText) {
                tvTitle.setText(R.string.upresource_text_download_title);
            } else {
                tvTitle.setText(R.string.upresource_text_loading_normal_hit1);
                // Observed on the main thread because the timer emits on a background scheduler; a
                // failure setting the text is only logged.
                progressTextDisposable = Observable.timer(4, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                try {
                                    tvTitle.setText(R.string.upresource_text_loading_normal_hit2);
                                } catch (Exception e) {
                                    Log.w("ResDownloadAct", "set text error");
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void showInstallInfo() {
        onMainThread(() -> {
            showLoadingGif();
        });
    }

    @Override
    public void showProgress(final int percent) {
        onMainThread(() -> {
            if (isSeAsia()) {
                // In right-to-left layout the sign comes first, so 42 shows as %42 rather than
                // 42%.
                tvProgress.setText(needRtl() ? "%" + percent : percent + "%");
            } else {
                // Outside SE Asia the percentage appears only when showProgressText is set,
                // appended to the download title text.
                if (showProgressText) {
                    String text = getString(R.string.upresource_text_download_title);
                    tvTitle.setText(text + percent + "%");
                }
            }
        });
    }

    private boolean needRtl() {
        return isSeAsia() && ViewCompat.LAYOUT_DIRECTION_RTL == ViewCompat.getLayoutDirection(tvProgress);
    }

    @Override
    public void showMissingInfo() {
        showToast(R.string.upresource_text_missing_info);
    }

    @Override
    public void showRequestFailed() {
        showToast(R.string.upresource_text_searching_info_failed);
    }

    @Override
    public void showStartTaskFailed() {
        showToast(R.string.upresource_text_create_task_failed);
    }

    @Override
    public void showTaskCanceled() {
        showToast(R.string.upresource_text_cancel_task);
    }

    @Override
    public void showInstallFailed(String msg) {
        // An empty message falls back to the generic install-failure string.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.upresource_text_install_resource_failed) : msg);
    }

    @Override
    public void hideCurrentPage(UpResourceResult<UpResourceInfo> result) {
        onMainThread(() -> {
            setResultAndClose(result);
        });
    }

    @Override
    public void goToSelectResourceVersionPage() {
        // Passes the still-encoded target URL to the version-selection page, then closes without
        // setting a result.
        String url = "http://app.example/UpResource/specifyResourceVersion.html?";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter(PARAM_TARGET_URL, targetUrl);
        url = builder.toString();

        UpResourceLog.logger().info("normal resource goToSelectResourceVersionPage:" + url);
        VirtualDomain.getInstance().goToPage(url, pageFlag);
        finish();
    }

    @Override
    public boolean isPageClosed() {
        return isPageClosed;
    }

    /**
     * Builds the bundle a goToPageForResult caller receives: the error code name, the extra info
     * and an empty data string, with a null result reported as INVALID. Keys match the helper's
     * RET_ARG constants.
     */
    private void setResultAndClose(UpResourceResult<UpResourceInfo> result) {
        Bundle resultData = new Bundle();
        if(result != null) {
            resultData.putString(RET_ARG_CODE, result.getErrorCode().name());
            resultData.putString(RET_ARG_INFO, result.getExtraInfo());
            resultData.putString(RET_ARG_DATA, "");
        } else {
            resultData.putString(RET_ARG_CODE, UpResourceResult.ErrorCode.INVALID.name());
            resultData.putString(RET_ARG_INFO, "查询或下载返回结果为空");
        }

        VirtualDomain.getInstance().setResult(resultData);

        finish();
    }

    /**
     * Glide cannot start a load for a destroyed activity, so loading stops here in that case.
     */
    private void loadGif(ImageView imageView, int res) {
        if (isDestroyed()) {
            return;
        }
        if (ivHaierBrother.getVisibility() != View.VISIBLE) {
            return;
        }
        Glide.with(this)
                .load(res)
                .into(imageView);
    }

    // 保证进度更新回调的运行线程为UI线程
    private void onMainThread(Runnable runnable) {
        // Callbacks arriving after finish are dropped, so late presenter updates never touch a
        // closing page.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(runnable);
    }

    void showToast(int id) {
        UpResourceToastMaker.showToast(this, id);
    }

    void showToast(String msg) {
        UpResourceToastMaker.showToast(this, msg);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reports the new intent to the analytics injector before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
