/*
 * Lets an around advice proceed into ConnectService.editFaceGroupFaceInfoBody with the service,
 * five strings, the callback and the join point from state slots 0 to 7.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditFaceGroupFaceInfoClosure extends AroundClosure {
    public EditFaceGroupFaceInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Each cast follows the slot order, so a reordered state array fails here.
        ConnectService.editFaceGroupFaceInfoBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (BaseCallBack) state[6], (JoinPoint) state[7]);
        return null;
    }
}
