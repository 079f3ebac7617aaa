/*
 * Lets an around advice proceed into ConnectService.getCameraEventBody, rebuilding the service,
 * two strings, two longs, the callback and the join point from state slots 0 to 6.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetCameraEventClosure extends AroundClosure {
    public GetCameraEventClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slots 3 and 4 are held boxed in state, so Conversions.longValue turns each into the
        // primitive long the body expects.
        ConnectService.getCameraEventBody((ConnectService) state[0], (String) state[1], (String) state[2], Conversions.longValue(state[3]), Conversions.longValue(state[4]), (BaseCallBack) state[5], (JoinPoint) state[6]);
        return null;
    }
}
