/*
 * Plain mutable model of a signed-in account. It holds the user-center id, email, name, phone and
 * token, the main site's id, token, refresh token and session id, and an ExpiresInConfig giving
 * the token lifetime.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 用户账号: 用户中心的 id, 联系方式与令牌, 以及主站的会话令牌和令牌有效期.
 */
public class Account {
    private String id;
    private String email;
    private String name;
    private String phone;
    private String token;
    private String mainSiteId;
    private String mainSiteToken;
    private String mainSiteRefreshToken;
    private String mainSiteSessionId;
    private ExpiresInConfig expiresIn;

    public Account() {
    }

    /**
     * Fills only the profile fields; the tokens, main-site fields and expiresIn stay null until
     * their setters are called.
     */
    public Account(String id, String email, String name, String phone) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.phone = phone;
    }

    /**
     * 令牌有效期: 保存令牌时的时间(毫秒)与有效时长(秒).
     */
    public static class ExpiresInConfig {
        /**
         * Wall-clock time in milliseconds when the token was saved. Both values are boxed Longs
         * that may be null, so unbox them only after a null check.
         */
        private final Long currentTime;
        /**
         * Lifetime in seconds, so the token runs out at currentTime + expiresIn * 1000; e.g. saved
         * at 1,000,000 ms with 7200 s, it runs out at 8,200,000 ms.
         */
        private final Long expiresIn;

        /**
         * Immutable once built; to change the expiry, set a new ExpiresInConfig on the account.
         */
        public ExpiresInConfig(Long currentTime, Long expiresIn) {
            this.currentTime = currentTime;
            this.expiresIn = expiresIn;
        }

        public Long getCurrentTime() {
            return currentTime;
        }

        public Long getExpiresIn() {
            return expiresIn;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMainSiteId() {
        return mainSiteId;
    }

    public void setMainSiteId(String mainSiteId) {
        this.mainSiteId = mainSiteId;
    }

    public String getMainSiteToken() {
        return mainSiteToken;
    }

    public void setMainSiteToken(String mainSiteToken) {
        this.mainSiteToken = mainSiteToken;
    }

    public String getMainSiteRefreshToken() {
        return mainSiteRefreshToken;
    }

    public void setMainSiteRefreshToken(String mainSiteRefreshToken) {
        this.mainSiteRefreshToken = mainSiteRefreshToken;
    }

    public String getMainSiteSessionId() {
        return mainSiteSessionId;
    }

    public void setMainSiteSessionId(String mainSiteSessionId) {
        this.mainSiteSessionId = mainSiteSessionId;
    }

    /**
     * Null until setExpiresIn is called, as on an account built by either constructor.
     */
    public ExpiresInConfig getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(ExpiresInConfig expiresIn) {
        this.expiresIn = expiresIn;
    }
}
