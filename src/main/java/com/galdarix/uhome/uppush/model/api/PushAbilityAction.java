package com.galdarix.uhome.uppush.model.api;

/**
 * What the app tells the push server it can take; the app's "Push" config names them.
 */
public enum PushAbilityAction {
    NOTIFICATION,
    DIALOG,
    VOICE
}
