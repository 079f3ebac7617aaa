/*
 * Static factories that build a new weather or location use case around the given Context on each
 * call, holding no state between calls.
 */
package com.galdarix.uhome.uplus.base.location;

import android.content.Context;

import com.galdarix.uhome.uplus.base.location.domain.usecase.GetLocationInfo;
import com.galdarix.uhome.uplus.base.location.domain.usecase.GetWeatherInfo;

public class WeatherInjection {

    public static GetWeatherInfo provideWeatherInfo(Context ctx){
        return new GetWeatherInfo(ctx);
    }

    public static GetLocationInfo provideLocationInfo(Context ctx){
        return new GetLocationInfo(ctx);
    }
}
