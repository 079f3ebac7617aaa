/*
 * String names for router-update progress stages: connecting and updating.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.model;

public class UpdateRouterEvent {

    public static final String UPDATE_ROUTER_EVENT_CONNECTING = "UpdateRouterEventConnecting";
    public static final String UPDATE_ROUTER_EVENT_UPDATING = "UpdateRouterEventUpdating";
}
