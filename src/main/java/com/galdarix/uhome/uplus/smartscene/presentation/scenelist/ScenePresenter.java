/*
 * Drives a scene list screen. On start it warns the view when offline, listens for member, manager
 * and home change broadcasts, and loads the family list and the current family's scene templates,
 * delivering results on the main thread. Scene loading first shows a fixed two-scene list, then
 * replaces it with the fetched templates and caches them per family; a response that arrives after
 * the family id has changed is dropped. Starting or stopping a scene depends on its isActived
 * flag, and each outcome rewrites that flag, refreshes the item and hides the shared loading
 * indicator. start registers the receiver and stop unregisters it, so the two calls must be
 * paired.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.scenelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamilyList;
import com.galdarix.uhome.uplus.smartscene.data.SceneCache;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDeviceException;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneTemplateList;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.OneKeyExit;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.StartScene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.StopScene;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * 修改场景列表状态Presenter
 */
public class ScenePresenter implements SceneContract.Presenter {

    /**
     * 成员修改
     */
    public static final String ACTION_MEMBER_LIST_CHANGED = "com.galdarix.uhome.uplus.member_list_changed";

    /**
     * 管家修改
     */
    public static final String ACTION_MANAGER_CHANGED = "com.galdarix.uhome.uplus.manager_changed";

    /**
     * home修改
     */
    public static final String ACTION_HOME_CHANGED = "com.galdarix.uhome.uplus.home_changed";

    /**
     * 净化空气场景id
     */
    private static final String CLEAN_AIR_ID = "d897a7d387a34e389e0b71013a6dbe4c";

    private Context mContext;
    private GetSceneTemplateList getSceneList;
    private StartScene startScene;
    private StopScene stopScene;
    private OneKeyExit oneKeyExit;
    private SceneContract.View view;


    private GetFamilyList getFamilyList;

    /**
     * Handed to the view whenever the family use case yields null or an empty list, so the view
     * never receives null; one shared instance is reused for every such call.
     */
    public static final List<Family> EMPTY_FAMILY_LIST = new ArrayList<>();

    private ChangedListener mChangedListener = new ChangedListener();

    /**
     * Changed by updateFamilyScene and read again inside async callbacks, so a callback can tell
     * whether its response still belongs to the family currently shown.
     */
    private String familyId;
    private NetStateDataSource netStateDataSource;
    /**
     * Passed along with familyId in every start, stop and one-key-exit request.
     */
    private String familyName;
    private Logger logger;

    public ScenePresenter(Context context, SceneContract.View view, @NonNull String familyId,
                          GetSceneTemplateList getSceneList, StartScene startScene, StopScene stopScene, OneKeyExit oneKeyExit,
                          GetFamilyList getFamilyList, NetStateDataSource netStateDataSource) {
        this.view = view;
        this.familyId = familyId;
        // The application context is kept, so registering and unregistering the receiver use one
        // long-lived context rather than the caller's.
        this.mContext = context.getApplicationContext();
        this.logger = Log.logger();
        this.getSceneList = getSceneList;
        this.startScene = startScene;
        this.stopScene = stopScene;
        this.oneKeyExit = oneKeyExit;
        this.getFamilyList = getFamilyList;
        this.netStateDataSource = netStateDataSource;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // Being offline only triggers a warning; the receiver is still registered and both loads
        // still run.
        if (!netStateDataSource.isConnected()) {
            view.showNetworkUnavailable();
        }
        // The receiver is registered before loading starts, so a change broadcast that arrives
        // during the first load already triggers a reload.
        registerBroadcast();
        loadFamilyList();
        loadSceneList();
    }

    private void loadSceneList() {
        view.showLoadingSceneIndicator(true);
        // The fixed list appears at once, while the loading indicator is on, and is replaced when
        // the fetched templates arrive.
        view.refreshSceneList(mockStaticSceneData());
        GetSceneTemplateList.RequestValues requestValues = new GetSceneTemplateList.RequestValues(familyId);
        // The id is captured at request time. Example: a request for family A is pending,
        // updateFamilyScene switches to B, then A's result arrives; the ids differ, so A's list is
        // ignored and does not overwrite B's list or hide B's indicator.
        final String requestFamilyId = familyId;
        getSceneList.executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(value -> {
                    if (!TextUtils.equals(requestFamilyId, familyId)) {
                        return;
                    }
                    view.showLoadingSceneIndicator(false);
                    view.refreshSceneList(value);
                    // The cache is written only on success and only for the family that is still
                    // current; an error leaves the cache untouched.
                    SceneCache.updateTemplateList(familyId, value);
                }, throwable -> {
                    if (!TextUtils.equals(requestFamilyId, familyId)) {
                        return;
                    }
                    view.showLoadingSceneIndicator(false);
                    view.showFetchSceneDataError();
                });
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter(ACTION_MANAGER_CHANGED);
        filter.addAction(ACTION_MEMBER_LIST_CHANGED);
        filter.addAction(ACTION_HOME_CHANGED);
        mContext.registerReceiver(mChangedListener, filter);
    }

    private void unregisterBroadcast() {
        if (mChangedListener != null) {
            mContext.unregisterReceiver(mChangedListener);
        }
    }

    /**
     * Each of the three change actions reloads the scene list of the current family. The family
     * list is not reloaded here.
     */
    private class ChangedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("onReceive context=" + context + ", intent=" + intent);
            String action = intent.getAction();
            logger.debug("onReceive action=" + action);

