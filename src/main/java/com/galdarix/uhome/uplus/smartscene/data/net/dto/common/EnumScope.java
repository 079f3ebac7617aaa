/*
 * Serialized record pairing a standard value with its readable description, read from JSON as one
 * entry of an enum value list.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.dto.common;

public class EnumScope {
    public String stdValue;
    public String description;
}
