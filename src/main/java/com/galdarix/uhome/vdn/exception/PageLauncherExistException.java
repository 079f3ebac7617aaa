/*
 * Checked exception with only a message; VirtualDomain.setup logs it and keeps the existing
 * default.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 同一scheme已有默认启动器时抛出。
 */
public class PageLauncherExistException extends Exception
{
    public PageLauncherExistException(String message)
    {
        super(message);
    }
}
