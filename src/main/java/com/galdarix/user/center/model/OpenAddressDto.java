/*
 * Carries one delivery address between the app and the address endpoints. Gson serializes it as
 * the JSON body for create and edit, and parses the create, edit and single-address answers into
 * it. The snake_case field names are the JSON keys Gson uses, so renaming a field changes what
 * goes over the wire.
 */
package com.galdarix.user.center.model;

/**
 * 用户中心的收货地址：地址、收货人、是否默认（1是0否）、是否服务地址和来源。
 */
public class OpenAddressDto {
    /**
     * A primitive long, so an address that has no id yet serializes as 0.
     */
    private long id;

    private Address address;

    private String receiver_name;

    private String receiver_mobile;

    /**
     * A primitive int, so an answer without this key reads as 0, which means not default.
     */
    private int is_default;

    private int is_service;

    private String source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_mobile() {
        return receiver_mobile;
    }

    public void setReceiver_mobile(String receiver_mobile) {
        this.receiver_mobile = receiver_mobile;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getIs_service() {
        return is_service;
    }

    public void setIs_service(int is_service) {
        this.is_service = is_service;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
