/*
 * Drives the user details screen: getUserInfo fetches the profile through a callback, rebuilds it
 * as a User from the user-center record and pushes each field to the view. The open methods only
 * forward clicks to view navigation. Image results run a chain of camera or gallery pick, then
 * crop, then upload on an IO thread, then save the new avatar URL and redisplay it. Logout runs
 * the same way with results on the main thread. The userInfo and userCenterInfo fields are only
 * filled by a successful getUserInfo, and the avatar save path reads both.
 */
package com.galdarix.uhome.uplus.user.presentation.userdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.EditAvatarOfCurrentUser;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.Logout;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.presentation.UserImageUtils;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用户详情页面的Presenter
 */
public class UserDetailsPresenter implements UserDetailsContract.Presenter {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private UserDetailsContract.View view;
    private Context mContext;
    private Logout logout;
    private GetCurrentUser getCurrentUser;
    private User user;
    private EditAvatarOfCurrentUser editAvatarOfCurrentUser;
    private Disposable useCaseDisposable;
    private User userInfo;
    private HaierStandardUserInfo userCenterInfo;
    private String birthday;
    private IsNetConnected isNetConnected;

    /**
     * Maps the gender string of the user-center record to Sex. Any other value, including null,
     * gets null from the map, so sex stays unset and refreshUserData skips showGender.
     */
    private final Map<String, Sex> sexMap = new HashMap<String, Sex>(){{
        put("male", Sex.MALE);
        put("female", Sex.FEMALE);
    }};


    public UserDetailsPresenter(UserDetailsContract.View view, Context context,
                                Logout logout,
                                GetCurrentUser getCurrentUser,
                                EditAvatarOfCurrentUser editAvatarOfCurrentUser,
                                IsNetConnected isNetConnected) {
        this.view = view;
        mContext = context;
        this.logout = logout;
        this.getCurrentUser = getCurrentUser;
        this.editAvatarOfCurrentUser = editAvatarOfCurrentUser;
        this.isNetConnected = isNetConnected;
        // The presenter registers itself with the view here, so the view must be able to take it
        // during construction.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The loading indicator turned on here is turned off only by the getUserInfo callback, in
        // both its success and failure branches.
        view.showLoadUserInfoIndicator(true);
        view.setEditInfoToGetHaibeiVisibility(false);
    }

    /**
     * A null user is ignored entirely. Otherwise it is kept for the userId log line in
     * backToRefreshAvatar. Avatar and address are passed to the view even when null, while name,
     * gender and birthday are shown only when present.
     */
    private void refreshUserData(User user) {
        if (user != null) {
            this.user = user;
            // set user's avatar
            view.showAvatar(user.getAvatarUrl());

            if (!TextUtils.isEmpty(user.getRealName())) {
                view.showRealName(user.getRealName());
            }

            if (user.getSex() != null) {
                view.showGender(user.getSex());
            }

            if (user.getBirthday() != null) {
                view.showBirthday(user.getBirthday());
            }

            Account account = user.getAccount();
            if (account != null) {
                // Nickname and mobile both need the account, so a user without one shows neither.
                view.showNickName(user.getNickName(), account.getPhone());
                view.showMobile(account.getPhone());
            }

            AddressInfo address = user.getDefaultDeliveryAddress();
            view.showAddress(address);
        }
    }

    /**
     * 点击昵称按钮，跳转到添加昵称页面
     */
    @Override
    public void openNickName() {

        view.jumpToNickName();

    }

    /**
     * 点击真实姓名按钮，跳转添加跟新真实姓名页面
     */
    @Override
    public void openRealName() {
        view.jumpToRealName();
    }

    /**
     * 点击收货地址按钮，跳转到收货地址添加跟新页面
     */
    @Override
    public void openAddress() {
        view.jumpToAddress();
    }


    /**
     * 点击性别按钮跳转到性别选择页面
     */
    @Override
    public void openGender() {
        view.jumpToGender();

    }

    /**
     * 点击生日按钮，跳转到生日选择页面
     */
    @Override
    public void openBirthday() {
        view.jumpToBirthday();
    }

