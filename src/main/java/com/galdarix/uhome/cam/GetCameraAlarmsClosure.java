/*
 * Lets an around advice proceed into ConnectService.getCameraAlarmsBody, unpacking the service,
 * three strings, two longs, a string, the callback and the join point from state slots 0 to 8.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetCameraAlarmsClosure extends AroundClosure {
    public GetCameraAlarmsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Only slots 4 and 5 go through Conversions.longValue, because those parameters are
        // primitive longs and state keeps them boxed.
        ConnectService.getCameraAlarmsBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], Conversions.longValue(state[4]), Conversions.longValue(state[5]), (String) state[6], (BaseCallBack) state[7], (JoinPoint) state[8]);
        return null;
    }
}
