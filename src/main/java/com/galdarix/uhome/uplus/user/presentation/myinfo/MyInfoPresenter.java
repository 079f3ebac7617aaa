/*
 * Drives the personal info screen: on start it checks connectivity synchronously, then requests
 * the user profile through a callback and the daily sign state through an RxJava stream observed
 * on the main thread, pushing both to the view. The last user received is kept in a field so the
 * daily sign action can reuse it instead of looking the user up again. Most other actions forward
 * straight to a matching view navigation method. The community and scene actions first resolve the
 * current user with a blocking lookup, and the scene action then requests the default family for
 * that user id before navigating.
 */
package com.galdarix.uhome.uplus.user.presentation.myinfo;

import android.content.Context;

import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.GetDefaultFamily;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.LoadUserSwitchListOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的信息界面的Presenter
 */
public class MyInfoPresenter implements MyInfoContract.Presenter {

    /**
     * Screen that receives every display and navigation call; it is handed this presenter at the
     * end of the constructor.
     */
    private MyInfoContract.View view;

    private GetCurrentUser getCurrentUser;

    private LoadUserSwitchListOfCurrentUser loadUserSwitchListOfCurrentUser;

    private GetDefaultFamily getDefaultFamily;

    private IsNetConnected isNetConnected;

    /**
     * Last user delivered by the profile request in start; it stays null until then, and dailySign
     * fills it with a blocking lookup if needed.
     */
    private User user;

    public MyInfoPresenter(MyInfoContract.View view, Context context,
                           GetCurrentUser getCurrentUser,
                           LoadUserSwitchListOfCurrentUser loadUserSwitchListOfCurrentUser,
                           GetDefaultFamily getDefaultFamily,
                           IsNetConnected isNetConnected) {
        this.view = view;
        this.getCurrentUser = getCurrentUser;
        this.loadUserSwitchListOfCurrentUser = loadUserSwitchListOfCurrentUser;
        this.getDefaultFamily = getDefaultFamily;
        this.isNetConnected = isNetConnected;
        // Hands this presenter to the view so the view can later call start and the actions; it
        // runs as the last constructor step, after every collaborator field is set.
        view.setPresenter(this);
    }

    /**
     * Blocks the calling thread until the connectivity check emits its first value; when offline
     * only the error is shown and neither the profile nor the sign state is requested.
     */
    @Override
    public void start() {
        //没有网络的时候提示错误
        if(!isNetConnected.executeUseCase().blockingFirst()){
            view.showNetworkUnconnectedError();
        } else {
            // The profile result comes back through this callback; a null user is ignored, so the
            // view keeps what it showed before and the cached user is left unchanged.
            GetUUserInfo.OnGetUserResult result = new GetUUserInfo.OnGetUserResult() {
                @Override
                public void onResult(User user) {
                    if (user != null) {
                        refreshUser(user);
                    }
                }
            };
            // The sign state query that follows is sent right away without waiting for this
            // result; it runs on the io scheduler, updates the view on the main thread, and its
            // errors are only printed.
            UserInjection.provideGetUUserInfo().executeUseCase(new GetUUserInfo.RequestValues(result));
            //加载用户是否签到
            UserInjection.provideIsSign().executeUseCase()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isSign -> view.showDailySignView(isSign), throwable -> throwable.printStackTrace());

        }
    }

    /**
     * Caches the user for dailySign before updating the avatar and the nickname with phone number
     * on the view.
     */
    private void refreshUser(User user) {
        this.user = user;
        //  刷新用户头像
        view.showUserAvatar(user.getAvatarUrl());

        // 刷新昵称手机号
        view.showUserName(user.getNickName(), user.getPhone());

    }

    /**
     * This and the other single-line actions only call the matching view navigation method and
     * touch no state.
     */
    @Override
    public void browseUserDetails() {
        view.jumpToUserDetails();
    }

    @Override
    public void dailySign() {
        // Looks up the current user only when start has not yet delivered one. A lookup failure is
        // printed and the daily sign screen is not opened.
        if (null == user) {
            try {
                user = getCurrentUser.executeUseCase().blockingFirst();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Once start has cached a user, that cached id is used here without a fresh lookup.
        view.jumpToDailySign(user.getId());
    }

    @Override
    public void browseMyOrder() {
        view.jumpToMyOrder();
    }

    @Override
    public void browseMyWallet() {
        view.jumpToMyWallet();
    }

    @Override
    public void browseHaibeiMall() {
        view.jumpToHaibeiMall();
    }

    @Override
    public void browseHealthCenter() {
        view.jumpToHealthCenter();
    }

    @Override
    public void openSettings() {
        view.jumpToSettings();
    }

    @Override
    public void browseMessageCenter() {
        view.jumpToMessageCenter();
    }

    @Override
    public void feedback() {
        view.jumpToFeedback();
    }

    @Override
    public void invitationCode() {
        view.jumpToInvitationCode();
    }

    @Override
    public void scanToLogin() {
        view.jumpToScan();
    }

    /**
     * Blocks on the current user lookup; if it throws, the error is printed and no navigation
     * happens.
     */
    @Override
    public void openCommunity() {
        try {
            User user = getCurrentUser.executeUseCase().blockingFirst();
            view.jumpToCommunity(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openCircle() {
        view.jumpToCircle();
    }

    @Override
    public void openDevice() {
        view.jumpToDeviceList();
    }

    @Override
    public void openScene() {
        // If the current-user lookup fails, the family request is not sent.
        String userId = "";
        try {
            User user = getCurrentUser.executeUseCase().blockingFirst();
            userId = user.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        GetDefaultFamily.RequestValues requestValues = new GetDefaultFamily.RequestValues(userId);
        // The family request runs on the io scheduler and the jump happens on the main thread; a
        // null family skips the jump and errors are only printed.
        getDefaultFamily.executeUseCase(requestValues)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Family free) -> {
                    if (free != null) {
                        view.jumpToScene(free.getFamilyId(), free.getFamilyName());
                    }
                }, throwable -> throwable.printStackTrace());
    }

}
