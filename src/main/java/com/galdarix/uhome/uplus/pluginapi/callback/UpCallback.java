/*
 * Single-method callback that receives a result of some UpResult subtype.
 */
package com.galdarix.uhome.uplus.pluginapi.callback;

/**
 * 对外回调
 *
 */
public interface UpCallback<Result extends UpResult> {

    void onResult(Result result);

}
