/*
 * Fans one operation's results, prompts and progress out to every caller that has joined it. The
 * constructor registers the first caller and listen adds later ones. Subclasses pass the protected
 * callback and listener fields into their work, so each event reaches every registered party.
 * Subclasses build the task in createTask and then run it in operate.
 */
package com.galdarix.uhome.uplus.resource.operate;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对一个资源执行的操作(如安装)。由 UpResourceTaskMan 建立任务并执行; 同一资源的后来者经 listen
 * 加入, 与发起者一起收到进度、提示与结果。
 */
public abstract class UpResourceOperator {

    /**
     * Copy-on-write lists let listen add a party while a broadcast is iterating; the running loop
     * keeps its snapshot, so a newcomer only gets later events.
     */
    private final List<UpResourceCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<UpResourceListener> listeners = new CopyOnWriteArrayList<>();

    protected final UpResourceCallback callback = new UpResourceCallback() {
        // Each callback's exception is logged and swallowed, so one failing caller does not keep
        // the result from the others. onPrompt and the progress listener do not catch, so a throw
        // there ends that loop early.
        @Override
        public void onResult(UpResourceResult<UpResourceInfo> result) {
            for (UpResourceCallback item : callbacks) {
                try {
                    item.onResult(result);
                } catch (Exception e) {
                    UpResourceLog.logger().warn("onResult failed", e);
                }
            }
        }

        @Override
        public void onPrompt(UpResourcePrompter.PromptAction action) {
            for (UpResourceCallback item : callbacks) {
                item.onPrompt(action);
            }
        }
    };

    protected final UpResourceListener listener = new UpResourceListener() {
        @Override
        public void onProgressChanged(UpResourceInfo info, String schemeKey, int progress) {
            for (UpResourceListener item : listeners) {
                item.onProgressChanged(info, schemeKey, progress);
            }
        }
    };

    protected UpResourceOperator(UpResourceCallback callback, UpResourceListener listener) {
        listen(callback, listener);
    }

    /**
     * Nulls are ignored and a party already present (by equals) is not added twice, so repeated
     * joins by the same caller still give one delivery per event.
     */
    public void listen(UpResourceCallback callback, UpResourceListener listener) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 为该资源建立任务(任务 id 与下载文件)。
     */
    public abstract UpResourceTask createTask(UpResourceInfo info);

    /**
     * 在任务线程上执行操作, 结果经 callback 返回。
     */
    public abstract void operate(UpResourceTask task);
}
