/*
 * Adapts a FOTAInfo to FotaInfoDelegate: every getter forwards directly to the wrapped object,
 * exposing whether an upgrade is needed, the current and new versions, the new version's
 * description, the model and the timeout interval.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaInfoDelegate;

public class PackFotaInfo implements FotaInfoDelegate {

    private FOTAInfo info;

    public PackFotaInfo(FOTAInfo info) {
        this.info = info;
    }

    @Override
    public boolean isNeedFota() {
        // Bridges the differently cased names isNeedFota and isNeedFOTA; the value passes through
        // unchanged.
        return info.isNeedFOTA();
    }

    @Override
    public String getCurrentVersion() {
        return info.getCurrentVersion();
    }

    @Override
    public String getNewVersion() {
        return info.getNewVersion();
    }

    @Override
    public String getNewVersionDescription() {
        return info.getNewVersionDescription();
    }

    @Override
    public String getModel() {
        return info.getModel();
    }

    @Override
    public int getTimeoutInterval() {
        return info.getTimeoutInterval();
    }
}
