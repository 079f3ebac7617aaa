/*
 * Lets an around advice proceed into ConnectService.getFaceGroupFacesBody with the service, one
 * string, the callback and the join point from state slots 0 to 3.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetFaceGroupFacesClosure extends AroundClosure {
    public GetFaceGroupFacesClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run's own args are ignored in favour of state.
        ConnectService.getFaceGroupFacesBody((ConnectService) state[0], (String) state[1], (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
