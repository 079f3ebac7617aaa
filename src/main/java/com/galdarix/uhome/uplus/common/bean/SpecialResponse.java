package com.galdarix.uhome.uplus.common.bean;

/**
 * The data object of an answer whose success is all the caller reads (the pre-bind call): the
 * server sends an empty object in the envelope's data.
 */
public class SpecialResponse {
}
