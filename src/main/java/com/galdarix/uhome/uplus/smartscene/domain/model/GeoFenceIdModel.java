/*
 * Holds the user id, centre point and radius of a geofence, with setters that return this for
 * chaining. Longitude and latitude are boxed Doubles, so they can be null until set.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

/*
*
*地理围栏添加时，服务端返回的model 模型
*
 */
public class GeoFenceIdModel {
    private String userId;
    /**
     * Unboxing a null from getLongitude() or getLatitude() into a double throws
     * NullPointerException.
     */
    private Double longitude;
    private Double latitude;
    /**
     * A primitive float, so it reads 0 rather than null before setRadius is called.
     */
    private float radius;

    public GeoFenceIdModel setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public GeoFenceIdModel setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public GeoFenceIdModel setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public GeoFenceIdModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public float getRadius() {
        return radius;
    }
}
