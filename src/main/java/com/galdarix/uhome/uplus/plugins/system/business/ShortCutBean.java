package com.galdarix.uhome.uplus.plugins.system.business;

import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;

/**
 * A home-screen shortcut a page asks for: the same fields as the system plugin's ShortcutBean.
 */
public class ShortCutBean extends ShortcutBean {
}
