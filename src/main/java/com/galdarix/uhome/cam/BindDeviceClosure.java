package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindDeviceClosure extends AroundClosure {
    public BindDeviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The List at index 1 is cast raw, so its element type is not checked here at all.
        ConnectService.bindDeviceBody((ConnectService) state[0], (List) state[1], (BaseCallBack) state[2], (JoinPoint) state[3]);
        return null;
    }
}
