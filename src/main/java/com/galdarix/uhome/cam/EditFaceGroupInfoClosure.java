/*
 * Lets an around advice proceed into ConnectService.editFaceGroupInfoBody with the service, four
 * strings, the callback and the join point stored in state slots 0 to 6.
 */
package com.galdarix.uhome.cam;

import com.galdarix.uhome.cam.net.BaseCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditFaceGroupInfoClosure extends AroundClosure {
    public EditFaceGroupInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Always returns null to the advice, whatever the body does.
        ConnectService.editFaceGroupInfoBody((ConnectService) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (BaseCallBack) state[5], (JoinPoint) state[6]);
        return null;
    }
}
