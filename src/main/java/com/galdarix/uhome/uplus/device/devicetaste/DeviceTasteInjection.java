/*
 * Builds the QueryTaste use case by hand. Each provideQueryTaste call wires in a new network
 * QueryTasteRepository, so callers never share an instance.
 */
package com.galdarix.uhome.uplus.device.devicetaste;

import com.galdarix.uhome.uplus.device.devicetaste.data.remote.QueryTasteRepository;
import com.galdarix.uhome.uplus.device.devicetaste.domain.QueryTasteDataSource;
import com.galdarix.uhome.uplus.device.devicetaste.domain.usecase.QueryTaste;

public class DeviceTasteInjection {

    private static QueryTasteDataSource provideQueryTasteDataSource() {
        return new QueryTasteRepository();
    }

    public static QueryTaste provideQueryTaste() {
        return new QueryTaste(provideQueryTasteDataSource());
    }
}
