/*
 * Lets an around advice proceed into ConnectService.deleteStorageVideoBody, rebuilding the
 * service, a string, two longs, the callback and the join point from state slots 0 to 5.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DeleteStorageVideoClosure extends AroundClosure {
    public DeleteStorageVideoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds Objects only, so slots 2 and 3 come back as boxed values and
        // Conversions.longValue turns each into a primitive long.
        ConnectService.deleteStorageVideoBody((ConnectService) state[0], (String) state[1], Conversions.longValue(state[2]), Conversions.longValue(state[3]), (BaseCallBack) state[4], (JoinPoint) state[5]);
        return null;
    }
}
