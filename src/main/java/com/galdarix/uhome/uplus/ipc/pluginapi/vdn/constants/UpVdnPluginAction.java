/*
 * Holds UpVdnPlugin's single goToPage action string.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.vdn.constants;

public class UpVdnPluginAction {
    public static final String UPVDN_GOTOPAGE = "UpVdnPlugin.goToPage";
}
