/*
 * Abstract INativeSender whose sendReq ignores the request and returns 0 unless a subclass
 * overrides it.
 */
package com.galdarix.uhome.usdk.base.service;

import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;

public abstract class NativeService implements INativeSender {

    @Override
    public int sendReq(BasicReq msg) {
        return 0;
    }
}
