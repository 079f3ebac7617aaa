/*
 * Remembers FOTA status values already seen on top of a timer base, so duplicates can be skipped.
 * checkStatus returns true only for a status that is new by its equals and hashCode, and reset
 * forgets them all.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.api.interfaces.FotaStatusListener;

import java.util.HashSet;
import java.util.Set;

/**
 * fota 状态监视。
 */
public abstract class FotaStatusTracker extends BaseTimer implements FotaStatusListener {

    private final Set<FOTAStatusInfo> statuses = new HashSet<>();

    @Override
    public boolean checkStatus(FOTAStatusInfo fotaStatusInfo) {
        return this.statuses.add(fotaStatusInfo);
    }

    /**
     * Calls reset only when something is stored.
     */
    protected void clearIfNotEmpty() {
        if (!this.statuses.isEmpty()) {
            reset();
        }
    }

    @Override
    public void reset() {
        this.statuses.clear();
    }
}
