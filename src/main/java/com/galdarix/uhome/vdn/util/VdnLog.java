/*
 * Creates the slf4j logger named "[Vdn]" on first use with double-checked locking on the class;
 * the volatile field makes the finished logger visible to threads that skip the lock.
 */
package com.galdarix.uhome.vdn.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VDN模块日志，首次使用时创建logger。
 */
public class VdnLog
{
    private static volatile Logger logger;

    private VdnLog()
    {
    }

    public static Logger logger()
    {
        if (logger == null)
        {
            synchronized (VdnLog.class)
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
