package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddFaceGroupFaceClosure extends AroundClosure {
    public AddFaceGroupFaceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Six String slots, indexes 1 to 6, are passed in stored order; callback is at 7 and join
        // point at 8.
        ConnectService.addFaceGroupFaceBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (BaseCallBack) state[7], (JoinPoint) state[8]);
        return null;
    }
}
