package com.easemob;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves: the answer of a call that
 * hands back a value. There is no IM server here (see EMChatManager).
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
