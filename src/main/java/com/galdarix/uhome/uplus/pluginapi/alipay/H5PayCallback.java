package com.galdarix.uhome.uplus.pluginapi.alipay;

import com.galdarix.uhome.uplus.pluginapi.alipay.entity.H5PayResultModel;

/**
 * H5 pay callback.
 */
public interface H5PayCallback {

    /**
     * Pay result.
     *
     * @param resultModel the pay result model.
     */
    void onPayResult(H5PayResultModel resultModel);

}
