/*
 * Runs a scene from an NFC tap and then opens SceneExecuteActivity with its progress log.
 * nfcExecuteScene drops empty ids and repeat taps on the same scene within one second, using the
 * static sceneIdMap of last trigger times. triggerScene calls the TriggerScene use case with a
 * fresh sequence id and builds an error toast on failure. Only when triggering completes does
 * getSceneOperateLog fetch the log, storing the first entry in sceneLog and starting the activity;
 * fetch errors go to queryExecuteStatus, which retries after 500 ms and counts attempts in the
 * shared retryCount.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneOperation;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.TriggerScene;
import com.galdarix.uhome.uplus.smartscene.util.DateUtils;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.HttpException;

/**
 * nfc执行场景
 
 */

public class SceneNfcExecuteHelper {

    static final String TAG = SceneNfcExecuteHelper.class.getCanonicalName();
    /**
     * 场景执行缺少设备或者设备已配网
     */
    private static final String SCENE_CODE_NO_DEVICE_RECONFIG = "LI0015";
    /**
     * 场景前提、动作中存在无效的设备或者设备已删除
     */
    private static final String SCENE_CODE_NO_CONDITION_ACTION_RECONFIG = "LI0012";
    /**
     * Must equal the tab value SceneExecuteActivity checks for its NFC path.
     */
    private static final String SCENE_NFC_EXEC = "nfcExecScene";

    /**
     * Created with the first Context passed to getInstance; later contexts are ignored, and the
     * static field keeps that Context as long as the class stays loaded.
     */
    private static SceneNfcExecuteHelper instance;
    /**
     * Written by a successful fetch and read right after by showExecuteActivity; shared by all
     * scenes.
     */
    private SceneLog sceneLog;
    private Context context;
    /**
     * Shared by every scene. It is reset to 0 after a log is fetched and shown, or when retries run out.
     */
    int retryCount=0;

