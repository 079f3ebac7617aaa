package com.galdarix.uhome.uplus.plugins.wxpay;

import io.reactivex.subjects.PublishSubject;

/**
 * Holds the subject that the answer of the last WeChat request (a JSON text with errCode and
 * extraData) is sent to; each launch sets its own subject before sending the request.
 */
public final class PayMessageNotifyManager {

    private static volatile PayMessageNotifyManager instance;

    private PublishSubject<String> subject;

    private PayMessageNotifyManager() {
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new PayMessageNotifyManager();
        }
    }

    public static PayMessageNotifyManager getInstance() {
        return instance;
    }

    public void setSubject(PublishSubject<String> subject) {
        this.subject = subject;
    }

    /** Sends WeChat's answer to the subject of the request waiting for it, once. */
    public synchronized void notifyResult(String result) {
        PublishSubject<String> current = subject;
        subject = null;
        if (current != null) {
            current.onNext(result);
            current.onComplete();
        }
    }
}
