package com.galdarix.uhome.uplus.fabricengine.provider;

/**
 * The "meta" section of a fabric config, read by Gson; nothing reads its content.
 */
public class Meta {
}
