/*
 * Lets an around advice proceed into ConnectService.delFaceGroupBody, reading the service, two
 * strings, an untyped List, the callback and the join point from state slots 0 to 5.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DelFaceGroupClosure extends AroundClosure {
    public DelFaceGroupClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The List in slot 3 is cast without an element type, so its contents are not checked
        // here.
        ConnectService.delFaceGroupBody((ConnectService) state[0], (String) state[1], (String) state[2], (List) state[3], (BaseCallBack) state[4], (JoinPoint) state[5]);
        return null;
    }
}
