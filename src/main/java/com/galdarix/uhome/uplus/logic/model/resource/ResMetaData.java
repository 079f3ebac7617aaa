package com.galdarix.uhome.uplus.logic.model.resource;

/**
 * The "metadata" section of a resource config, read by Gson; nothing reads its content.
 */
public class ResMetaData {
}
