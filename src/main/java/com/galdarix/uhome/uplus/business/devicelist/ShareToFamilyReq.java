/*
 * Request data pairing a mac with target family ids and a permission.
 */
package com.galdarix.uhome.uplus.business.devicelist;

import java.util.List;

public class ShareToFamilyReq {

    public String mac ;
    public List<String> familyIds;
    public PermAuth permission ;
}
