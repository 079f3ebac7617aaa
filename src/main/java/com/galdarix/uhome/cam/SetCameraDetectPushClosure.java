/*
 * Lets an around advice proceed into ConnectService.setCameraDetectPushBody with the service, a
 * string, an int, the callback and the join point from state slots 0 to 4.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetCameraDetectPushClosure extends AroundClosure {
    public SetCameraDetectPushClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 2 is stored boxed, so Conversions.intValue turns it back into a primitive int.
        ConnectService.setCameraDetectPushBody((ConnectService) state[0], (String) state[1], Conversions.intValue(state[2]), (BaseCallBack) state[3], (JoinPoint) state[4]);
        return null;
    }
}
