package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Body for ZjUserApi.refreshToken: the refresh token of the cached auth data.
 */
public class ZjRefreshTokenReqBody {
    private final String refreshToken;

    public ZjRefreshTokenReqBody(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
