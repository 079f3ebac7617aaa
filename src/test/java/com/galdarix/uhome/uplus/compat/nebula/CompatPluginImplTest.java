package com.galdarix.uhome.uplus.compat.nebula;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.application.init.UpStepInit;
import com.galdarix.uhome.uplus.hainer.HainerInjection;
import com.galdarix.uhome.uplus.hainer.browse.BridgeWebView;
import com.galdarix.uhome.uplus.step.presentation.StepHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Hainer pages reach the Nebula modules through the compat plugin that the start (HainerModuleInit) sets. */
@RunWith(RobolectricTestRunner.class)
public class CompatPluginImplTest {

    @Test
    public void hainerPageCallReachesItsNebulaModule() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        new UpStepInit().initialize(app);
        // the compat plugin creator that HainerModuleInit sets (its other steps need the resource manager)
        HainerInjection.Companion.getInstance().setCreator(CompatPluginImpl::new);
        StepHelper.saveCurrentStep(12);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicReference<String> answer = new AtomicReference<>();
        // modules missing from the build are skipped one by one, the others are loaded
        new BridgeWebView(activity).getContainerManager().findPluginHandlerByName("getStepCount")
                .handler("getStepCount", "{}", answer::set);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(12, JSON.parseObject(answer.get()).getIntValue("retData"));
    }
}
