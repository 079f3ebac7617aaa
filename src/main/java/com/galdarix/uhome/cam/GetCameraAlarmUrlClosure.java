/*
 * Lets an around advice proceed into ConnectService.getCameraAlarmUrlBody with the service, an
 * int, the callback and the join point from state slots 0 to 3.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetCameraAlarmUrlClosure extends AroundClosure {
    public GetCameraAlarmUrlClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 1 is stored boxed, so Conversions.intValue turns it back into the primitive int the
        // body takes.
        ConnectService.getCameraAlarmUrlBody((ConnectService) state[0], Conversions.intValue(state[1]), (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
