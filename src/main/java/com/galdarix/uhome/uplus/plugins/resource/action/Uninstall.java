/*
 * Implements the uninstall action in the same shape as install. execute creates an operation
 * callback tied to the container context, takes the plugin description from the subclass, and
 * calls the delegate's uninstall. The callback converts the delegate's result with
 * createOperateJsonResult. It then reports that JSON, the success flag and the captured container
 * context to the inherited callback.
 */
package com.galdarix.uhome.uplus.plugins.resource.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.plugins.resource.UpResourceOperateResult;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePluginInfo;

import org.json.JSONObject;

/**
 * 卸载资源
 *
 * @param <Arguments>        action 参数（从外部传入）
 * @param <ContainerContext> 容器上下文
 */
public abstract class Uninstall<Arguments, ContainerContext> extends UpResourcePluginAction<Arguments, ContainerContext> {

    /**
     * Subclasses supply the plugin description decoded from their arguments.
     */
    protected abstract UpResourcePluginInfo getUpResourcePluginInfo(Arguments arguments);

    public static final String ACTION = "uninstall";

    /**
     * 插件 Action 执行操作
     *
     * @param arguments
     * @param containerContext
     */
    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        // ExtraData resolves to UpResourceOperateResult here, the type delegate.uninstall takes.
        UpBaseCallback<UpResourceOperateResult> baseCallback = createBaseCallback(containerContext);
        UpResourcePluginInfo pluginInfo = getUpResourcePluginInfo(arguments);
        delegate.uninstall(pluginInfo, baseCallback);
    }

    @Override
    protected <ExtraData> UpBaseCallback<ExtraData> createBaseCallback(ContainerContext containerContext) {
        return new UpBaseCallback<ExtraData>() {
            @Override
            public void onResult(UpBaseResult<ExtraData> result) {
                //以下为 Container 层逻辑，需提供插件SDK 完整的JavaScript JSON对象
                JSONObject jsonObject = UpResourceHelper.createOperateJsonResult(result);
                // The success flag is passed separately, straight from the result.
                callback.onResult(result.isSuccessful(), jsonObject, containerContext);
            }
        };
    }


    public Uninstall() {
        super(Uninstall.ACTION);
    }
}
