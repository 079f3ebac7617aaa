/*
 * Task whose run copies its configured assets node through BaseCopyTask's doCopyTask and may copy
 * a second node on top. It then reports the outcome to the callback. The whole sequence holds the
 * callback's monitor, so tasks sharing one callback copy and notify one at a time.
 */
package com.galdarix.ai.uaikit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.ai.uaikit.UaiErrorCode;
import com.galdarix.ai.uaikit.callback.IUaiCallback;

import java.io.IOException;

/**
 * @Description: VAD文件复制
 */

public class VadPrepareTask extends BaseCopyTask {
    public static final String DEFAULT_VAD_NODE = "vad";
    public static final int DEFAULT_VERSION = 1;
    private static final UaiLog log = UaiLog.getLogger("VadPrepareTask");
    private String extraVadNode;

    /**
     * Uses the default "vad" node with no extra node, so run skips the second copy.
     */
    public VadPrepareTask(Context context, int preAssetsTaskVersion, String assetsTasks, IUaiCallback callback) {
        super(context, DEFAULT_VAD_NODE, preAssetsTaskVersion, assetsTasks, callback);
    }

    public VadPrepareTask(Context context, String node, int preAssetsTaskVersion, String assetsTasks, String extraVadNode, IUaiCallback callback) {
        super(context, node, preAssetsTaskVersion, assetsTasks, callback);
        this.extraVadNode = extraVadNode;
    }

    @Override
    public void run() {
        log.d("VadPrepareTask form " + assetsNode + " to " + aimFolder + " start ");
        synchronized (callback) {
            boolean doCopyTask = doCopyTask();
            // The extra node is copied only after the main copy succeeded, and its failure or
            // IOException is only logged; the reported code (0 for success, 14 for failure)
            // depends on doCopyTask alone.
            if (doCopyTask && !TextUtils.isEmpty(extraVadNode)) {
                try {
                    log.d("Update from " + extraVadNode);
                    if (!copyAssetsNode(extraVadNode)) {
                        log.e("Copy extra " + extraVadNode + " file failed");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (doCopyTask) {
                callback.onCallback(UaiErrorCode.create(0, "文件拷贝成功"));
            } else {
                callback.onCallback(UaiErrorCode.create(14, "文件拷贝失败"));
            }
        }
    }
}
