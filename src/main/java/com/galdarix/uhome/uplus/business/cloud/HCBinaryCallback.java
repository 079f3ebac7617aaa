package com.galdarix.uhome.uplus.business.cloud;

/**
 * 结果回调
 * 
 */
public interface HCBinaryCallback {
    /**
     * 获得结果
     * 
     * @param httpStatus
     *            http状态码
     * @param binary
     *            结果，是字节数组类型
     *            
     */
    public void onResult(int httpStatus, final byte[] binary);
}
