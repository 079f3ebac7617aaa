package com.galdarix.uhome.nfc.service.entity;

/**
 * One entry of the "productCodes" list of an NFC info reply; the code reads none of its values yet.
 */
public class TypeCodeInfo {
}
