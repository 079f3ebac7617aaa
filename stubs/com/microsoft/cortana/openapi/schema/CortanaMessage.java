package com.microsoft.cortana.openapi.schema;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry): a message from Cortana and the
 * semantic frame (domain, intent, slots) it carries.
 */
public class CortanaMessage {

    private final SemanticFrame semanticFrame;

    public CortanaMessage(SemanticFrame semanticFrame) {
        this.semanticFrame = semanticFrame;
    }

    public SemanticFrame getSemanticFrame() {
        return semanticFrame;
    }
}
