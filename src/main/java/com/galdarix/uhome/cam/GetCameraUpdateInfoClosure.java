/*
 * Lets an around advice proceed into ConnectService.getCameraUpdateInfoBody with the service, two
 * strings, the callback and the join point from state slots 0 to 4.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCameraUpdateInfoClosure extends AroundClosure {
    public GetCameraUpdateInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Only state is read; run's args are unused.
        ConnectService.getCameraUpdateInfoBody((ConnectService) state[0], (String) state[1], (String) state[2], (BaseCallBack) state[3], (JoinPoint) state[4]);
        return null;
    }
}
