package com.galdarix.uhome.uplus.plugins.resource.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * 取消下载
 *
 * @param <Arguments>        action 参数（从外部传入）
 * @param <ContainerContext> 容器上下文
 */
public abstract class CancelDownload<Arguments, ContainerContext> extends UpResourcePluginAction<Arguments,ContainerContext>  {

    /**
     * 获取任务 ID
     * @param arguments
     * @return
     */
    protected abstract String getTaskId(Arguments arguments);

    /**
     * Action name handed to the base constructor. Its behaviour matches Cancel; only the name
     * callers use differs.
     */
    public static final String ACTION = "cancelDownload";

    /**
     * 插件 Action 执行操作
     * @param arguments
     * @param containerContext
     */
    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback<String> baseCallback = createBaseCallback(containerContext);
        String taskId = getTaskId(arguments);
        // Both cancel actions end here with the task ID taken from the arguments. The outcome is
        // reported through baseCallback, not a return value.
        delegate.cancel(taskId, baseCallback);
    }

    /**
     * Subclasses only supply getTaskId; the action name is fixed.
     */
    public CancelDownload() {
        super(CancelDownload.ACTION);
    }
}