            // getAction can be null, so it is checked before the string comparisons.
            if (action != null && (action.equals(ACTION_MEMBER_LIST_CHANGED)
                    || action.equals(ACTION_MANAGER_CHANGED)
                    || action.equals(ACTION_HOME_CHANGED))) {
                ScenePresenter.this.loadSceneList();
                logger.debug("receive ChangedListener loadSmartScene");
            }
        }
    }

    private void loadFamilyList() {
        // The request values are null. Fetching runs on the io scheduler and delivery on the main
        // thread.
        getFamilyList.executeUseCase(null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(families -> {
                    if (families != null && families.size() > 0) {
                        view.refreshFamilyList(families);
                    } else {
                        view.refreshFamilyList(EMPTY_FAMILY_LIST);
                    }
                }, throwable -> {
                    // Unlike the scene load, this error is shown without any family-id check.
                    view.showFetchDataError();
                });
    }

    @Override
    public void updateFamilyScene(String familyId) {
        // The id is set before loading, so the new request captures the new family and any older
        // response still in flight is discarded.
        this.familyId = familyId;
        loadSceneList();
    }

    @Override
    public void execAirPurification(@NonNull SceneTemplate smartScene) {
        // Toggles the scene. An inactive scene, for example isActived == false, is started; an
        // active one is stopped.
        boolean can = !smartScene.isActived;
        if (can) {
            startScene(smartScene);
        } else {
            stopScene(smartScene);
        }
    }

    @Override
    public void execOneKeyExit(@NonNull SceneTemplate smartScene) {
        view.showCommonLoadingIndicator(true);
        OneKeyExit.RequestValues requestValues = new OneKeyExit.RequestValues(familyId, familyName, smartScene);
        // Emitted items are ignored; success is handled in the completion callback, which clears
        // the scene's instanceList before refreshing it.
        oneKeyExit.executeUseCase(requestValues).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(), throwable -> {
            // A NoDeviceException gets its own message; any other failure shows the generic
            // one-key-exit error.
            if (throwable instanceof NoDeviceException) {
                view.showNoDeviceInOneKeyExitScene();
            } else {
                view.showExecOneKeyExitError();
            }
            // The item is refreshed on both paths, so its row matches the scene's state after the
            // attempt ends.
            view.updateSceneItem(smartScene);
            view.showCommonLoadingIndicator(false);
        }, () -> {
            smartScene.instanceList.clear();
            view.showExecOneKeyExitSuccess();
            view.updateSceneItem(smartScene);
            view.showCommonLoadingIndicator(false);
        });
    }

    @Override
    public void stop() {
        unregisterBroadcast();
    }

    private void startScene(@NonNull SceneTemplate smartScene) {
        view.showCommonLoadingIndicator(true);
        StartScene.RequestValues requestValues = new StartScene.RequestValues(familyId, familyName, smartScene);
        // On error the scene is marked inactive and on completion active. User messages appear
        // only when the scene's id equals CLEAN_AIR_ID; other scenes just refresh.
        startScene.executeUseCase(requestValues).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    smartScene.isActived = false;
                    if (CLEAN_AIR_ID.equals(smartScene.id)) {
                        // For the clean-air scene, a missing device gets its own message; any
                        // other failure shows the start error.
                        if (throwable instanceof NoDeviceException) {
                            view.showNoDeviceInCleanAirScene();
                        } else {
                            view.showStartAirPurificationError();
                        }
                    }
                    view.updateSceneItem(smartScene);
                    view.showCommonLoadingIndicator(false);
                }, () -> {
                    smartScene.isActived = true;
                    if (CLEAN_AIR_ID.equals(smartScene.id)) {
                        view.showStartAirPurificationSuccess();
                    }
                    view.updateSceneItem(smartScene);
                    view.showCommonLoadingIndicator(false);
                });
    }

    private void stopScene(@NonNull SceneTemplate smartScene) {
        view.showCommonLoadingIndicator(true);
        // The request carries a fixed text label besides the family and the scene.
        StopScene.RequestValues requestValues = new StopScene.RequestValues(familyId, familyName, "停止场景", smartScene);
        stopScene.executeUseCase(requestValues).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    // A failed stop leaves the scene active; only the
                    // clean-air scene shows a message.
                    smartScene.isActived = true;
                    if (CLEAN_AIR_ID.equals(smartScene.id)) {
                        view.showStopAirPurificationError();
                    }
                    view.updateSceneItem(smartScene);
                    view.showCommonLoadingIndicator(false);
                }, () -> {
                    // A successful stop marks the scene inactive; the message is again limited to
                    // the clean-air scene.
                    smartScene.isActived = false;
                    if (CLEAN_AIR_ID.equals(smartScene.id)) {
                        view.showStopAirPurificationSuccess();
                    }
                    view.updateSceneItem(smartScene);
                    view.showCommonLoadingIndicator(false);
                });
    }


    /**
     * Builds two templates, both inactive, usable and with status 0, in a fixed order. The first
     * uses the same id literal as CLEAN_AIR_ID, so the clean-air messages apply to it.
     */
    private List<SceneTemplate> mockStaticSceneData() {
        SceneTemplate sceneTemplate = new SceneTemplate();
        sceneTemplate.name = "净化空气";
        sceneTemplate.id = "d897a7d387a34e389e0b71013a6dbe4c";
        sceneTemplate.isActived = false;
        sceneTemplate.usable = true;
        sceneTemplate.status = 0;
        List<SceneTemplate> sceneTemplateList = new ArrayList<>();
        sceneTemplateList.add(sceneTemplate);
        SceneTemplate homeOutSceneTemplate = new SceneTemplate();
        homeOutSceneTemplate.name = "一键离家";
        homeOutSceneTemplate.id = "c0a80190593e111d81593e1126c70063";
        homeOutSceneTemplate.isActived = false;
        homeOutSceneTemplate.usable = true;
        homeOutSceneTemplate.status = 0;
        sceneTemplateList.add(homeOutSceneTemplate);
        return sceneTemplateList;
    }
}
