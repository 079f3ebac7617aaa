package com.galdarix.uhome.uplus.receiver;

/**
 * Watches the home and recent-apps keys (the system-dialogs-closed broadcast) for the main
 * screens; it is the square module's HomeWatcherReceiver.
 */
public class HomeWatcherReceiver extends com.galvizo.square.api.HomeWatcherReceiver {
}
