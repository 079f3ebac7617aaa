/*
 * Runs a resource-processing step that installs a downloaded shadow plugin. process returns
 * success at once for any task whose type is not shadow. Otherwise it asks ShadowPluginHandler to
 * install the task's download file. A blank install path, which includes the case where no handler
 * was given, ends in a failure result. On success the install path replaces the task's resource
 * file. The numeric states passed to setState are read back by the base class through
 * getErrorCodeFromState and isSuccessful. In this method, 10 goes with success results and 11 with
 * failure.
 */
package com.galdarix.uhome.uplus.resource.process.shadow;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessorBase;

public class UpShadowPreLauncher extends UpResourceProcessorBase {

    private static final String TAG = "UpShadowPreLauncher";

    String PLUGIN_SUCCESS_PROMPT = "处理插件成功";
    String PLUGIN_FAILURE_PROMPT = "处理插件失败";

    private ShadowPluginHandler shadowPluginHandler;

    public UpShadowPreLauncher(FileDelegate delegate, ShadowPluginHandler shadowPluginHandler) {
        super(delegate);
        this.shadowPluginHandler = shadowPluginHandler;
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {

        // This state is set before any branch, so it is in place even for the early returns below.
        setState(2);

        //不是shadow类型，直接忽略处理成功
        if (!UpResourceHelper.equals(task.getResourceInfo().getType(), UpResourceType.SHADOW.getText())) {
            setState(10);

            return new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, task.getResourceInfo(), PLUGIN_SUCCESS_PROMPT);
        }

        String installPath = null;
        if (null != shadowPluginHandler) {
            installPath = shadowPluginHandler.installPlugin(task.getDownloadFile(), task.getResourceInfo());
        }

        // A null or blank path from the handler counts as a failed install.
        boolean installSuccess = !UpResourceHelper.isBlank(installPath);

        UpResourceLog.logger().error("[SHADOW-INFO]UpShadowPreLauncher install installSuccess ={} task={} installedPath=  {} shadowPluginHandler ={}", installSuccess, task, installPath,shadowPluginHandler);

        if (!installSuccess) {
            setState(11);

            return new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, task.getResourceInfo(), PLUGIN_FAILURE_PROMPT);
        }

        // From here on the task refers to the installed plugin location instead of the downloaded
        // file.
        task.setResourceFile(installPath);

        setState(10);

        // The error code and message come from the base class state just set to 10, not from a
        // fixed success value.
        UpResourceResult.ErrorCode errorCode = getErrorCodeFromState();
        String message = isSuccessful() ? PLUGIN_SUCCESS_PROMPT : PLUGIN_FAILURE_PROMPT;

        return new UpResourceResult<>(errorCode, task.getResourceInfo(), message);
    }

}
