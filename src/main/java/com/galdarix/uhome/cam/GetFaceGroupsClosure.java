/*
 * Lets an around advice proceed into ConnectService.getFaceGroupsBody with the service, two
 * strings, the callback and the join point from state slots 0 to 4.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetFaceGroupsClosure extends AroundClosure {
    public GetFaceGroupsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Casts follow the slot order fixed when the closure was built.
        ConnectService.getFaceGroupsBody((ConnectService) state[0], (String) state[1], (String) state[2], (BaseCallBack) state[3], (JoinPoint) state[4]);
        return null;
    }
}
