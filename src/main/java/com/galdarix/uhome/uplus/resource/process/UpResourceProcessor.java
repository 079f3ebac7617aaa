/*
 * One step of resource processing. It takes the task, a prompter for questions during the step and
 * a progress listener, and returns a result whose success decides whether a pipeline continues.
 */
package com.galdarix.uhome.uplus.resource.process;

import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

/**
 * 安装流程中的一步(下载、校验、解压、预置、插件预装等), 在任务线程上同步执行。
 */
public interface UpResourceProcessor {

    String name();

    UpResourceResult<UpResourceInfo> process(UpResourceTask task, UpResourcePrompter prompter, UpResourceListener listener);
}
