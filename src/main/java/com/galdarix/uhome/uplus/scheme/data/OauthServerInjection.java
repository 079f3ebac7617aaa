/*
 * Builds an OauthServerJump backed by a new OauthServerRepository on every call.
 */
package com.galdarix.uhome.uplus.scheme.data;

public class OauthServerInjection {

    public static OauthServerJump provideOauthServerJump(){

        return new OauthServerJump(new OauthServerRepository());

    }

}
