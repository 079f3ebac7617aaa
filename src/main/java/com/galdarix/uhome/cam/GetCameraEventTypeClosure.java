/*
 * Lets an around advice proceed into ConnectService.getCameraEventTypeBody with only the service,
 * the callback and the join point, from state slots 0 to 2.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCameraEventTypeClosure extends AroundClosure {
    public GetCameraEventTypeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // No string argument here, so the callback sits in slot 1.
        ConnectService.getCameraEventTypeBody((ConnectService) state[0], (BaseCallBack) state[1], (JoinPoint) state[2]);
        return null;
    }
}
