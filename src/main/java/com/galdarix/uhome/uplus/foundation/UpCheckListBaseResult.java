/*
 * Extends UpBaseResult with one flag that is fixed at construction, which lets callers tell
 * whether a refreshed list actually changed.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

/**
 * 刷新列表的结果, 另带新列表与刷新前的列表是否一致.
 */
public class UpCheckListBaseResult<ExtraData> extends UpBaseResult<ExtraData> {

    private final boolean isEqual;

    public UpCheckListBaseResult(UpBaseCode errorCode, ExtraData extraData, String extraCode, String extraInfo, boolean isEqual) {
        super(errorCode, extraData, extraCode, extraInfo);
        this.isEqual = isEqual;
    }

    public boolean isEqual() {
        return isEqual;
    }
}
