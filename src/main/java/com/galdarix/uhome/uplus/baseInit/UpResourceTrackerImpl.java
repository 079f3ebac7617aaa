/*
 * Reports resource-module events to UpEventTrace: install results, an AB-test hit and download
 * results. Each report is deferred to idle time on the constructing thread's looper. Every report
 * method only enqueues a Runnable. The idle handler installed in the constructor runs one Runnable
 * per idle pass, in FIFO order. Download reports are filtered by resource type, and their nested
 * block, network-change and background-run lists become JSON array strings inside the event map.
 */
package com.galdarix.uhome.uplus.baseInit;

import android.os.Looper;
import android.os.MessageQueue;

import com.galdarix.uhome.uplus.kit.upluskit.helper.NetTypeGetter;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBackgroundRunInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBlockInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadNetInfo;
import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;
import com.galdarix.uhome.uplus.resource.domain.UpResourceReportInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpResourceTrackerImpl implements UpResourceTracker {
    /**
     * Each report method traces under exactly one of these event IDs.
     */
    private static final String AB_TEST_EVENT_ID = "MB17694";
    private static final String INSTALL_RESULT_EVENT_ID = "MB16459";// 资源安装结果统计
    private static final String DOWNLOAD_EVENT_ID = "MB18015";// 下载结果统计


    /**
     * The queue is concurrent, so report methods may run on any thread while the looper thread
     * polls.
     */
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public UpResourceTrackerImpl() {
        // Returning true keeps the handler installed. With two reports queued, one idle pass sends
        // the first and the next pass sends the second.
        MessageQueue.IdleHandler idleHandler = () -> {
            if (!queue.isEmpty()) {
                Runnable poll = queue.poll();
                if (poll != null) {
                    poll.run();
                }
            }
            return true;
        };
        // Binds the handler to the looper of the thread that constructs the tracker, so that
        // thread must have a Looper.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void reportInstallResult(final UpResourceReportInfo params) {
        // Only name, version and type are sent. The getters are read when the idle handler runs,
        // not at call time.
        queue.offer(()->{

            HashMap<String, Object> map = new HashMap<>();
            map.put("res_name", params.getResName());
            map.put("res_version", params.getResVersion());
            map.put("res_type", params.getResType());
            UpResourceLog.logger().info("UpResourceTrackerImpl:{}", map);
            UpEventTrace.trace(INSTALL_RESULT_EVENT_ID, map);

        });
    }

    @Override
    public void reportABTestTrack(final  UpResourceReportInfo params) {
        // params is not read; the event is sent with no attributes.
        queue.offer(()->{

            UpEventTrace.trace(AB_TEST_EVENT_ID);
            UpResourceLog.logger().info("UpResourceReportInfo reportABTestTrack MB17694");

        });
    }

    @Override
    public void reportResDownloadTrack(final  UpResourceReportInfo params) {

        // The null check sits inside the Runnable, so a null report is still queued and is dropped
        // only when it runs.
        queue.offer(()->{

            if (params == null) {
                return ;
            }
            try {
                HashMap<String, Object> map = new HashMap<>();

                String resType = params.getResType();
                // A type equal to the MPAAS, SHADOW or OTHER text passes. Any other type, null
                // included, returns before anything is traced.
                if (!(UpResourceType.MPAAS.getText().equals(resType)
                        || UpResourceType.SHADOW.getText().equals(resType)
                        || UpResourceType.OTHER.getText().equals(resType))) {
                    // 只统计mpaas、shadow和other类型的下载，其他不统计
                    return;
                }
                // The network type is read only when the privacy flag is set; otherwise an empty
                // string is sent.
                boolean privacyAgree = UpResourceInjection.getInstance().getPrivacyAgree();

                map.put("res_name", params.getResName());
                map.put("res_version", params.getResVersion());
                map.put("res_type", resType);
                // Duration and retry count are turned into strings, while value and result go in
                // as the getters return them.
                map.put("time_length", String.valueOf(params.getDownloadTimeLength()));
                map.put("value", params.getFileSize());
                map.put("reTryCount", String.valueOf(params.getRetryCount()));
                map.put("result", params.getDownloadResult());
                map.put("net", privacyAgree ? NetTypeGetter.getNetWorkType() : "");
                map.put("user_id", params.getUserId());
                // The boolean is sent as the literal string "true" or "false".
                map.put("showDialog", params.isShowDialog() ? "true" : "false");
                map.put("resourceIP", params.getResourceIP());

                // 下载块信息
                if (params.getUpDownloadBlockInfos() != null) {
                    // Null entries are skipped. A null list and an empty list both give "[]", so
                    // the key is always present.
                    JSONArray mJSONArray = new JSONArray();
                    List<UpDownloadBlockInfo> list = params.getUpDownloadBlockInfos();
                    for (UpDownloadBlockInfo bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        // Android's JSONObject.put removes the key for a null object value, so a
                        // null field is left out of that block's object.
                        JSONObject jo = new JSONObject();
                        jo.put("blockStartTime", bean.getBlockStartTime());
                        jo.put("blockEndTime", bean.getBlockEndTime());
                        jo.put("blockSize", bean.getBlockSize());
                        jo.put("blockResult", bean.isBlockResult());
                        jo.put("blockFailedReason", bean.getBlockFailedReason());
                        mJSONArray.put(jo);
                    }
                    map.put("downloadBlockInfos", mJSONArray.toString());
                } else {
                    map.put("downloadBlockInfos", new JSONArray().toString());
                }

                // 下载过程中网络变更信息
                if (params.getUpDownloadNetInfos() != null) {
                    // Same rules as the block list: null entries are skipped, and a null list is
                    // sent as "[]".
                    JSONArray mJSONArray = new JSONArray();
                    List<UpDownloadNetInfo> list = params.getUpDownloadNetInfos();
                    for (UpDownloadNetInfo bean1 : list) {
                        if (bean1 == null) {
                            continue;
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("deviceIP", bean1.getDeviceIP());
                        jo.put("netStateTime", bean1.getNetStateTime());
                        mJSONArray.put(jo);
                    }
                    map.put("downloadNetInfos", mJSONArray.toString());
                } else {
                    map.put("downloadNetInfos", new JSONArray().toString());
                }

                // app是否处于后台下载
                if (params.getUpDownloadBackgroundRunInfos() != null) {
                    // Same rules again: null entries are skipped, and a null list is sent as "[]".
                    JSONArray mJSONArray = new JSONArray();
                    List<UpDownloadBackgroundRunInfo> list = params.getUpDownloadBackgroundRunInfos();
                    for (UpDownloadBackgroundRunInfo bean2 : list) {
                        if (bean2 == null) {
                            continue;
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("ifBackgroundRun", bean2.isIfBackgroundRun());
                        jo.put("backgroundRunTime", bean2.getBackgroundRunTime());
                        mJSONArray.put(jo);
                    }
                    map.put("downloadBackgroundRunInfos", mJSONArray.toString());
                } else {
                    map.put("downloadBackgroundRunInfos", new JSONArray().toString());
                }
                UpResourceLog.logger().info("UpResourceReportInfo reportResDownloadTrack :{}", map);
                UpEventTrace.trace(DOWNLOAD_EVENT_ID, map);
            } catch (Exception e) {
                UpResourceLog.logger().error("reportResDownloadTrack fail exception:",e);
            }


        });

    }
}
