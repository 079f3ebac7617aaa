/*
 * Loads the current user's default family for the whole-scene page and remembers its id. The
 * constructor registers itself with the view through setPresenter. refreshFamily reads the user
 * synchronously, then fetches the default family on an IO thread and delivers it on the main
 * thread, calling view.updateFamily only when the family id changes. getFamilyId returns that
 * remembered id, which the activity uses to build the scene store URL.
 */
package com.galdarix.uhome.uplus.device.wholescene.main;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 【全屋场景】presenter
 */
public class WholeScenePresenter implements WholeSceneContract.Presenter {
    private WholeSceneContract.View view;
    private Context context;
    /**
     * Subscription from the latest refreshFamily call; it is disposed before a new request starts,
     * so only the newest result reaches the view.
     */
    private Disposable getFamilyDispose;
    /**
     * 当前展示的家 ID
     */
    private String currentFamilyId;

    public WholeScenePresenter(Context context, WholeSceneContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);

    }

    @Override
    public void start() {

    }

    /**
     * 刷新当前用户下的家
     */
    @Override
    public void refreshFamily() {
        try {

            // blockingSingle waits on the calling thread until the user is emitted; any exception
            // here lands in the catch below.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();

            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            family -> {
                                // A null family or one with an empty name is ignored and
                                // currentFamilyId keeps its old value.
                                if (family != null) {
                                    if (!TextUtils.isEmpty(family.getFamilyName())) {
                                        // Updates only on change: with currentFamilyId "A", a
                                        // result "A" does nothing, while "B" updates the view and
                                        // stores "B".
                                        if (!TextUtils.equals(currentFamilyId, family.getFamilyId())) {
                                            view.updateFamily(family);
                                            currentFamilyId = family.getFamilyId();

                                        }
                                    }
                                }
                            },
                            throwable -> {
                                // Stream errors are only printed; the view and currentFamilyId
                                // stay as they were.
                                throwable.printStackTrace();
                            }
                    );
        } catch (Exception e) {
            Log.logger().error("get default family exception " + e.toString());
            // Fallback shown when the synchronous part fails; currentFamilyId is not changed, so
            // the store button keeps its previous behaviour.
            Family family = new Family();
            family.setFamilyName("我的家");
            family.setFamilyId("");
            view.updateFamily(family);
        }
    }
    @Override
    public String getFamilyId(){
        // Null until the first family with a non-empty name has been delivered.
        return currentFamilyId;
    }

}
