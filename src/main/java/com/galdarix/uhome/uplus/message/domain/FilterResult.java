package com.galdarix.uhome.uplus.message.domain;

/**
 * What a MessageFilter decided: whether the message matched, and the broadcast action and the
 * extra key under which a matched message is handed to its receiver.
 */
public class FilterResult {

    private final boolean match;
    private final String action;
    private final String key;

    public FilterResult(boolean match, String action, String key) {
        this.match = match;
        this.action = action;
        this.key = key;
    }

    public boolean isMatch() {
        return match;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }
}
