/*
 * Installs shadow-plugin resources by building a three-stage pipeline (download, MD5 validation,
 * shadow pre-launch) and handing it, wrapped in a ShadowResInstaller, to the task manager. The
 * pre-launch stage gets its plugin handler from the resource provider only when that provider is a
 * ShadowResourceProvider; otherwise it receives null. The repository, directory, file delegate,
 * task manager and provider used here are all inherited from UpResourceInstallDelegate.
 */
package com.galdarix.uhome.uplus.resource.delegate.install.impl;

import com.galdarix.uhome.uplus.resource.ShadowResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.UpResourceTaskMan;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadDelegate;
import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.install.ShadowResInstaller;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessPipeline;
import com.galdarix.uhome.uplus.resource.process.shadow.UpShadowPreLauncher;
import com.galdarix.uhome.uplus.resource.process.validate.UpResourceValidator;

import java.util.concurrent.atomic.AtomicInteger;

public class ShadowResInstallDelegate extends UpResourceInstallDelegate {

    public ShadowResInstallDelegate(UpResourceDirectory directory, UpResourceRepository repository, FileDelegate fileDelegate, TimeDelegate timeDelegate, ConnectionDelegate connectionDelegate, UpDownloadDelegate downloadDelegate, AtomicInteger taskCounter, UpResourceTaskMan taskMan, UpResourceProvider resourceProvider,
            UpResourceScheduler resourceScheduler) {
        super(directory, repository, fileDelegate, timeDelegate, connectionDelegate, downloadDelegate, taskCounter, taskMan, resourceProvider, resourceScheduler);
    }

    @Override
    public String install(UpResourceInfo res, UpResourceCallback callback, UpResourceListener listener) {
        // A null resource is rejected at once: the callback gets an INVALID result and null is
        // returned. The callback is invoked directly, so it must be non-null here.
        if (res == null) {
            callback.onResult(new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, null, "安装的资源不能为NULL"));
            return null;
        } else {
            // The pipeline is built anew for each call from this resource's link, which is passed
            // to the download stage.
            UpResourceProcessPipeline pipeline = getUpResourceProcessPipeline(res.getLink());
            ShadowResInstaller installer = new ShadowResInstaller(repository, directory, callback, listener, pipeline, resourceProvider);
            // The installer goes to the task manager together with the callback and listener, and
            // the task manager's return value becomes this method's result.
            return taskMan.createOrListen(res, installer, callback, listener);
        }
    }

    @Override
    protected UpResourceProcessPipeline getUpResourceProcessPipeline(String link) {
        // Stages are added in order: download, MD5 check, then shadow pre-launch. The validator
        // and pre-launcher share the inherited file delegate.
        return new UpResourceProcessPipeline.Builder().add(getDownloadProcessor(link))
                .add(new UpResourceValidator(fileDelegate, "MD5"))
                .add(new UpShadowPreLauncher(fileDelegate, getShadowHandle())).build();
    }

    private ShadowPluginHandler getShadowHandle() {
        // Only a ShadowResourceProvider exposes a plugin handler; any other provider yields null,
        // which is passed unchanged to UpShadowPreLauncher.
        if (resourceProvider instanceof ShadowResourceProvider) {
            return ((ShadowResourceProvider) resourceProvider).getShadowPluginHandler();
        }
        return null;
    }

}
