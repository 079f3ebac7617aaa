/*
 * Callback receiving an UpBaseResult; its nested variants fix the extra data to Void or String.
 */
package com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback;

public interface UpBaseCallback<ExtraData> extends UpCallback<UpBaseResult<ExtraData>> {
    interface SimpleCallback extends UpBaseCallback<Void> {} // 用于无返回值的接口
    interface StringCallback extends UpBaseCallback<String> {} // 用于返回字符串

}
