/*
 * Callback that receives one upload result, typed as some subclass of UplusResult.
 */
package com.galdarix.uhome.uplus.business.im.imservice;

import com.galdarix.uhome.uplus.data.UplusResult;

public interface UploadImageResultCallBack<E extends UplusResult> {
    public void onResult(E result);
}
