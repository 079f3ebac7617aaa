/*
 * Factory contract returning an UpPluginAction of the bound subtype on each call to create.
 */
package com.galdarix.uhome.uplus.plugins.core;

/**
 * 拓展方法的创建工厂抽象
 */
public interface UpPluginActionCreator<Action extends UpPluginAction> {

    Action create();
}
