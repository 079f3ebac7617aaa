/*
 * Carries one third-party health data service: its name and provider, the device and data types it
 * covers, its description, schema and update interval, its status, creator and creation time, and
 * its newest data record as an HDDataDto. Fields are filled either all at once by the 14-argument
 * constructor or one by one through setters after the no-argument constructor. The class does no
 * parsing or checking, so each field keeps whatever value was last given.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 第三方健康数据服务(类别)及其最新一条数据.
 */
public class HDDataServiceDto {
    private String name;
    private String providerId;
    private String deviceType;
    private String dataType;
    private String description;
    private String dataSchema;
    /**
     * Held as a plain int; nothing here checks its range or converts it to a time unit.
     */
    private int dataUpdateInteval;
    private int status;
    private String createUser;
    private String createTime;
    /**
     * The newest data record for this service; null after the no-argument constructor until
     * setLastDataDto or the full constructor supplies one.
     */
    private HDDataDto lastDataDto;
    private int type;
    private int reciveType;
    private int order;

    /**
     * Leaves every String and lastDataDto null and every int 0, for callers that fill fields one
     * at a time through the setters.
     */
    public HDDataServiceDto() {
    }

    /**
     * Assigns the arguments in field order with no checks; neighbouring parameters come in runs of
     * Strings and of ints, so swapping two of them still compiles and silently stores values in
     * the wrong fields.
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

    public void setName(String name) {
        this.name = name;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDataSchema() {
        return dataSchema;
    }

    public void setDataSchema(String dataSchema) {
        this.dataSchema = dataSchema;
    }

    public int getDataUpdateInteval() {
        return dataUpdateInteval;
    }

    public void setDataUpdateInteval(int dataUpdateInteval) {
        this.dataUpdateInteval = dataUpdateInteval;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public HDDataDto getLastDataDto() {
        return lastDataDto;
    }

    public void setLastDataDto(HDDataDto lastDataDto) {
        this.lastDataDto = lastDataDto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReciveType() {
        return reciveType;
    }

    public void setReciveType(int reciveType) {
        this.reciveType = reciveType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
