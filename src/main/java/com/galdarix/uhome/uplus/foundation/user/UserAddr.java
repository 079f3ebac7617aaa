package com.galdarix.uhome.uplus.foundation.user;

/**
 * 用户的一个收货地址.
 */
public interface UserAddr {

    String getAddrId();
}
