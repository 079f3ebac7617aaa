/*
 * Loads safety card data for the current user's default family, shows it in the view, and keeps
 * the view current as that data changes. start() blocks for the current user, then fetches the
 * default family on an I/O thread. On the main thread it passes the family id to getSafetyData,
 * whose result goes through setSceneSafeData. One SceneSafeData is held at a time, with the
 * listener registered on it, so its change and alarm callbacks refresh the view. destroy()
 * releases both subscriptions and the listener.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SafetyDetailPresenter implements SafetyDetailContract.Presenter {

    private SafetyDetailContract.View view;
    private Disposable getFamilyDispose;
    /**
     * The object the listener is registered on: null until the first safety result arrives, and
     * replaced by each later result or refresh.
     */
    private SceneSafeData sceneSafeData;
    private Disposable getSafeDispose;

    public SafetyDetailPresenter(SafetyDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void start() {
        try {
            // Runs on the calling thread and waits for the user. A missing user, more than one
            // emission, or a failed cast throws, and the catch below swallows it, so no family
            // fetch starts.
            final User user = (User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();
            // Drops an earlier fetch so that calling start() twice cannot make two family results
            // both start a safety load.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Family>() {
                        @Override
                        public void accept(Family family) throws Exception {
                            // The family arrives on the main thread, so the safety subscription is
                            // created and replaced on that thread.
                            getSafetyData(family.getFamilyId());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            Log.logger().error("get default family exception " + e.toString());
        }
    }

    @Override
    public void destroy() {
        if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
            getFamilyDispose.dispose();
        }
        // Detaching the listener stops change and alarm callbacks from reaching the view after the
        // screen is gone.
        if (sceneSafeData != null) {
            sceneSafeData.unSetSceneDataChangeListener();
        }
        if (getSafeDispose != null && !getSafeDispose.isDisposed()) {
            getSafeDispose.dispose();
        }
        if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
            getSafeDispose.dispose();
        }
    }


    private void getSafetyData(String familyId) {
        // Cancels any safety load still in flight, so only the latest family's result reaches
        // setSceneSafeData.
        if (getSafeDispose != null && !getSafeDispose.isDisposed()) {
            getSafeDispose.dispose();
        }
        getSafeDispose = WholeSceneInjection.provideGetSafeCardData().executeUseCase(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneSafeData>() {
                    @Override
                    public void accept(SceneSafeData sceneSafeData) throws Exception {
                        setSceneSafeData(sceneSafeData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.logger().error("error", throwable);
                    }
                });
    }


    private void setSceneSafeData(SceneSafeData sceneSafeData) {
        // Unhooks the previous data object so only the newest one can drive the view.
        if (this.sceneSafeData != null) {
            this.sceneSafeData.unSetSceneDataChangeListener();
        }
        this.sceneSafeData = sceneSafeData;
        // The listener is attached before the first view update, so changes that arrive after this
        // point are not missed.
        this.sceneSafeData.setOnDataChangeListener(this.listener);
        view.updateSceneData(this.sceneSafeData);
        view.updateAlarm(this.sceneSafeData);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * result can call setSceneSafeData.
     */
    private SceneSafeData.SceneDataChangeListener listener = new SceneSafeData.SceneDataChangeListener() {
        @Override
        public void onSceneDataChange() {
            // Rebuilds the card from the current device list. The returned value replaces the
            // field, so later callbacks and destroy() act on it.
            sceneSafeData = WholeSceneSafeHelper.refreshSafeCardData(sceneSafeData.getDeviceInfoList(), sceneSafeData);
            view.updateSceneData(sceneSafeData);
        }

        @Override
        public void onSceneAlarm() {
            // Same refresh as a data change, but only the alarm part of the view is redrawn.
            sceneSafeData = WholeSceneSafeHelper.refreshSafeCardData(sceneSafeData.getDeviceInfoList(), sceneSafeData);
            view.updateAlarm(sceneSafeData);
        }
    };
}
