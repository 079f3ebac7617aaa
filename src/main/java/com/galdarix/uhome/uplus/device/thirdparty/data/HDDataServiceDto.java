/*
 * Filled either through the empty constructor, which leaves strings and lastDataDto null and ints
 * 0, or through the full constructor. Only name, description, createTime and lastDataDto can be
 * read back.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

/**
 * A health data service of a third-party device (name, description, schema) with its latest
 * record.
 */
public class HDDataServiceDto {

    private String name;
    private String providerId;
    private String deviceType;
    private String dataType;
    private String description;
    private String dataSchema;
    private int dataUpdateInteval;
    private int status;
    private String createUser;
    private String createTime;
    /**
     * This is the newest record. HDDataDto holds a dataServiceDto field pointing back to a
     * service, so the two types can reference each other.
     */
    private HDDataDto lastDataDto;
    private int type;
    private int reciveType;
    private int order;

    public HDDataServiceDto() {
    }

    /**
     * Arguments are assigned in declaration order. Many neighbours share the String or int type,
     * so a misordered argument still compiles.
     */
    public HDDataServiceDto(String name, String providerId, String deviceType, String dataType, String description, String dataSchema, int dataUpdateInteval, int status, String createUser, String createTime, HDDataDto lastDataDto, int type, int reciveType, int order) {
        this.name = name;
        this.providerId = providerId;
        this.deviceType = deviceType;
        this.dataType = dataType;
        this.description = description;
        this.dataSchema = dataSchema;
        this.dataUpdateInteval = dataUpdateInteval;
        this.status = status;
        this.createUser = createUser;
        this.createTime = createTime;
        this.lastDataDto = lastDataDto;
        this.type = type;
        this.reciveType = reciveType;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public HDDataDto getLastDataDto() {
        return lastDataDto;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
