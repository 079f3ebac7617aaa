/*
 * Routes an incoming notification to whichever NotifyHandler its subclass returns from
 * getNotifyHandler, by passing itself to that handler's handle method.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * json notify的基类 线程中禁止存放太多对象，否则容易造成内存不足 不要添加无谓的成员变量
 */
public abstract class BasicNotify extends InComing {

    @Override
    public void handle() {
        getNotifyHandler().handle(this);
    }

    protected abstract NotifyHandler getNotifyHandler();

    @Override
    public String toString() {
        return "BasicNotify{}";
    }
}
