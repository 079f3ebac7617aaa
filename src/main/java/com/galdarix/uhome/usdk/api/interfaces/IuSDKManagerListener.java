package com.galdarix.uhome.usdk.api.interfaces;

/**
 * Session and business messages pushed to the SDK manager.
 */
public interface IuSDKManagerListener {

    void onSessionException(String accessToken);

    void onBusinessMessage(String message);
}
