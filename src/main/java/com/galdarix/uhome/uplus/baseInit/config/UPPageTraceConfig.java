/*
 * Sets up page tracing. It creates a PageTraceUploaderImpl for the Application, makes an
 * EventTraceUploaderImpl its report delegate, and passes the uploader to UPlusKit.initPageTrace
 * inside an UPlusKitPageTraceParam. UPConfigOperator runs this step synchronously during
 * startInit.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.baseInit.EventTraceUploaderImpl;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;

public class UPPageTraceConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_page_trace";

    public UPPageTraceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        UPlusKitPageTraceParam pageTraceParam = new UPlusKitPageTraceParam();
        PageTraceUploader uploader = new PageTraceUploaderImpl(application);
        // The delegate is attached before the uploader goes into the param, so the kit receives
        // the uploader already wired.
        uploader.setReportDelegate(new EventTraceUploaderImpl());
        pageTraceParam.setUploader(uploader);
        uPlusKit.initPageTrace(pageTraceParam);
    }
}
