/*
 * Creates the shared slf4j logger named "[Vdn]" on the first call, using double-checked locking on
 * the class; the volatile field lets other threads see the finished logger without taking the
 * lock.
 */
package com.galdarix.uhome.vdn.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VDN模块日志，首次使用时创建logger。
 */
public class LOG
{
    private static volatile Logger logger;

    private LOG()
    {
    }

    public static Logger logger()
    {
        if (logger == null)
        {
            synchronized (LOG.class)
            {
                if (logger == null)
                {
                    logger = LoggerFactory.getLogger("[Vdn]");
                }
            }
        }
        return logger;
    }
}
