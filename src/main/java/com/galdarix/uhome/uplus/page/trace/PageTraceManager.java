/*
 * Public entry point for recording page traces (lifecycle, load time, click, exposure and common
 * events), exporting or trimming stored traces, triggering upload and reading settings. Every
 * method here has an empty body or returns a constant, so the save, export, trim and upload calls
 * have no effect and no callback passed in is ever invoked. The constructor keeps none of its
 * arguments. The Settings object created with the manager holds no state, so values set through it
 * are not read back.
 */
package com.galdarix.uhome.uplus.page.trace;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.page.trace.analyzer.PageTraceAnalyzer;
import com.galdarix.uhome.uplus.page.trace.database.PageTraceDatabase;
import com.galdarix.uhome.uplus.page.trace.exporter.PageTraceExporter;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceDataProvider;
import com.galdarix.uhome.uplus.page.trace.provider.PageTraceUserDataProvider;
import com.galdarix.uhome.uplus.page.trace.scheduler.PageTraceScheduler;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Entry point of the page trace APIs and settings.
 */
public class PageTraceManager {
    /**
     * Created once per manager and returned by getSettings, so all callers share this one object.
     */
    private final Settings settings = new Settings(this);

    /**
     * Package-private, so managers are only created inside this package. PageTraceInjection passes
     * null for every argument, and since none is stored, the nulls cause no error.
     */
    PageTraceManager(PageTraceDataProvider dataProvider, PageTraceDatabase database, PageTraceAnalyzer analyzer,
                     PageTraceUploader uploader, PageTraceExporter exporter, Executor executor) {
    }

    /**
     * Gets the settings.
     */
    public Settings getSettings() {
        return this.settings;
    }

    /**
     * 跟踪点击事件
     *
     * @param pageTraceClickModel 事件点击对象
     */
    private void trackClickEvent(PageTraceClickModel pageTraceClickModel) {
    }

    /**
     * 获取当前会话
     */
    public String getCurrentSession(){
        // This always returns an empty string, never null.
        return "";
    }

    /**
     * Returns without calling the callback, so a caller waiting on it for exported text receives
     * no result; exportUploadList behaves the same way.
     */
    public void exportPageTraces(String startTime, String endTime, UpBaseCallback<String> callback) {

    }

    public void exportUploadList(String startTime, String endTime, UpBaseCallback<String> callback) {
    }

    /**
     * The body is empty, so no upload starts.
     */
    public void triggerUpload() {
    }

    public void savePageTrace(Activity activity, String pageName, String pageId, String eventId, Map<String,String> args) {
    }

    public void savePageTrace(Fragment fragment, String pageName, String pageId, String eventId, Map<String,String> args) {
    }

    /**
     * @param pageName 页面名称
     * @param pageId 页面id
     * @param args 与当前事件有关的参数
     */
    public void savePageClickEvent(String pageName,
                                   String pageId,
                                   Map<String,String> args) {

    }

    /**
     * Exposure events take the click model type, and the call records nothing.
     */
    public void savePageExposureEvent(PageTraceClickModel traceClickModel) {

    }

    /**
     * @param pageName 页面名称
     * @param pageId 页面id
     * @param args 与当前事件有关的参数
     * @param eventId 事件id
     * @param eventName 事件名称
     */
    public void savePageClickEvent(String pageName,
                                   String pageId,
                                   Map<String,String> args,
                                   String eventId,
                                   String eventName) {

    }

    /**
     * @param traceClickModel 埋点点击事件的数据结构对象
     */
    public void savePageClickEvent(PageTraceClickModel traceClickModel) {

    }

    /**
     * @param traceCommonModel 用户行为数据对象
     */
    public void savePageCommonEvent(PageTraceCommonModel traceCommonModel) {
    }

    /**
     * @param activity       Activity of Android.app.page.
     * @param pageTraceModel production line lifecycle trace
     */
    public void savePageLifeCycle(Activity activity, PageTraceModel pageTraceModel) {
    }

    /**
     * @param fragment       androidx.fragment.app.Fragment
     * @param pageTraceModel production line lifecycle trace
     */
    public void savePageLifeCycle(Fragment fragment, PageTraceModel pageTraceModel) {
    }

    /**
     * @param pageName 页面名称
     * @param pageId 页面id
     */
    public void savePageLoadTime(String pageName, String pageId) {
    }

    /**
     * Extension of {@link #savePageLoadTime(String, String)}
     * @param pageName 页面名称
     * @param pageId 页面id
     * @param type 启动方式
     */
    public void savePageLoadTime(String pageName, String pageId, String type) {

    }

    /**
     * Both overloads, for Activity and Fragment, return without effect.
     */
    public void reportPageLoadSuccess(Activity activity, String pageIdOf, String pageRefId) {
    }

    public void reportPageLoadSuccess(Fragment fragment, String pageIdOf, String pageRefId) {
    }

    /**
     * Static nested settings holder. Its constructor receives the manager but keeps no reference
     * to it.
     */
    public static class Settings {

        Settings(PageTraceManager mgr) {

        }

        public void setClientId(String clientId) {

        }

        public void setResourceDirPath(String path) {

        }

        /**
         * Fixed at false, whatever was passed to setLifecycleLogEnabled.
         */
        public boolean isLifecycleLogEnabled() {
            return false;
        }

        public void setLifecycleLogEnabled(boolean isEnabled) {

        }

        public void setUploadLogEnabled(boolean isEnabled) {

        }

        public void setUploadFixHeaderEnabled(boolean enabled) {

        }

        public void setUploadEnabled(boolean enabled) {

        }

        /**
         * @param millis milli seconds.
         */
        public void setRetryDelay(long millis) {

        }

        /**
         * @param times maximum retry times
         */
        public void setRetryTimes(int times) {

        }

        /**
         * @param millis milli seconds.
         */
        public void setTraceRetention(long millis) {

        }

        /**
         * Returns false here, while the package-private
         * PageTraceManager.isTrimUploadedRecordEnabled returns true, so the value seen depends on
         * which of the two is asked.
         */
        public boolean isTrimUploadedRecordEnabled() {
            return false;
        }

        public void setTrimUploadedRecordEnabled(boolean trim) {

        }
    }

    /**
     * The provider is not stored, so it is never consulted; setScheduler and setReportDelegate
     * keep nothing either.
     */
    public void setUserDataProvider(PageTraceUserDataProvider provider) {
    }

    public void setScheduler(PageTraceScheduler scheduler) {
    }

    /**
     * Returns without touching stored traces or calling the callback; trimUploadList behaves the
     * same way.
     */
    public void trimPageTraces(UpBaseCallback<String> callback){

    }

    public void trimUploadList(UpBaseCallback<String> callback){

    }

    /**
     * Package-private pair separate from Settings. The setter stores nothing and the getter below
     * always returns true.
     */
    void setTrimUploadedRecordEnabled(boolean trim) {
    }

    boolean isTrimUploadedRecordEnabled() {
        return true;
    }

    public void setReportDelegate(PageTraceReportDelegate reportDelegate) {
    }
}
