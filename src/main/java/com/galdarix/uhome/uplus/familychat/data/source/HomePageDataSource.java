package com.galdarix.uhome.uplus.familychat.data.source;

import io.reactivex.Observable;

/**
 * The home page's service switches, as the family chat reads them.
 */
public interface HomePageDataSource {

    /**
     * Whether the switch of the given type (e.g. "cortana_tip") is on.
     */
    Observable<Boolean> getSwitchStatus(String switchType);
}
