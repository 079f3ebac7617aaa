/*
 * Chains processing steps into one processor. The Builder collects steps in order and skips nulls.
 * process runs the steps one by one on the calling thread, passing each the same task, prompter
 * and listener.
 */
package com.galdarix.uhome.uplus.resource.process;

import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按加入顺序执行各步骤; 某一步未成功或任务被取消时停止, 返回该步的结果。
 */
public class UpResourceProcessPipeline implements UpResourceProcessor {

    private final List<UpResourceProcessor> processors;

    private UpResourceProcessPipeline(List<UpResourceProcessor> processors) {
        // Copied and wrapped, so later Builder changes cannot alter a built pipeline.
        this.processors = Collections.unmodifiableList(new ArrayList<>(processors));
    }

    @Override
    public String name() {
        return "UpResourceProcessPipeline";
    }

    @Override
    public UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener) {
        // An empty pipeline returns this SUCCESS result with an empty message.
        UpResourceResult<UpResourceInfo> result = new UpResourceResult<>(UpResourceResult.ErrorCode.SUCCESS, task.getResourceInfo(), "");
        for (UpResourceProcessor processor : processors) {
            // Cancellation is checked only before each step; a cancel during the last step is not
            // seen here and is left to the caller.
            if (task.isCancelled()) {
                return new UpResourceResult<>(UpResourceResult.ErrorCode.CANCEL, task.getResourceInfo(), "任务已取消");
            }
            result = processor.process(task, prompter, listener);
            UpResourceLog.logger().info("{} -> {}", processor.name(), result);
            // A null or unsuccessful step result is returned unchanged, null included, and later
            // steps are skipped; for example, a failing second of three steps returns its result
            // and the third never runs.
            if (result == null || !result.isSuccessful()) {
                return result;
            }
        }
        return result;
    }

    public static class Builder {
        private final List<UpResourceProcessor> processors = new ArrayList<>();

        public Builder add(UpResourceProcessor processor) {
            if (processor != null) {
                processors.add(processor);
            }
            return this;
        }

        public UpResourceProcessPipeline build() {
            return new UpResourceProcessPipeline(processors);
        }
    }
}
