/*
 * Delivers a single string value to the caller through one method.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.callback;

public interface StringCallback {

    void onStringCallback(String value);
}
