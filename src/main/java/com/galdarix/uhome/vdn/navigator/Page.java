/*
 * Mutable navigation request. It parses the URL once into a PageUri, which DNS lookup and patches
 * rewrite in place, and keeps the original string. It tracks the stage plus a one-shot moved flag:
 * moveToStage sets the flag, and takeStageMoved reads and clears it, which is how VirtualDomain
 * learns that a patch changed the stage. toVdnBundle packs the current URI, origin URL, error,
 * flags and query into the bundle that launchers attach to Intents.
 */
package com.galdarix.uhome.vdn.navigator;

import android.os.Bundle;

import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.IllegalStageException;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.Map;

/**
 * 一次页面跳转请求：原始地址、可被补丁改写的地址、跳转标志位和当前所处的导航阶段。
 * 标志位的低32位是Intent的flag，高32位是VDN自己的标志。
 */
public class Page
{
    /**
     * Keeps the low 32 bits. Example: flags 0x110000000L give Intent flag 0x10000000 and leave
     * 0x100000000 as a VDN bit.
     */
    private static final long INTENT_FLAG_MASK = 0xFFFFFFFFL;

    private final String originUrl;

    private final PageUri uri;

    private final long flags;

    /**
     * Every page starts in VDNS.
     */
    private int stage = Stage.VDNS;

    /**
     * Set by moveToStage and cleared only by takeStageMoved.
     */
    private boolean stageMoved;

    private String error;

    public Page(String url, long flags) throws BadUrlException
    {
        this.originUrl = url;
        this.uri = PageUri.create(url);
        this.flags = flags;
    }

    public PageUri getUri()
    {
        return uri;
    }

    /**
     * 补丁把页面转到别的页面（记下了originPageInfo）后，原始地址是转到的地址。
     */
    public String getOriginUrl()
    {
        return uri.getOriginPageInfo() == null ? originUrl : uri.toString();
    }

    public long getFlags()
    {
        return flags;
    }

    public boolean hasFlag(long flag)
    {
        // True only when every bit of flag is set; a flag of 0 always gives true.
        return (flags & flag) == flag;
    }

    public int getIntentFlag()
    {
        // Masked before the cast; a set bit 31 yields a negative int with the same bit pattern.
        return (int) (flags & INTENT_FLAG_MASK);
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public int getStage()
    {
        return stage;
    }

    public void moveToStage(int stage) throws IllegalStageException
    {
        // An invalid stage leaves both the stage and the moved flag unchanged.
        if (!Stage.isValid(stage))
        {
            throw new IllegalStageException("Illegal stage : " + stage);
        }
        this.stage = stage;
        // Set even when the stage does not change, so a move from VDNS to VDNS still counts as a
        // move.
        this.stageMoved = true;
    }

    /**
     * 读出并清除"阶段已被移动"的标记。
     */
    public boolean takeStageMoved()
    {
        boolean moved = stageMoved;
        stageMoved = false;
        return moved;
    }

    public Bundle toVdnBundle()
    {
        Bundle parameter = new Bundle();
        // Each query attribute becomes a string extra in the nested parameter bundle.
        for (Map.Entry<String, String> entry : uri.getQuery().entrySet())
        {
            parameter.putString(entry.getKey(), entry.getValue());
        }
        Bundle bundle = new Bundle();
        bundle.putString(VdnHelper.KEY_PAGE_URL, uri.toString());
        // Stores the constructor URL, not getOriginUrl(); the error may be null.
        bundle.putString(VdnHelper.KEY_PAGE_ORIGIN_URL, originUrl);
        bundle.putString(VdnHelper.KEY_PAGE_ERROR, error);
        bundle.putLong(VdnHelper.KEY_PAGE_FLAG, flags);
        bundle.putBundle(VdnHelper.KEY_PAGE_PARAMETER, parameter);
        return bundle;
    }

    @Override
    public String toString()
    {
        return "Page{" + "originUrl='" + originUrl + '\'' + ", uri=" + uri + ", flags=" + flags + ", stage=" + stage + ", error='" + error + '\'' + '}';
    }
}
