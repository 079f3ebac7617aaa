/*
 * Holds settings shared by the whole Nebula module in one lazily created instance: the text
 * appended to the user agent, which H5UaProviderImpl reads on every call, a loading view provider,
 * and the switch for the insecure-connection tip page. initialize stores the context only on its
 * first call. The setters can run at any time, and the last value set wins.
 */
package com.galdarix.uhome.nebula.base;

import android.content.Context;

import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Nebula模块的公共设置：追加的UA、H5加载视图、SSL错误提示页开关
 */
public class NebulaCommonManager {
    /**
     * compareAndSet on this flag lets exactly one initialize call through, even when several
     * threads race.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;
    private String appendUa;
    private H5LoadingViewProvider loadingViewProvider;
    /**
     * Starts true and no method of this class changes it, so isShowSslTipPage returns true.
     */
    private boolean showSslTipPage = true;

    private NebulaCommonManager() {
    }

    public static NebulaCommonManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 功能描述: 初始化，只有第一次调用生效
     *
     * @param context 上下文
     */
    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().context = context;
        }
    }

    public String getAppendUa() {
        return appendUa;
    }

    public void setAppendUa(String appendUa) {
        this.appendUa = appendUa;
    }

    public void setLoadingViewProvider(H5LoadingViewProvider loadingViewProvider) {
        this.loadingViewProvider = loadingViewProvider;
    }

    /**
     * SSL错误时是否显示不安全提示页的总开关
     */
    public boolean isShowSslTipPage() {
        return showSslTipPage;
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization makes
     * the creation thread-safe without locking.
     */
    private static class Singleton {
        static final NebulaCommonManager INSTANCE = new NebulaCommonManager();
    }
}
