/*
 * Implements the updateCommonResList action. execute prepares a callback bound to the container
 * context, reads the resource type through the subclass, and asks the delegate to update the
 * common resource list for that type. The overridden factory makes the callback turn the returned
 * list into resource JSON via createResourceJsonResult. It then delivers that JSON, the success
 * flag and the captured context to the inherited callback.
 */
package com.galdarix.uhome.uplus.plugins.resource.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePluginInfo;

import org.json.JSONObject;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * 更新资源列表
 *
 * @param <Arguments>        action 参数（从外部传入）
 * @param <ContainerContext> 容器上下文
 */
public abstract class UpdateCommonResList<Arguments, ContainerContext> extends UpResourcePluginAction<Arguments, ContainerContext> {

    /**
     * Subclasses extract the resource type string from the incoming arguments.
     */
    protected abstract String getType(Arguments arguments);

    public static final String ACTION = "updateCommonResList";

    /**
     * 插件 Action 执行操作
     *
     * @param arguments
     * @param containerContext
     */
    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        // ExtraData is inferred as List<UpResourceInfo>, the type
        // delegate.updateCommonResList accepts.
        UpBaseCallback<List<UpResourceInfo>> baseCallback = createBaseCallback(containerContext);
        String type = getType(arguments);
        delegate.updateCommonResList(type, baseCallback);
    }

    @Override
    protected <ExtraData> UpBaseCallback<ExtraData> createBaseCallback(ContainerContext containerContext) {
        // Each execute gets a fresh callback capturing its own containerContext, so concurrent
        // updates answer the right container.
        return new UpBaseCallback<ExtraData>() {
            @Override
            public void onResult(UpBaseResult<ExtraData> result) {
                //以下为 Container 层逻辑，需提供插件SDK 完整的JavaScript JSON对象
                JSONObject jsonObject = UpResourceHelper.createResourceJsonResult(result);
                // Success is reported from the result, alongside the converted JSON.
                callback.onResult(result.isSuccessful(), jsonObject, containerContext);
            }
        };
    }

    public UpdateCommonResList() {
        super(UpdateCommonResList.ACTION);
    }
}
