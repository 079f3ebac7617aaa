/*
 * Sets up the user-domain component. The constructor fills a shared parameter, choosing CHINA_TEST
 * for the YS kit environment and CHINA otherwise, and run hands it to the kit.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;

public class UpUserDomainPreInit extends Task {
    public static final String TASK_NAME = "UpUserDomainPreInit";

    private final Application application;
    /**
     * The field is static, so each construction replaces it for every reader. run uses whatever it
     * holds at that moment, so a change made after construction is what gets passed.
     */
    public static UPlusKitUpUserDomainParam param;


    public UpUserDomainPreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application) context;
        param = new UPlusKitUpUserDomainParam();
        // The environment is read at construction, not in run, so the kit environment must already
        // be set when the creator builds this task.
        if (UPInitKitInjection.getInstance().getKitEnvironment() == UPlusKitEnvironment.YS) {
            param.setEnv(UpUserDomainEnv.CHINA_TEST);
        } else {
            param.setEnv(UpUserDomainEnv.CHINA);
        }
    }

    @Override
    protected void run(String name) {
        UPInitKitInjection.getInstance().getuPlusKit(application).initUpUserDomain(param);
    }
}
