/*
 * Supplies ResumeDownload with the id of the download task, read from the taskId field of the
 * event parameters.
 */
package com.galdarix.uhome.nebula.resource.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.resource.action.ResumeDownload;

public class NebulaResumeDownload extends ResumeDownload<H5Event, H5Event> {
    @Override
    protected String getTaskId(H5Event param) {
        return param.getParam().getString("taskId");
    }
}
