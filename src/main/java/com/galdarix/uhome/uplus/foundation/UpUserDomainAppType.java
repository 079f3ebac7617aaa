/*
 * Plain enum constants; no fields or behavior are attached to them.
 */
package com.galdarix.uhome.uplus.foundation;

/**
 * 接入用户领域的应用终端类型.
 */
public enum UpUserDomainAppType {
    PHONE,
    PAD,
    TV
}
