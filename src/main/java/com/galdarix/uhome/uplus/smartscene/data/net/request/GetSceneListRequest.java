/*
 * Request body for a family's scene list; limit and cursor default to 0 when unset.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class GetSceneListRequest {

    public String familyId;
    public int limit;
    public int cursor;
}
