/*
 * Lets an around advice proceed into ConnectService.unbindDeviceBody with the service, a string,
 * the callback and the join point from state slots 0 to 3.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnbindDeviceClosure extends AroundClosure {
    public UnbindDeviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run's args are unused; every value is cast from state.
        ConnectService.unbindDeviceBody((ConnectService) state[0], (String) state[1], (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
