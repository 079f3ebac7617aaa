/*
 * Carries a list of CityInfo as a UplusResult. The list is kept as the same reference passed to
 * the constructor or setter, and it is null after the no-arg constructor.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * The city list handed to a ResultHandler (device location pages).
 */
public class UplusCityInfoListResult extends UplusResult {

    private List<CityInfo> cityInfos;

    public UplusCityInfoListResult() {
    }

    public UplusCityInfoListResult(List<CityInfo> cityInfos) {
        this.cityInfos = cityInfos;
    }

    public List<CityInfo> getCityInfos() {
        return cityInfos;
    }

    public void setCityInfos(List<CityInfo> cityInfos) {
        this.cityInfos = cityInfos;
    }
}
