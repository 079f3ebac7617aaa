/*
 * Checked exception with only a message; VirtualDomain stores that message as the page error.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 找不到能打开页面的启动器时抛出。
 */
public class PageNotFoundException extends Exception
{
    public PageNotFoundException(String message)
    {
        super(message);
    }
}
