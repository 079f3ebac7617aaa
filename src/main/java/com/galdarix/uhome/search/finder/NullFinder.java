/*
 * Scan item for a string target that contributes nothing: it supplies a null key, leaves device
 * info untouched and returns null instead of a find request.
 */
package com.galdarix.uhome.search.finder;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

public class NullFinder extends ScanItem<String> {

    public NullFinder(String target) {
        super(target);
    }

    @Override
    protected String createKey() {
        return null;
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {

    }

    @Override
    protected FindRequestVo createFindRequest() {
        return null;
    }
}
