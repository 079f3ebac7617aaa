/*
 * Callback whose result is an UpBaseResult carrying extra data of the chosen type.
 */
package com.galdarix.uhome.uplus.pluginapi.callback;

/**
 * 通用回调
 *
 */
public interface UpBaseCallback<ExtraData> extends UpCallback<UpBaseResult<ExtraData>> {

    /**
     * SimpleCallback carries no extra data (Void); StringCallback carries a String.
     */
    interface SimpleCallback extends UpBaseCallback<Void> {
    }

    interface StringCallback extends UpBaseCallback<String> {
    }

}
