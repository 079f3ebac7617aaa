package com.galdarix.uhome.uplus.plugin.upumengplugin;

import io.reactivex.subjects.Subject;

/**
 * Hands WeChat's pay and mini program results to the action waiting for them: each action sets
 * its subject before it sends the request, and the next result goes to that subject.
 */
public class UmWxResultNotifyManager {

    private static volatile UmWxResultNotifyManager instance;

    private Subject<String> subject;

    private UmWxResultNotifyManager() {
    }

    public static void initialize() {
        getInstance();
    }

    public static UmWxResultNotifyManager getInstance() {
        if (instance == null) {
            synchronized (UmWxResultNotifyManager.class) {
                if (instance == null) {
                    instance = new UmWxResultNotifyManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setSubject(Subject<String> subject) {
        this.subject = subject;
    }

    /**
     * WeChat pay's error code: 0 paid, -2 cancelled, else failed.
     */
    public void notifyWxResult(int code) {
        notifyResult(String.valueOf(code));
    }

    /**
     * The mini program's answer, a JSON string with errCode and extraData.
     */
    public void notifyLaunchMiniProgramResult(String extraData) {
        notifyResult(extraData);
    }

    private void notifyResult(String result) {
        Subject<String> current;
        synchronized (this) {
            current = subject;
            subject = null;
        }
        if (current != null) {
            current.onNext(result);
            current.onComplete();
        }
    }
}
