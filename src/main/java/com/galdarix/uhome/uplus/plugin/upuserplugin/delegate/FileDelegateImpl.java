package com.galdarix.uhome.uplus.plugin.upuserplugin.delegate;

/**
 * The user plugin's default file access: nothing of it is asked yet.
 */
public class FileDelegateImpl implements FileDelegate {
}
