/*
 * Lets an around advice proceed into ConnectService.getCameraAlarmEventTypeBody, passing the
 * service, one string, the callback and the join point from state slots 0 to 3.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCameraAlarmEventTypeClosure extends AroundClosure {
    public GetCameraAlarmEventTypeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The run arguments are unused; only state feeds the call.
        ConnectService.getCameraAlarmEventTypeBody((ConnectService) state[0], (String) state[1], (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
