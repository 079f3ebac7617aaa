/*
 * Lets an around advice proceed into ConnectService.getCameraTokenBody with the service, four
 * strings, the callback and the join point from state slots 0 to 6.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCameraTokenClosure extends AroundClosure {
    public GetCameraTokenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The four strings are passed in slot order, so a swap in state would not be caught by the
        // casts.
        ConnectService.getCameraTokenBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (BaseCallBack) state[5], (JoinPoint) state[6]);
        return null;
    }
}
