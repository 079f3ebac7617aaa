/*
 * Turns one callback-based request on the shared MyLocation into an Observable that emits a single
 * Location and completes. Success takes the fix's coordinates and city name; failure, or an
 * exception while registering the listener, falls back to the values held in the static fields
 * with the beijing string resource as the name. The static fields are shared by all instances, so
 * a failure reports the coordinates the most recent success left, or the initial values if none
 * has happened.
 */
package com.galdarix.uhome.uplus.base.location.domain.usecase;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.location.domain.model.Location;
import com.galdarix.uhome.uplus.base.location.domain.model.MyLocation;
import com.galdarix.uhome.uplus.phone.R;

import io.reactivex.Observable;

/**
 * 获取定位信息
 *
 */
public class GetLocationInfo extends RxUseCase<Void, Location> {

    private Context mContext;
    /**
     * Null until the first successful fix, so a failure before then reports a null city code.
     */
    private static String cityCode;
    private static double cityLng = 116.39565;
    private static double cityLat = 39.92999;
    private static final String DEFAULT_CITY_CODE = "101010100";

    public GetLocationInfo(Context cxt) {
        // Only the application context is kept, so the instance does not hold the screen it was
        // built from.
        this.mContext = cxt.getApplicationContext();
    }

    @Override
    protected Observable<Location> buildUseCaseObservable(Void aVoid) {
        MyLocation myLocation = MyLocation.getInstance(mContext);
        Observable<Location> observable = Observable.create(emitter -> {
            try {
                myLocation.setOnLocationListener(new MyLocation.OnLocationListener() {
                    @Override
                    public void onSuccess(AMapLocation aMapLocation) {
                        cityLng = aMapLocation.getLongitude();
                        cityLat = aMapLocation.getLatitude();
                        // Every occurrence of the R.string.city text is removed from the city name
                        // before it is reported.
                        String cityName = aMapLocation.getCity().replace(mContext.getString(R.string.city), "");
                        // Each success reports DEFAULT_CITY_CODE, whatever city was found.
                        cityCode = DEFAULT_CITY_CODE;
                        emitter.onNext(setLocation(cityLat, cityLng, cityCode, cityName));
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure() {
                        String cityName = mContext.getString(R.string.beijing);
                        emitter.onNext(setLocation(cityLat, cityLng, cityCode, cityName));
                        emitter.onComplete();
                    }
                });
            } catch (Exception exception) {
                String cityName = mContext.getString(R.string.beijing);
                emitter.onNext(setLocation(cityLat, cityLng, cityCode, cityName));
                emitter.onComplete();
            }
        });

        return observable;
    }

    private Location setLocation(double cityLat, double cityLng, String cityCode, String cityName) {
        Location location = new Location();
        location.setLat(String.valueOf(cityLat));
        location.setLng(String.valueOf(cityLng));
        location.setCityCode(cityCode);
        location.setCityName(cityName);
        return location;
    }
}
