/*
 * Lets an around advice proceed into ConnectService.tuyaUserRegisterBody, passing the service, one
 * string, the callback and the join point from state slots 0 to 3.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TuyaUserRegisterClosure extends AroundClosure {
    public TuyaUserRegisterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args given to run are ignored; state alone supplies the call.
        ConnectService.tuyaUserRegisterBody((ConnectService) state[0], (String) state[1], (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
