package com.realsil.sdk.mesh.callback;

/**
 * Holds only the group-bind result. Its default is empty, so an unoverridden result is dropped.
 */
public abstract class CoreMeshGroupBindCallback {

    /**
     * 将Model绑定到Group成功
     *
     * @param bindSuccess true ==>成功
     *                    false ==> 失败
     */
    public void meshBindModelToGroupSuccess(boolean bindSuccess) {

    }

}
