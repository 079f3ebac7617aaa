/*
 * Adapts the VdnPlugin interface onto the VirtualDomain singleton, forwarding each navigation call
 * unchanged and converting the page-result listener type between the two APIs.
 */
package com.galdarix.uhome.uplus.pluginimpl.vdn;

import android.os.Bundle;

import com.galdarix.uhome.uplus.pluginapi.vdn.VdnPageListener;
import com.galdarix.uhome.uplus.pluginapi.vdn.VdnPlugin;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

public class VdnModule implements VdnPlugin {

    @Override
    public void goToPage(String url) {
        VirtualDomain.getInstance().goToPage(url);
    }

    @Override
    public void goToPage(String url, long flag) {
        VirtualDomain.getInstance().goToPage(url, flag);
    }

    @Override
    public void goToPageForResult(String url, final VdnPageListener vdnPageListener) {
        VirtualDomain.getInstance().goToPageForResult(url, new PageResultListener() {
            @Override
            public void onPageResult(Bundle resultData) {
                // A null listener is allowed: the page still opens and its result Bundle is
                // dropped.
                if (vdnPageListener != null) {
                    vdnPageListener.onUpVdnPageResult(resultData);
                }
            }
        });
    }


}
