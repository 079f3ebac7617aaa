package com.galdarix.uhome.usdk.base.json;

/**
 * json notify的基类 线程中禁止存放太多对象，否则容易造成内存不足 不要添加无谓的成员变量
 */
public abstract class BasicArrayNotify extends BasicNotify {

}
