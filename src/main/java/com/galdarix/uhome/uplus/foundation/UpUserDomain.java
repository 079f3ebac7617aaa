package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;

import java.util.List;

/**
 * 用户管理接口.
 */
public interface UpUserDomain extends UpPlanRefreshTokenTaskDelegate {

    /**
     * sdk 版本号.
     */
    String VERSION = "3.5.4";

    /**
     * 未知的错误代码.
     */
    String EXTRA_CODE_UNKNOWN = "999999";

    /**
     * 获取用户参数.
     *
     * @return 用户参数
     */
    Settings getSettings();

    /**
     * 注册监听器.
     *
     * @param listener 监听器
     */
    void registerListener(UpUserDomainListener listener);

    /**
     * 解注册监听器.
     *
     * @param listener 监听器
     */
    void unregisterListener(UpUserDomainListener listener);

    /**
     * 复制用户域内所有的监控器.
     *
     * @return 用户域监控器列表
     */
    List<UpUserDomainListener> cloneUserDomainListeners();

    /**
     * 获取用户领域登录状态.
     *
     * @return 登录状态
     */
    UpUserLoginState getLoginState();

    /**
     * 获取用户对象 user.
     *
     * @return 用户
     */
    User getUser();

    /**
     * 是否刷新完成(user,家庭家电列表).
     *
     * @return 刷新是否完成
     */
    boolean isRefreshCompleted();

    /**
     * 单独判断 user 刷新完成否.
     *
     * @return 是否完成
     */
    boolean isRefreshUserCompleted();

    /**
     * 单独判断 家庭列表 刷新完成否.
     *
     * @return 是否完成
     */
    boolean isRefreshFamilyListCompleted();

    /**
     * 单独判断 设备列表刷新完成否..
     *
     * @return 是否完成
     */
    boolean isRefreshDeviceListCompleted();

    /**
     * 设置认证数据.
     *
     * @param args 认证参数
     * @return 设置结果
     */
    boolean setAuthData(AuthDataArgs args);

    /**
     * 获取认证数据.
     *
     * @return 认证数据
     */
    AuthData getAuthData();

    /**
     * 用户登录（账号密码登录）.
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 回调
     */
    void logIn(String username, String password, UpBaseCallback<AuthData> callback);

    /**
     * 用户注销(登出).
     *
     * @param callback 回调
     */
    void logOut(UpBaseCallback<String> callback);

    /**
     * 自动刷新 token.
     *
     * @param callback 回调
     */
    void autoRefreshToken(UpBaseCallback<AuthData> callback);

    /**
     * 应用进入前台时检查令牌: 已登录且令牌已过期或在计划刷新的提前量内到期时立即刷新.
     */
    void applicationWillEnterForegroundCheckRefreshToken();

    /**
     * 刷新用户信息.
     *
     * @param includeDeviceList 是否需要设备
     * @param callback          回调
     */
    void refreshUser(boolean includeDeviceList, UpBaseCallback<User> callback);

    /**
     * 获取用户最后登录信息.
     *
     * @return LastLoginInfo 上次登录信息
     */
    LastLoginInfo getLastLoginInfo();

    /**
     * 用户参数.
     */
    interface Settings {

        /**
         * Interface fields are implicitly public static final; this is the number of HTTP retries
         * offered as a default.
         */
        int HTTP_REQUEST_RETRY_TIMES = 3;

        /**
         * Default retry delay, taken as seconds since setHttpRequestRetryDelay names its argument
         * seconds.
         */
        int HTTP_REQUEST_RETRY_DELAY = 2;

        /**
         * 是否启用刷新家庭列表.
         *
         * @return 是否启用刷新家庭列表
         */
        boolean isRefreshFamilyListEnabled();

        /**
         * Pairs with isRefreshFamilyListEnabled; the device list has its own separate flag below.
         */
        void setRefreshFamilyListEnabled(boolean refreshEnabled);

        boolean isRefreshDeviceListEnabled();

        void setRefreshDeviceListEnabled(boolean refreshEnabled);

        /**
         * 获取域环境.
         *
         * @return 域环境
         */
        UpUserDomainEnv getUserDomainEnv();

        void setUserDomainEnv(UpUserDomainEnv env);

        /**
         * 获取应用类型.
         *
         * @return 应用类型
         */
        UpUserDomainAppType getUserAppType();

        void setUserAppType(UpUserDomainAppType appType);

        /**
         * 获取 clientID.
         *
         * @return clientID
         */
        String getClientId();

        void setClientId(String clientId);

        /**
         * 获取计划刷新token延时.
         *
         * @return 计划刷新token延时
         */
        int getPlannedRefreshTokenDelay();

        /**
         * The argument is named mills, unlike the retry delay's seconds, so check the unit before
         * passing a value.
         */
        void setPlannedRefreshTokenDelay(int mills);

        /**
         * Compare with HTTP_REQUEST_RETRY_TIMES when checking whether the default is in use.
         */
        int getHttpRequestRetryTimes();

        void setHttpRequestRetryTimes(int times);

        /**
         * Same unit as HTTP_REQUEST_RETRY_DELAY: a value of 2 means two seconds between attempts.
         */
        int getHttpRequestRetryDelay();

        void setHttpRequestRetryDelay(int seconds);
    }
}
