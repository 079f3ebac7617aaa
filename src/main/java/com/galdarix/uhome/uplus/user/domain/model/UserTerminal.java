package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 用户在某个终端(客户端)上的一条登录记录.
 */
public class UserTerminal {
}
