/*
 * Presenter for a family join screen that sends the loaded user's answer to a family invitation or
 * join request and drives the view's loading indicator, failure message and exit. start() has to
 * run first: it resolves a user on an IO thread and, on the main thread, stores it in the user
 * field and hands it to the view. Each reply method sends its reply only once that field is set.
 * Each reply callback hides the indicator and exits the view whether the reply succeeded or not.
 * Accepting an invitation also refreshes the user and makes the joined family current.
 */
package com.galdarix.uhome.uplus.familymessage.presentation.join;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.log.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class JoinPresenter implements JoinContract.Presenter {

    private Context ctx;
    private JoinContract.View view;
    private String familyId;

    /**
     * Set only in start()'s success consumer, which runs on the main thread; the reply methods act
     * as this user.
     */
    private User user;

    /**
     * Registers itself with the view at construction, so the view can call back into this
     * presenter once it exists.
     */
    JoinPresenter(Context ctx, JoinContract.View view, String familyId) {
        this.ctx = ctx;
        this.view = view;
        this.familyId = familyId;

        this.view.setPresenter(this);
    }

    /**
     * Accepts an invitation identified by inviter and apply ids, passing true as the answer. On
     * success it refreshes the user with false and makes current the refreshed family whose id
     * equals familyId. The view exits straight after the reply, without waiting for that refresh
     * to finish.
     */
    @Override
    public void agreeJoinFamily(String familyId, String inviterId, String applyId) {
        view.showLoadingIndicator(true);

        if (user != null) {
            user.replyToFamilyInvitation(inviterId, applyId, familyId, true, new UpBaseCallback<String>() {
                @Override
                public void onResult(UpBaseResult<String> result) {
                    if (result.isSuccessful()) {
                        UpUserDomainInjection.provideUserDomain()
                                .refreshUser(false, new UpBaseCallback<User>() {
                                    @Override
                                    public void onResult(UpBaseResult<User> result) {
                                        // This local shadows the field, so the refreshed user is
                                        // not stored back into the presenter.
                                        User user = result.getExtraData();
                                        if (user != null && user.getFamilyList() != null) {
                                            for (Family family : user.getFamilyList()) {
                                                // TextUtils.equals counts two nulls as equal, so a
                                                // null familyId would match a family whose id is
                                                // also null.
                                                if (TextUtils.equals(familyId, family.familyId())) {
                                                    user.setCurrentFamily(family);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                    } else {
                        view.showOperationFail(result.getExtraCode(), result.getExtraInfo());
                    }
                    view.showLoadingIndicator(false);
                    view.exit();
                }
            });
        }
    }

    /**
     * Answers a join request with the given flag. Only a failure is reported; on success the view
     * just hides the indicator and closes.
     */
    @Override
    public void agreeJoinFamily(String familyId, Boolean agree) {
        view.showLoadingIndicator(true);

        if (user != null) {
            user.replyJoinFamily(familyId, agree, new UpBaseCallback<String>() {
                @Override
                public void onResult(UpBaseResult<String> result) {
                    if (!result.isSuccessful()) {
                        view.showOperationFail(result.getExtraCode(), result.getExtraInfo());
                    }
                    view.showLoadingIndicator(false);
                    view.exit();
                }
            });
        }
    }

    /**
     * Declines an invitation with the same call used to accept, passing false, and does no user
     * refresh afterwards.
     */
    @Override
    public void refuseJoinFamily(String familyId, String inviterId, String applyId) {
        view.showLoadingIndicator(true);

        if (user != null) {
            user.replyToFamilyInvitation(inviterId, applyId, familyId, false, new UpBaseCallback<String>() {
                @Override
                public void onResult(UpBaseResult<String> result) {
                    if (!result.isSuccessful()) {
                        view.showOperationFail(result.getExtraCode(), result.getExtraInfo());
                    }
                    view.showLoadingIndicator(false);
                    view.exit();
                }
            });
        }
    }

    /**
     * The lookup may refresh over the network, so it is subscribed on the IO scheduler. Results
     * are observed on the main thread so that the field and the view change on the UI thread. Any
     * error, including a UserException, is logged and closes the view.
     */
    @Override
    public void start() {
        buildUseCaseObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User currentUser) throws Exception {
                        user = currentUser;
                        view.setCurrentUser(currentUser);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.logger().error(throwable.getMessage());
                        view.exit();
                    }
                });
    }

    /**
     * Emits one user whose info is non-null, or an error. When the domain already holds such a
     * user, it is emitted at once. Otherwise refreshUser(true) is called and the emitter completes
     * from its callback.
     */
    protected Observable<User> buildUseCaseObservable() {
        //Use the already loaded user if its info is available
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        if (user != null && user.getInfo() != null) {
            return Observable.just(user);
        }

        //Otherwise refresh the user and emit it once its info is available
        return Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> emitter) throws Exception {
                UpUserDomainInjection.provideUserDomain().refreshUser(true, new UpBaseCallback<User>() {
                    @Override
                    public void onResult(UpBaseResult<User> result) {
                        if (result.isSuccessful()) {
                            User user = result.getExtraData();
                            // A successful refresh that lacks a user or user info is still sent as
                            // an error, so subscribers never receive a user without info.
                            if (user == null || user.getInfo() == null) {
                                emitter.onError(new UserException(result.getErrorCode(), result.getExtraCode(), result.getExtraInfo()));
                                return;
                            }
                            emitter.onNext(user);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new UserException(result.getErrorCode(), result.getExtraCode(), result.getExtraInfo()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Carries the failed refresh's error code, extra code and extra info down the error path. It
     * is an inner, non-static class, so each instance keeps a reference to its presenter.
     */
    class UserException extends Exception {
        private UpBaseCode errorCode;
        private String extraCode;
        private String extraInfo;

        UserException(UpBaseCode errorCode, String extraCode, String extraInfo) {
            this.errorCode = errorCode;
            this.extraCode = extraCode;
            this.extraInfo = extraInfo;
        }

        public UpBaseCode getErrorCode() {
            return errorCode;
        }

        public String getExtraCode() {
            return extraCode;
        }

        public String getExtraInfo() {
            return extraInfo;
        }
    }
}
