/*
 * Supplies empty bodies for the progress, list-complete and onResult callbacks, so a subclass
 * overrides only the notifications it needs.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public abstract class ShadowListDetailCallBack implements UpResourceListDetailCallback, ShadowResListCallback {

    @Override
    public void onFetchResInfoListComplete(UpResourceResult<List<UpResourceInfo>> result) {

    }

    @Override
    public void onEachResDownloadProgressChanged(UpResourceInfo item, int progress) {

    }

    @Override
    public void onResult(boolean success, List<UpResourceInfo> infoList, List<UpResourceInfo> deletedList) {

    }
}
