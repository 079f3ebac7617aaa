package com.galdarix.uhome.uplus.message.domain.model;

/**
 * How far the user has got with a received message; sent back as a receipt.
 */
public enum ReadStatus {
    RECIVED,
    READ,
    DEALED
}
