/*
 * Payload of the effective type id query: a bare list of id strings.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import java.util.List;

public class EffectiveTypeIdsDto {

    public List<String> effectiveTypeIds;
}
