package com.microsoft.cortana.openapi.schema;

import java.util.List;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry): the understood request, its
 * intent and its named slot values.
 */
public class SemanticFrame {

    private final String intent;
    private final List<Slot> slotList;

    public SemanticFrame(String intent, List<Slot> slotList) {
        this.intent = intent;
        this.slotList = slotList;
    }

    public String getIntent() {
        return intent;
    }

    public List<Slot> getSlotList() {
        return slotList;
    }
}
