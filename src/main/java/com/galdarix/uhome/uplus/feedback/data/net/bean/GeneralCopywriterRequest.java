package com.galdarix.uhome.uplus.feedback.data.net.bean;

/**
 * Asks for the general text of a page, named by its type (e.g. "feedback").
 */
public class GeneralCopywriterRequest {

    private String type;

    public GeneralCopywriterRequest(String type) {
        this.type = type;
    }
}
