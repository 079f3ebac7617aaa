/*
 * Lets an around advice proceed into ConnectService.createFaceGroupBody, taking the service, seven
 * strings, the callback and the join point from the constructor's state array, in slots 0 to 9.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateFaceGroupClosure extends AroundClosure {
    public CreateFaceGroupClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args given to run are ignored and every value comes from state, so a slot holding
        // the wrong type throws ClassCastException here.
        ConnectService.createFaceGroupBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (BaseCallBack) state[8], (JoinPoint) state[9]);
        return null;
    }
}
