/*
 * Lets an around advice proceed into ConnectService.getTuYaDevicesByTokenBody with the service,
 * two strings, the callback and the join point from state slots 0 to 4.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetTuYaDevicesByTokenClosure extends AroundClosure {
    public GetTuYaDevicesByTokenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run's own args are ignored; slot order decides which string goes where.
        ConnectService.getTuYaDevicesByTokenBody((ConnectService) state[0], (String) state[1], (String) state[2], (BaseCallBack) state[3], (JoinPoint) state[4]);
        return null;
    }
}
