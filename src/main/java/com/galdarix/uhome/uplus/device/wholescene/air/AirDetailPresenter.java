/*
 * Loads the data behind the air detail screen in a chain of steps. First the current user is read
 * synchronously. Then that user's default family is fetched on an IO thread, and then that
 * family's air parameter list is fetched on a new thread, each result being delivered on the main
 * thread. The list is reduced to a single empty-or-not flag for view.refreshAirRoom. Each step
 * disposes its previous subscription before subscribing again, so repeated start calls leave at
 * most one of each running; destroy disposes both.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForOtherRoom;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description: presenter of detail air info
 */

public class AirDetailPresenter implements AirDetailContract.Presenter {
    private GetAirParameterListForOtherRoom getAirIndoorParameter;
    private AirDetailContract.View view;
    private Disposable indoorDispose, getFamilyDispose;

    /**
     * Hands itself to the view through setPresenter, so the view holds this presenter before the
     * constructor returns.
     */
    public AirDetailPresenter(AirDetailContract.View view, GetAirParameterListForOtherRoom getAirIndoorParameter) {
        this.view = view;
        this.getAirIndoorParameter = getAirIndoorParameter;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        try {
            // blockingSingle blocks the calling thread until the user observable emits. When start
            // is called from the activity, that is the main thread. A failure here is thrown and
            // logged by the catch below.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();

            //get default familyId
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }

            getFamilyDispose = FamilyInjection.provideGetDefaultFamily()
                    .getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(family -> {
                        // Runs on the main thread. The air data request starts only after the
                        // default family has resolved.
                        getAirIndoorData(family.getFamilyId());
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
        } catch (Exception exception) {
            Log.logger().error("get default family exception " + exception.toString());
        }
    }

    /**
     * get air indoor parameter data;
     */
    private void getAirIndoorData(String familyId) {
        if (indoorDispose != null && !indoorDispose.isDisposed()) {
            indoorDispose.dispose();
        }
        indoorDispose = getAirIndoorParameter
                .executeUseCase(familyId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AirListData>() {
                    @Override
                    public void accept(AirListData data) throws Exception {
                        // A null or empty list gives false, which hides the other-room page. A
                        // list with one or more items gives true and shows it.
                        if (data.getList() == null || data.getList().isEmpty()) {
                            view.refreshAirRoom(false);
                        } else {
                            view.refreshAirRoom(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    @Override
    public void destroy() {
        if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
            getFamilyDispose.dispose();
        }
        if (indoorDispose != null && !indoorDispose.isDisposed()) {
            indoorDispose.dispose();
        }
    }
}
