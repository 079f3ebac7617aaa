/*
 * Decides, from the intent's "tab" extra read once in onCreate, which scene log to show in a
 * non-cancelable SceneExecuteDialog. The two virtual tabs load a sample log from bundled asset
 * JSON. The manual-trigger tab fetches the log from the server using familyId, sceneId and
 * sequenceId while a progress dialog is up. The NFC tab receives a log already fetched by
 * SceneNfcExecuteHelper. The network subscription is kept in sceneLogDisposable so onDestroy can
 * stop it, an empty or failed fetch finishes the activity, and a missing or unknown tab leads to
 * no further action.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;
import com.galdarix.uhome.uplus.smartscene.data.net.dto.SceneLogDto;
import com.galdarix.uhome.uplus.smartscene.data.net.request.GetSceneOperationLogRequest;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLogInfo;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneOperation;
import com.galdarix.uhome.uplus.smartscene.presentation.execute.view.SceneExecuteDialog;
import com.galdarix.uhome.uplus.smartscene.util.ReadAssetsJsonUtil;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.util.RetryWithDelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：场景执行
 *
 **/
public class SceneExecuteActivity extends Activity {
    private static final String TAG = SceneExecuteActivity.class.getName();

    /**
     * Non-null only while this activity holds a shown progress dialog; showLoadingDialog creates
     * it once and dismissLoadingDialog clears it.
     */
    private MProgressDialog loadingDialog;

    /**
     * Only the manual-trigger fetch assigns this, so it stays null on the other paths.
     */
    private Disposable sceneLogDisposable;

    /**
     * Values of the "tab" extra matched in getIntentData; the NFC value must equal the one
     * SceneNfcExecuteHelper puts in its intent.
     */
    private static final String SCENE_MANUAL_VIRTUAL = "triggerManualVirtual";
    private static final String SCENE_PLATFORM_VIRTUAL = "triggerPlatformVirtual";
    private static final String SCENE_TRIGGER_MANUAL = "triggerManual";
    private static final String SCENE_NFC_EXEC = "nfcExecScene";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending retries and keeps the success or error callback from finishing
        // or showing a dialog on a destroyed activity.
        if (sceneLogDisposable != null) {
            sceneLogDisposable.dispose();
            sceneLogDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * 获取传递的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra gives null, which matches no branch, so nothing is shown and the
        // activity is not finished.
        String tab = intent.getStringExtra("tab");

        // Both virtual tabs read local sample data and pass a null request to the dialog; SWITCH
        // selects one asset file and TRIGGER the other.
        if (TextUtils.equals(SCENE_MANUAL_VIRTUAL, tab)) {
            //智能调温执行
            getImitateSceneOperateLog(Scene.Type.SWITCH);
        } else if (TextUtils.equals(SCENE_PLATFORM_VIRTUAL, tab)) {
            //到家场景执行
            getImitateSceneOperateLog(Scene.Type.TRIGGER);
        } else if (TextUtils.equals(SCENE_TRIGGER_MANUAL, tab)) {
            String familyId = intent.getStringExtra("familyId");
            String sequenceId = intent.getStringExtra("sequenceId");
            String sceneId = intent.getStringExtra("sceneId");

            getSceneOperateLog(familyId, sceneId, sequenceId);
        } else if (TextUtils.equals(SCENE_NFC_EXEC, tab)) {
            String familyId = intent.getStringExtra("familyId");
            String sceneId = intent.getStringExtra("sceneId");
            String sequenceId = intent.getStringExtra("sequenceId");

            // No fetch here: the helper already fetched the log and passed it as a Serializable
            // extra, and the ids are rebuilt into the request the dialog receives.
            SceneLog sceneLog = (SceneLog) intent.getSerializableExtra("sceneLog");
            GetSceneOperationLogRequest getSceneOperationLogRequest = new GetSceneOperationLogRequest(
                    familyId, sceneId, sequenceId);
            showExecuteDialog(sceneLog, getSceneOperationLogRequest);
        }
    }