    /**
     * 点击完善更多资料跳转到更多资料页面
     */
    @Override
    public void openMoreInfo() {
        view.jumpToMoreInfo();
    }


    /**
     * 处理拍照、选图和裁剪的返回结果，刷新用户头像
     */
    @Override
    public void backToRefreshAvatar(int requestCode, Intent data) {
        // Codes form a chain: 5001 (camera) crops the fixed camera file if it exists, 5002
        // (gallery) crops the chosen URI, and 5003 (crop done) uploads the result. Any other code
        // does nothing. The casts require mContext to be an Activity.
        switch (requestCode) {
            case 5001:
                Log.logger().debug("GET_IMAGE_BY_CAMERA");
                if (UserImageUtils.isCameraFaceExist()) {
                    File faceFile = new File("//mnt//sdcard//haier//images//uplus_face.jpeg");
                    UserImageUtils.cropImage(((Activity) mContext), faceFile);
                }
                break;
            case 5002:
                Log.logger().debug("GET_IMAGE_FROM_PHONE");
                if (data != null && data.getData() != null) {
                    UserImageUtils.cropImage((Activity) mContext, data.getData());
                }
                break;
            case 5003:
                Log.logger().debug("CROP_IMAGE");
                if (UserImageUtils.isFaceExist()) {
                    Log.logger().debug("userId="+(user != null ? user.getId() : null));
                    uploadAvatar();
                }
                break;
        }
    }

    @Override
    public void getUserInfo() {

        GetUUserInfo.OnGetUserResult result = new GetUUserInfo.OnGetUserResult() {
            @Override
            public void onResult(User user) {
                // A user without an account counts as a failure and shows the network error, just
                // like a null user.
                if (user != null && user.getAccount() != null) {
                    HaierStandardUserInfo haierStandardUserInfo = UserUtils.resetHaierUser(user);
                    userCenterInfo=haierStandardUserInfo;
                    // This must run before refreshUserData, which displays the User rebuilt from
                    // the user-center record rather than the one passed to this callback.
                    updateUserInfo(haierStandardUserInfo);

                    refreshUserData(userInfo);
                } else {
                    view.showNetworkError();
                }

                view.showLoadUserInfoIndicator(false);
            }
        };

        GetUUserInfo useCase = UserInjection.provideGetUUserInfo();
        GetUUserInfo.RequestValues requestValues = new GetUUserInfo.RequestValues(result);
        useCase.executeUseCase(requestValues);
    }

    private void updateUserInfo(HaierStandardUserInfo userCenterInfo){
        // A fresh User is built on each call, and getAccount() is used without a null check, so
        // this assumes a new User already carries an Account.
        userInfo = new User();
        birthday = userCenterInfo.getBirthday();
        Account account = userInfo.getAccount();
        account.setPhone(userCenterInfo.getMobile());
        account.setEmail(userCenterInfo.getEmail());
        account.setName(userCenterInfo.getUsername());
        userInfo.setAvatarUrl(userCenterInfo.getAvatarUrl());
        userInfo.setRealName(userCenterInfo.getGivenName());
        userInfo.setLoginName(userCenterInfo.getUsername());
        userInfo.setNickName(userCenterInfo.getNickname());
        // Concatenating with "" stores the string form of the id, for example 42 becomes "42".
        userInfo.setMainSiteId(userCenterInfo.getUserId() + "");
        userInfo.setPhone(userCenterInfo.getMobile());
        userInfo.setSex(sexMap.get(userCenterInfo.getGender()));
        // This reads the birthday field assigned at the top of this method, so that assignment
        // must come first.
        updateBirthday(userInfo);
    }

