/*
 * Lets an around advice proceed into ConnectService.getTuYaDeviceTokenBody, passing the service,
 * one string, the callback and the join point from state slots 0 to 3.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetTuYaDeviceTokenClosure extends AroundClosure {
    public GetTuYaDeviceTokenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Every value comes from state; the result is always null.
        ConnectService.getTuYaDeviceTokenBody((ConnectService) state[0], (String) state[1], (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
