/*
 * Carries out each UPlusKit step using the application and environment fixed at construction. The
 * log, storage, cloud, user domain, resource and common steps go through run, which calls an
 * initializer's init and logs how long it took under its INIT_KEY. The vdn, page trace and push
 * steps call their components' initialize directly and log only completion. Each call builds a new
 * initializer, so calling a step twice runs it twice.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.common.UPlusKitCommonInit;
import com.galdarix.uhome.uplus.kit.upluskit.common.UPlusKitCommonInitParam;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudInit;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogInit;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceInit;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageInit;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainInit;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uppush.UpPushInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * UPlusKit 的实现: 把每个组件的初始化交给对应的 UPlusKitInit, 并带上创建时的环境.
 */
public class UPlusKitManager implements UPlusKit {

    private final Application application;
    private final UPlusKitEnvironment environment;

    public UPlusKitManager(Application application, UPlusKitEnvironment environment) {
        this.application = application;
        // A null environment becomes UNKNOWN, so initializers always receive a non-null value.
        this.environment = environment == null ? UPlusKitEnvironment.UNKNOWN : environment;
    }

    public UPlusKitEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public void initUpLog(UPlusKitUpLogParam param) {
        run(UPlusKitUpLogInit.INIT_KEY, new UPlusKitUpLogInit(), param);
    }

    @Override
    public void initStorage(UPlusKitStorageParam param) {
        run(UPlusKitStorageInit.INIT_KEY, new UPlusKitStorageInit(), param);
    }

    @Override
    public void initUpCloud(UPlusKitUpCloudParam param) {
        run(UPlusKitUpCloudInit.INIT_KEY, new UPlusKitUpCloudInit(), param);
    }

    @Override
    public void initUpUserDomain(UPlusKitUpUserDomainParam param) {
        run(UPlusKitUpUserDomainInit.INIT_KEY, new UPlusKitUpUserDomainInit(), param);
    }

    @Override
    public void initUpResource(UPlusKitResourceParam param) {
        run(UPlusKitResourceInit.INIT_KEY, new UPlusKitResourceInit(), param);
    }

    @Override
    public void initUpVdn(UPlusKitUpVdnParam param) {
        VirtualDomain.initialize(application);
        // A null param leaves the default launcher setting untouched; only a param whose
        // isRemoveDefaultLauncher is true turns the launcher off.
        if (param != null && param.isRemoveDefaultLauncher()) {
            VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(false);
        }
        UPlusKitLog.logger().info("UPlusKit init up_vdn finished");
    }

    @Override
    public void initPageTrace(UPlusKitPageTraceParam param) {
        // Without a param or an uploader, page trace is initialized with the application alone.
        if (param != null && param.getUploader() != null) {
            PageTraceInjection.initialize(application, param.getUploader());
        } else {
            PageTraceInjection.initialize(application);
        }
        UPlusKitLog.logger().info("UPlusKit init page_trace finished");
    }

    @Override
    public void initUpPush() {
        UpPushInjection.initialize(application);
        UPlusKitLog.logger().info("UPlusKit init up_push finished");
    }

    @Override
    public void initCommon() {
        // Common init takes no caller-supplied options, so a fresh default param is built on each
        // call.
        run(UPlusKitCommonInit.INIT_KEY, new UPlusKitCommonInit(), new UPlusKitCommonInitParam());
    }

    /**
     * The type parameter P ties each initializer to its own param type, so the compiler rejects
     * another component's param being passed to a step.
     */
    private <P> void run(String key, com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit<P> init, P param) {
        // Elapsed time is measured with currentTimeMillis around init only; for example, a start
        // of 1000 and an end of 1042 logs 42 ms.
        long start = System.currentTimeMillis();
        // If init throws, the exception escapes and the finished line is not logged.
        init.init(application, environment, param);
        UPlusKitLog.logger().info("UPlusKit init {} finished in {} ms", key, System.currentTimeMillis() - start);
    }
}
