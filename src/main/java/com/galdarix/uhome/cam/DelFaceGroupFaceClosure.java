/*
 * Lets an around advice proceed into ConnectService.delFaceGroupFaceBody with the service, four
 * strings, the callback and the join point held in state slots 0 to 6.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DelFaceGroupFaceClosure extends AroundClosure {
    public DelFaceGroupFaceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run's own args are ignored, so the state array must keep this exact slot order.
        ConnectService.delFaceGroupFaceBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (BaseCallBack) state[5], (JoinPoint) state[6]);
        return null;
    }
}
