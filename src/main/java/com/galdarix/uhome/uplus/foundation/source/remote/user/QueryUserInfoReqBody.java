package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Body for ZjUserApi.queryUserInfo: the user center id of the logged-in user.
 */
public class QueryUserInfoReqBody {
    private final String userId;

    public QueryUserInfoReqBody(String userId) {
        this.userId = userId;
    }
}
