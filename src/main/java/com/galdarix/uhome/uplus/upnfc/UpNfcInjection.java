/*
 * Builds a new GetLongLink use case backed by a fresh UpNfcRepository on each call.
 */
package com.galdarix.uhome.uplus.upnfc;

import com.galdarix.uhome.uplus.upnfc.data.UpNfcRepository;
import com.galdarix.uhome.uplus.upnfc.domain.usecase.GetLongLink;

public class UpNfcInjection {

    public static GetLongLink provideGetLongLink() {
        return new GetLongLink(new UpNfcRepository());
    }

}
