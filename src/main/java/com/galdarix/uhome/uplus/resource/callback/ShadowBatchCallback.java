/*
 * Gathers the per-resource outcomes of a batch upgrade and reports one combined list result to the
 * wrapped callback once as many distinct results as the expected total have arrived. Each result
 * is forwarded at once, stored under its resource, and then checkDone compares the count. Progress
 * and fetch notifications pass straight through, and prompts are resumed automatically. An INVALID
 * result short-circuits with an empty INVALID list result instead of being stored.
 */
package com.galdarix.uhome.uplus.resource.callback;

import com.galdarix.uhome.uplus.resource.ShadowListDetailCallBack;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总批量升级中各资源的结果，全部返回后回调最终列表结果
 */
public class ShadowBatchCallback implements UpResourceCallback, UpResourceListener {

    /**
     * Keyed by the resource each result carries. Insertion order keeps the success and failure
     * lists in arrival order, and a result for a key already present replaces the old one without
     * raising the count.
     */
    private final Map<UpResourceInfo, UpResourceResult<UpResourceInfo>> results = new LinkedHashMap<>();
    private int totalSize;
    private ShadowListDetailCallBack finalListCallback;

    public ShadowBatchCallback(ShadowListDetailCallBack finalListCallback, int totalSize) {
        this.finalListCallback = finalListCallback;
        this.totalSize = totalSize;
    }

    @Override
    public void onPrompt(UpResourcePrompter.PromptAction promptAction) {
        // Resumes every prompt unconditionally, so the batch never waits for user input.
        promptAction.resume();
    }

    public void onFetchResInfoListComplete(UpResourceResult<List<UpResourceInfo>> result) {
        if (finalListCallback != null) {
            finalListCallback.onFetchResInfoListComplete(result);
        }
    }

    @Override
    public void onResult(UpResourceResult<UpResourceInfo> result) {
        // INVALID is reported right away as an empty INVALID list plus a false aggregate with two
        // empty lists. The result is not stored, so it does not count toward totalSize.
        if (UpResourceResult.ErrorCode.INVALID == result.getErrorCode()) {
            UpResourceResult<List<UpResourceInfo>> listUpResourceResult = new UpResourceResult<>(UpResourceResult.ErrorCode.INVALID, new ArrayList<>(), "");
            if (finalListCallback != null) {
                finalListCallback.onResult(listUpResourceResult);
                finalListCallback.onResult(false, new ArrayList<>(), new ArrayList<>());
            }
            return;
        }
        if (finalListCallback != null) {
            finalListCallback.onEachResourceResult(result);
        }
        // Map access is guarded by the map's own monitor, the same one checkDone holds while it
        // counts and reduces.
        synchronized (results) {
            results.put(result.getExtraData(), result);
        }
        checkDone();
    }

    private void checkDone() {
        synchronized (results) {
            // Reduces only when the number of stored results equals totalSize exactly.
            if (results.size() != totalSize) {
                return;
            }
            // reduce
            boolean partialSuccess = false;
            List<UpResourceInfo> successList = new ArrayList<>();
            List<UpResourceInfo> failedList = new ArrayList<>();
            // One success is enough for the batch: with three results of which one succeeded, this
            // reports SUCCESS with a one-item success list and a two-item failed list, and only
            // all failures give FAILURE.
            for (UpResourceResult<UpResourceInfo> result : results.values()) {
                if (result.isSuccessful()) {
                    partialSuccess = true;
                    successList.add(result.getExtraData());
                } else {
                    failedList.add(result.getExtraData());
                }
            }
            // result, success if partial is successful
            UpResourceResult<List<UpResourceInfo>> listUpResourceResult = new UpResourceResult<>(partialSuccess ? UpResourceResult.ErrorCode.SUCCESS : UpResourceResult.ErrorCode.FAILURE, successList, "");
            if (finalListCallback != null) {
                finalListCallback.onResult(listUpResourceResult);
                finalListCallback.onResult(partialSuccess, successList, failedList);
            }
        }
    }

    @Override
    public void onProgressChanged(UpResourceInfo resourceInfo, String message, int percent) {
        if (finalListCallback != null) {
            // The progress message is dropped; only the resource and percent are forwarded.
            finalListCallback.onEachResDownloadProgressChanged(resourceInfo, percent);
        }
    }
}
