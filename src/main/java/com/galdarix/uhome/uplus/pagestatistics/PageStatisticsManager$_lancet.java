package com.galdarix.uhome.uplus.pagestatistics;

import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

class PageStatisticsManager$_lancet
{
    private PageStatisticsManager$_lancet()
    {
    }

    /**
     * Called in place of Log.d. Prints through Log.d only when LogSysTool allows it. Otherwise it
     * sends "[tag]msg" to the hook logger and returns 0.
     */
    @Proxy("d")
    @TargetClass("android.util.Log")
    static int debug(String tag, String msg)
    {
        if (LogSysTool.isNeedOriginPrint(tag, msg))
            return Log.d(tag, msg);
        else
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
    }
}