    /**
     * 获取场景执行日志
     */
    private void getSceneOperateLog(String familyId, String sceneId, String sequenceId) {
        // The progress dialog appears before subscribing, and both callbacks dismiss it.
        showLoadingDialog();
        GetSceneOperation.RequestValues requestValues = new GetSceneOperation.RequestValues(familyId, sceneId, sequenceId);
        // Work runs on the io scheduler and results arrive on the main thread; retryWhen
        // resubscribes the whole upstream as RetryWithDelay decides, and the error callback runs
        // only once it passes an error on.
        sceneLogDisposable = SceneInjection.provideGetSceneOperation().executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, 1)) //重试3次
                .subscribe(sceneLogInfo -> {
                            SceneExecuteActivityLogProxy.logInfo(TAG, "getSceneOperateLog: sceneLogInfo = " + sceneLogInfo);
                            // Only the first log in the list is shown; a null result or empty list
                            // closes the activity because there is nothing to display.
                            if (sceneLogInfo != null && !SceneCommonUtil.isEmpty(sceneLogInfo.getSceneLogs())) {
                                SceneLog sceneLog = sceneLogInfo.getSceneLogs().get(0);
                                GetSceneOperationLogRequest getSceneOperationLogRequest = new GetSceneOperationLogRequest(
                                        familyId, sceneId, sequenceId);
                                showExecuteDialog(sceneLog, getSceneOperationLogRequest);
                            } else {
                                SceneExecuteActivityLogProxy.logInfo(TAG, "getSceneOperation data is null");
                                finish();
                            }
                            // Dismissed after the dialog is shown or finish is requested, so the
                            // spinner covers the whole fetch.
                            dismissLoadingDialog();
                        },
                        throwable -> {
                            // Reached only after retries are exhausted; the activity closes
                            // instead of showing a dialog.
                            SceneExecuteActivityLogProxy.logInfo(TAG, "getSceneOperation error");
                            dismissLoadingDialog();
                            finish();
                            throwable.printStackTrace();
                        });
    }

    /**
     * 显示执行对话框
     */
    public void showExecuteDialog(SceneLog sceneLog, GetSceneOperationLogRequest getSceneOperationLogRequest) {
        // Shared by all three paths; the request argument is null on the asset path, so
        // need_edit_data holds null there.
        SceneExecuteDialog dialog = new SceneExecuteDialog();
        // Back presses and outside taps cannot dismiss the dialog.
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_scene", sceneLog);
        bundle.putSerializable("need_edit_data", getSceneOperationLogRequest);
        dialog.setArguments(bundle);
        // Uses the platform fragment manager because this class extends Activity, so
        // SceneExecuteDialog has to be a platform DialogFragment.
        dialog.show(getFragmentManager(), "homeExecuteDialog");
    }

    /**
     * 从本地模拟数据获取场景日志
     */
    private void getImitateSceneOperateLog(Scene.Type type) {
        // Any type other than TRIGGER reads the second asset file.
        SceneLogDto.SceneOperationLogDto sceneOperationLog = null;
        if(type == Scene.Type.TRIGGER){
            sceneOperationLog = ReadAssetsJsonUtil.getJsonObject
                    ("imitatelog/ss_log_progress_gohome.json", this,
                            new TypeToken<SceneLogDto.SceneOperationLogDto>() {}.getType());
        } else {
            sceneOperationLog = ReadAssetsJsonUtil.getJsonObject
                    ("imitatelog/ss_log_progress_zhihuitiaowen.json", this,
                            new TypeToken<SceneLogDto.SceneOperationLogDto>() {}.getType());
        }
        // The single sample DTO is wrapped in a list so SceneLogDto.toSceneLogInfo can turn it
        // into a SceneLog.
        SceneLogDto sceneLogDto = new SceneLogDto();
        List<SceneLogDto.SceneOperationLogDto> list = new ArrayList<>();
        list.add(sceneOperationLog);
        sceneLogDto.setOperationLogList(list);
        SceneLogInfo info = sceneLogDto.toSceneLogInfo();
        List<SceneLog> sceneLogs = info.getSceneLogs();
        // If conversion yields no logs, no dialog is shown and the activity stays open.
        if(!SceneCommonUtil.isEmpty(sceneLogs)){
            SceneLog sceneLog = sceneLogs.get(0);
            showExecuteDialog(sceneLog, null);
        }
    }

    private void showLoadingDialog() {
        // Guards against stacking a second dialog if this is called while one is already held.
        if (loadingDialog == null) {
            loadingDialog = new MProgressDialog(this);
            loadingDialog.show(R.string.please_wait);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field lets a later call create a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards the new intent to the GrowingIO autotrack injector first; getIntentData is not
        // rerun and getIntent is not replaced, so a new intent does not start another flow.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the menu click to the GrowingIO injector before normal handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
