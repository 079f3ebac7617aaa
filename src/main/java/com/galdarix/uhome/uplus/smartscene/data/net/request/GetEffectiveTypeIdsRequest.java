/*
 * Request body pairing a list of type ids with one type code.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

import java.util.List;

public class GetEffectiveTypeIdsRequest {
    public List<String> typeIds;
    public String typeCode;
}