    private SceneNfcExecuteHelper(Context context) {
        this.context = context;
    }

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized SceneNfcExecuteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SceneNfcExecuteHelper(context);
        }

        return instance;
    }

    /**
     * nfc执行场景
     */
    public void nfcExecuteScene(String familyId, String sceneId) {
        // Calls with an empty family or scene id are dropped without feedback.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(sceneId)) {
            long startTime = System.currentTimeMillis();
            SceneNfcExecuteHelperLogProxy.debug(TAG, "===start==" + startTime);
            // Example: a trigger at 10,000 ms stores 10,000; a tap at 10,800 (gap 800) is skipped,
            // a tap at 11,500 (gap 1,500) runs, and a gap of exactly 1,000 is skipped. Skipped
            // taps do not update the stored time.
            if (sceneIdMap.containsKey(sceneId)
                    && (startTime - sceneIdMap.get(sceneId) > 1000)) {
                //如果HashMap中含有场景ID，则只有在距上次执行的时间差大于1s时才能再次执行
                triggerScene(familyId, sceneId);
            } else if (!sceneIdMap.containsKey(sceneId)) {
                //如果HashMap中不含有当前场景ID，那么可以直接执行
                triggerScene(familyId, sceneId);
            }
        }
    }

    /**
     * Last trigger time per scene id, written only by triggerScene; entries are never removed, so
     * the map grows by one per distinct scene.
     */
    private static HashMap<String, Long> sceneIdMap = new HashMap<>();

    /**
     * 启动场景
     */
    private void triggerScene(String familyId, String sceneId) {
        // Stamped before the request, so the one-second window counts from the trigger start, not
        // from its completion.
        sceneIdMap.put(sceneId, System.currentTimeMillis());
        // The same sequence id is reused for the log fetch and handed to the activity, tying both
        // to this run.
        String triggerSceneSequenceId = DateUtils.getTriggerSceneSequence();
        TriggerScene.RequestValues requestValues = new TriggerScene.RequestValues(familyId,
                sceneId, triggerSceneSequenceId);

        // Emitted values are ignored; the log fetch starts only from the completion callback,
        // which does not run if the trigger fails.
        SceneInjection.provideTriggerScence().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    throwable.printStackTrace();
                    SceneNfcExecuteHelperLogProxy.debug(TAG, "===场景启动异常 ===");
                    // Default message. For example, a SceneCommonException with code LI0015 or
                    // LI0012 picks its specific message, an HttpException with status 429 picks
                    // the system-error message, and any other error keeps this one.
                    int resId = R.string.scene_exec_failed;
                    if (throwable instanceof SceneCommonException) {
                        String code = ((SceneCommonException) throwable).getErrorCode();
                        if (SCENE_CODE_NO_DEVICE_RECONFIG.equals(code)) {
                            resId = R.string.scene_no_device_reconfigure;
                        } else if (SCENE_CODE_NO_CONDITION_ACTION_RECONFIG.equals(code)) {
                            resId = R.string.scene_no_condition_action_reconfigure;
                        }
                    } else if (throwable instanceof HttpException) {
                        int status = ((HttpException) throwable).code();
                        if (status == 429) {
                            resId = R.string.scene_error_system_error;
                        }
                    }
                    new MToast(context, resId);
                }, () -> {
                    SceneNfcExecuteHelperLogProxy.debug(TAG, "===场景启动，执行中 ===");
                    getSceneOperateLog(familyId, sceneId, triggerSceneSequenceId);
                });
    }

    /**
     * 获取场景日志
     */
    final void getSceneOperateLog(String familyId, String sceneId, String sequenceId) {
        // No retry operator here; failures loop back through queryExecuteStatus, which calls this
        // method again.
        GetSceneOperation.RequestValues requestValues = new GetSceneOperation.RequestValues(familyId, sceneId, sequenceId);
        SceneInjection.provideGetSceneOperation().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sceneLogInfo -> {
                            // A successful but null or empty result neither opens the activity nor
                            // retries, and leaves retryCount as it was.
                            if (sceneLogInfo != null && !SceneCommonUtil.isEmpty(sceneLogInfo.getSceneLogs())) {
                                sceneLog = sceneLogInfo.getSceneLogs().get(0);
                                showExecuteActivity(familyId, sceneId, sequenceId);
                                retryCount=0;
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            SceneNfcExecuteHelperLogProxy.error(TAG, "==获取场景进度浮层接口异常===");
                            //异常后重试
                            queryExecuteStatus(familyId, sceneId, sequenceId);
                        });
    }

    // 查询场景执行状态，失败后延迟重试
    private void queryExecuteStatus(String familyId, String sceneId, String sequenceId) {
        // 延迟500毫秒执行
        new Handler().postDelayed(new Runnable() {
            // The Handler binds to the calling thread's looper; because errors are observed on the
            // main thread, the retry runs there after 500 ms.
            @Override
            public void run() {
                // 要执行的任务重新使用此接口查询场景是否完成
                if (++retryCount < 6) {
                    // Pre-increment: the first failure makes retryCount 1, so fetches repeat for
                    // counts 1 to 5, which is at most five retries after the first attempt; the
                    // sixth failure makes it 6 and the helper gives up without a toast.
                    SceneNfcExecuteHelperRetryLogProxy.debug(TAG, "==retryCount==" + retryCount);
                    getSceneOperateLog(familyId, sceneId, sequenceId);
                } else {
                    // Because the counter is shared, failures of different scenes running at once
                    // draw from the same budget.
                    retryCount = 0;
                }
            }
        }, 500);
    }

    /**
     * 显示执行页面
     */
    private void showExecuteActivity(String familyId, String sceneId, String sequenceId){
        // Extra keys and the tab value match what SceneExecuteActivity.getIntentData reads for its
        // NFC path, so it shows the dialog without fetching again.
        Intent intent = new Intent(context, SceneExecuteActivity.class);
        intent.putExtra("sceneLog", sceneLog);
        intent.putExtra("tab", SCENE_NFC_EXEC);
        intent.putExtra("familyId", familyId);
        intent.putExtra("sequenceId", sequenceId);
        intent.putExtra("sceneId", sceneId);

        context.startActivity(intent);
    }
}
