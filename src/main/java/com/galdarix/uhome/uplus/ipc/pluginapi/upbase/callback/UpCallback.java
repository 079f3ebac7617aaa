/*
 * Single-method callback that hands back one UpResult subtype.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback;

public interface UpCallback<Result extends UpResult> {
    void onResult(Result result);

}
