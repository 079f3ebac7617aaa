/*
 * Installer for shadow resources that keeps the parent's success handling, then points the stored
 * resource info at the task's own resource file.
 */
package com.galdarix.uhome.uplus.resource.operate.install;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceProvider;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;

public class ShadowResInstaller extends UpResourceInstaller {

    public ShadowResInstaller(UpResourceRepository repository, UpResourceDirectory directory,
                              UpResourceCallback callback, UpResourceListener listener, UpResourceProcessor processor,
                              UpResourceProvider provider) {
        super(repository, directory, callback, listener, processor, provider);
    }

    @Override
    void updateResInfoWhenSuccess(UpResourceTask task, String resourceFile) {
        // The parent's bookkeeping runs first. The path set next replaces whatever it stored,
        // using the task's file rather than the resourceFile argument.
        super.updateResInfoWhenSuccess(task, resourceFile);
        // The path field is reset after installation success.
        resourceInfo.setPath(task.getResourceFile());

        // Logged at error level with the shadow tag, together with the task file and the argument,
        // so the two paths can be compared.
        UpResourceLog.logger().error("[SHADOW-INFO] " +
                "updateResInfoWhenSuccess task= {} task.getResourceFile()= {} , resourceFile= {}", task, task.getResourceFile(), resourceFile);
    }
}
