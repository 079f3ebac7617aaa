/*
 * Immutable request body that carries only the phone number to look a user up by.
 */
package com.galdarix.uhome.uplus.user.data.net;

/**
 * 按手机号查找用户的请求体.
 */
public class FindUserByPhoneRequest {
    private final String phone;

    public FindUserByPhoneRequest(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
