/*
 * Lets an around advice proceed into ConnectService.getIotDeviceListBody with only the service,
 * the callback and the join point, from state slots 0 to 2.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetIotDeviceListClosure extends AroundClosure {
    public GetIotDeviceListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // With no other arguments, the callback is in slot 1.
        ConnectService.getIotDeviceListBody((ConnectService) state[0], (BaseCallBack) state[1], (JoinPoint) state[2]);
        return null;
    }
}
