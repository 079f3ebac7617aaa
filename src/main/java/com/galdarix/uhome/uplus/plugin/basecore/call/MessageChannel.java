package com.galdarix.uhome.uplus.plugin.basecore.call;

/**
 * The container side that pushes an action's change events to its page.
 */
public interface MessageChannel {
    <Data> void sendMessage(Data out);
}
