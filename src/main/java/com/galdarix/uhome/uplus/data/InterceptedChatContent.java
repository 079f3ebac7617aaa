package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

/**
 * A chat message held back for containing a blocked word; kept in the cache until the day's report
 * sends it (ImServiceManager.saveInterceptCotnent / uploadInterceptContent).
 */
public class InterceptedChatContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String content;

    public InterceptedChatContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
