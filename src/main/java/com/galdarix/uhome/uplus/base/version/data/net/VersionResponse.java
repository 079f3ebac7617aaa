/*
 * Response body for the version check, adding a Version carried in the data field to the shared
 * CommonResponse fields.
 */
package com.galdarix.uhome.uplus.base.version.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.base.version.domain.model.Version;

public class VersionResponse extends CommonResponse {

    private Version data;

    public Version getVersion() {
        return data;
    }

    public void setVersion(Version version) {
        this.data = version;
    }

}
