package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.uplus.foundation.user.AuthData;

/**
 * Token data answered by login and refreshToken.
 */
public class ZjRefreshTokenRespBody {
    private String accessToken;
    private String refreshToken;
    private String uhomeAccessToken;
    private String uhomeUserId;
    private String ucUserId;
    private String expiresIn;
    private String tokenType;
    private String scope;

    /**
     * @param createTime when the token was issued, for the remaining-time check
     */
    public AuthData toAuthData(long createTime) {
        return new AuthData(accessToken, refreshToken, uhomeAccessToken, uhomeUserId, ucUserId,
                expiresIn, tokenType, scope, createTime);
    }
}