    private void updateBirthday(User userInfo) {
        try {
            if (birthday != null && !birthday.isEmpty()) {
                // Expects yyyy-MM-dd: "1990-05-20" parses to midnight of that day in the default
                // time zone. A null or empty string clears the birthday. A parse failure is only
                // printed, so the birthday is not set.
                userInfo.setBirthday(new SimpleDateFormat(DATE_FORMAT,
                    Locale.US).parse(birthday));
            } else {
                userInfo.setBirthday(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户退出登录，返回主页面
     */
    @Override
    public void logout() {
        view.showLogoutIndicator(true);
        // The work runs on an IO thread and results arrive on the main thread. The disposable is
        // not kept, so cancelRequest cannot stop a logout.
        logout.executeUseCase()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(value -> {
                // The user domain signs out too, so the app and its plugins follow (UserDomainListener).
                UpUserDomainInjection.provideUserDomain().logOut(null);
                view.showLogoutIndicator(false);
                view.showLogoutSucceedTip();
                view.jumpToMain();
            }, t -> {
                // On failure the indicator is hidden and the generic failure shown, without a
                // network-specific message.
                view.showLogoutIndicator(false);
                android.util.Log.d("UserDetailsPresenter", "logout is failed");
                view.showLogoutFailError();
            });
    }

    /**
     * 对登出异常进行显示
     */
    private void showLogoutError(Logout.ResponseValue responseValue) {
        // Error code 6 maps to the network-state message, and every other code to the generic
        // failure.
        switch (responseValue.getErrorCode()) {
            case 6:
                view.showNetworkStateError();
                break;
            default:
                view.showLogoutFailError();
        }
    }

    @Override
    public void cancelRequest() {
        // Only the latest avatar upload is held here. Before any upload the field is null, so this
        // does nothing.
        if (useCaseDisposable != null) {
            useCaseDisposable.dispose();
        }
    }

    /**
     * 上传裁剪后头像
     */
    private void uploadAvatar() {
        // The upload reads the cropped file at this fixed path, which deleteFace removes
        // afterwards.
        EditAvatarOfCurrentUser.RequestValues requestValues = new EditAvatarOfCurrentUser.RequestValues("//mnt//sdcard//haier//images//face.jpeg");

        useCaseDisposable = editAvatarOfCurrentUser.executeUseCase(requestValues)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> view.showUploadAvatarIndicator(true))
            .doFinally(() -> {
                view.showUploadAvatarIndicator(false);
                UserImageUtils.deleteFace();
            })
            .subscribe(response -> {
                // A response that is not a success is routed through showEditAvatarError. A thrown
                // error instead goes straight to the upload failure message.
                if (response.isSuccess()) {
                    modifyAvatar(response.getAvatarPath());
                } else {
                    showEditAvatarError(response.getErrorCode());
                }
            }, throwable -> {
                throwable.printStackTrace();
                view.showUploadFailError();
            });
    }

    /**
     * 修改暂时头像
     *
     * @param newFacePath 新头像路径
     */
    private void modifyAvatar(String newFacePath) {
        // Both the displayed User and the user-center record get the new path before the record is
        // saved. This needs a prior successful getUserInfo, since only that fills these fields.
        userInfo.setAvatarUrl(newFacePath);
        userCenterInfo.setAvatarUrl(newFacePath);
        UserInjection.provideModifyUUserInfo()
            .executeUseCase(userCenterInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(isSuccess -> {
                // The avatar on screen changes only after the save succeeds. Otherwise the view
                // shows the upload failure, though userInfo already holds the new path.
                if (isSuccess) {
                    refreshUserAvatar();
                } else {
                    view.showUploadFailError();
                }
            });
    }

    /**
     * 重新刷新用户的显示头像
     */
    private void refreshUserAvatar() {

        view.showAvatar(userInfo.getAvatarUrl());
    }

    private void showEditAvatarError(int errorCode) {
        switch (errorCode) {
            // Code 0 shows nothing, code 3 shows the network-state message, and any other code
            // shows the upload failure.
            case 0:
                break;
            case 3:
                view.showNetworkStateError();
                break;
            default:
                view.showUploadFailError();
        }
    }

    @Override
    public void openSelectPhoto() {
        // blockingFirst waits on the calling thread for the first connectivity value. When that
        // value is false, the photo picker is not opened.
        boolean networkAvailable = isNetConnected.executeUseCase().blockingFirst();
        if (!networkAvailable) {
            view.showNetworkError();
            return;
        }

        view.showSelectPhoto();
    }
}
