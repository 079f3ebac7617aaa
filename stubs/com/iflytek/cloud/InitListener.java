// Stand-in for the iFlytek MSC speech SDK (not served): the callback told when a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
