package com.galdarix.uhome.uplus.page.trace.model;

/**
 * The lifecycle events of a page; {@link #getType()} goes into {@link PageTraceModel#setAppEvent}.
 */
public enum PageTraceAppEvent {
    CREATE("create"),
    APPEAR("appear"),
    DISAPPEAR("disappear"),
    DESTROY("destroy");

    private final String type;

    PageTraceAppEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
