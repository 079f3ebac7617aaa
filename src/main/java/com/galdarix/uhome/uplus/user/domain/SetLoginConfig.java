/*
 * Stores a fresh set of login tokens. It writes them into the current user's account, saves the
 * user through the data source, then pushes them into the UplusAppServer config and the ApiServer
 * default configs. All this work happens while the observable is built, and the returned
 * observable only completes.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.data.UserRepository;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;

/**
 * 设置登录参数
 *
 */
public class SetLoginConfig extends RxUseCase<SetLoginConfig.RequestValues, Void> {

    /**
     * UserDataSource
     */
    private UserDataSource userDataSource;

    /**
     * 构造函数
     * @param userDataSource userDataSource
     */
    public SetLoginConfig(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // The user comes from the UserRepository singleton, not from the injected data source. A
        // null user or account throws NullPointerException.
        User user = UserRepository.getInstance().getUser();
        Account account = user.getAccount();

        account.setMainSiteToken(requestValues.getMainSiteAccessToken());
        account.setMainSiteRefreshToken(requestValues.getMainSiteRefreshToken());
        // expiresIn and currentTime are set only through their setters. A request built with the
        // constructor alone passes null for both.
        account.setExpiresIn(new Account.ExpiresInConfig(requestValues.getCurrentTime(), requestValues.getExpiresIn()));
        account.setToken(requestValues.getAccessToken());
        account.setId(requestValues.getUserId());

        // The user is saved after the account changes, so the saved copy holds the new tokens and
        // id.
        userDataSource.setUser(user);

        // uhome
        ApiServer apiServer = UpCloud.getInstance().getApiServer(UplusAppServer.class);
        // These values go only to the config of the UplusAppServer instance.
        apiServer.setConfig("accessToken", requestValues.getAccessToken());
        apiServer.setConfig("mainSiteToken", requestValues.getMainSiteAccessToken());
        // mainsite
        ApiServer.setDefaultConfig("accessToken", requestValues.getAccessToken());
        // The same two tokens are set as ApiServer defaults under the same keys.
        ApiServer.setDefaultConfig("mainSiteToken", requestValues.getMainSiteAccessToken());
        // usercenter
        ApiServer.setDefaultConfig("userCenterUserAccessToken", requestValues.getMainSiteAccessToken());
        // The user-center keys receive the main-site access and refresh tokens, not accessToken.
        ApiServer.setDefaultConfig("userCenterUserRefreshToken", requestValues.getMainSiteRefreshToken());

        // An empty observable emits no item, so subscribers receive only onComplete.
        return Observable.empty();
    }

    /**
     * RequestValues
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private final String accessToken;
        private final String userId;
        private final String mainSiteAccessToken;
        private final String mainSiteRefreshToken;
        /**
         * These fields are mutable and stay null unless their setters are called.
         */
        private Long expiresIn;
        private Long currentTime;

        /**
         * Arguments are ordered main-site token, main-site refresh token, access token, then user
         * id. All four are Strings, so a swapped order still compiles.
         */
        public RequestValues(String mainSiteAccessToken, String mainSiteRefreshToken, String accessToken, String userId) {
            this.mainSiteAccessToken = mainSiteAccessToken;
            this.mainSiteRefreshToken = mainSiteRefreshToken;
            this.accessToken = accessToken;
            this.userId = userId;
        }


        public String getAccessToken() {
            return accessToken;
        }

        public String getUserId() {
            return userId;
        }

        public String getMainSiteAccessToken() {
            return mainSiteAccessToken;
        }

        public String getMainSiteRefreshToken() {
            return mainSiteRefreshToken;
        }

        public Long getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(Long expiresIn) {
            this.expiresIn = expiresIn;
        }

        public Long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(Long currentTime) {
            this.currentTime = currentTime;
        }
    }
}
