/*
 * Checked exception with only a message; creating a Page or PageUri declares it.
 */
package com.galdarix.uhome.vdn.exception;

/**
 * 地址无法解析为页面URI时抛出。
 */
public class BadUrlException extends Exception
{
    public BadUrlException(String message)
    {
        super(message);
    }
}
