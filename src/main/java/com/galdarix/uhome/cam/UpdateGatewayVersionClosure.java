/*
 * Lets an around advice proceed into ConnectService.updateGatewayVersionBody with the service,
 * three strings, the callback and the join point from state slots 0 to 5.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateGatewayVersionClosure extends AroundClosure {
    public UpdateGatewayVersionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The three strings are matched by slot only, so their order in state must follow the
        // body's parameters.
        ConnectService.updateGatewayVersionBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (BaseCallBack) state[4], (JoinPoint) state[5]);
        return null;
    }
}
