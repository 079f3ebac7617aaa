/*
 * Serves the getStepCount bridge call from H5 pages: onPrepare subscribes the event filter to that
 * action, handleEvent logs each event and dispatches a matching one, and getStepCount replies
 * through the bridge context with the current step count wrapped as a success result.
 */
package com.galdarix.uhome.nebula.step;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.step.StepInjection;

public class UpStepModule extends H5SimplePlugin {

    public static final String ACTION_STEP_COUNT = "getStepCount";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION_STEP_COUNT);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger()
                .info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());
        String action=event.getAction();
        // Matching ignores case, so getStepCount and GETSTEPCOUNT both dispatch here; returning
        // true marks the event handled, while any other action returns false.
        if (action.equalsIgnoreCase(ACTION_STEP_COUNT)) {
            getStepCount(context);
            return true;
        }
        return false;
    }


    private void getStepCount(H5BridgeContext context) {
        // The step value is read from StepInjection on each call, and the reply is sent before
        // handleEvent returns true.
        JSONObject jsonObject= CommonResultHelper.obtainSuccessResult(StepInjection.getInstance().provideCurrentStep());
        NebulaLog.logger().info("H5 {},out:{}", ACTION_STEP_COUNT, jsonObject);
        context.sendBridgeResult(jsonObject);
    }




}
