package com.galdarix.uhome.uplus.uptrace;

/**
 * Holds the app's trace manager and the privacy state of event tracing: no event data is
 * collected before the user agrees to the privacy policy.
 */
public class UpTraceInjection {
    private static final UpTraceInjection INSTANCE = new UpTraceInjection();
    private static final UpTraceManager MANAGER = new UpTraceManager();

    private volatile boolean privacyAgree;

    private UpTraceInjection() {
    }

    public static UpTraceInjection getInstance() {
        return INSTANCE;
    }

    public static UpTraceManager provideManager() {
        return MANAGER;
    }

    public void setPrivacyAgree(boolean privacyAgree) {
        this.privacyAgree = privacyAgree;
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    /** Starts collecting event data once the user has agreed; before that collection stays off. */
    public void collectTraceProviderData() {
        if (privacyAgree) {
            MANAGER.enableDataCollect();
        } else {
            MANAGER.disableDataCollect();
        }
    }
}
