/*
 * Singleton logic patch with priority 1000. It looks up the page's address, without its query, in
 * a map loaded from assets. When the map gives a different address, it rewrites the page URI to
 * that address and sends the page back to VDNS, so DNS lookup and patches run again on the new
 * address. It does nothing until setAddressLinkMap supplies a loader.
 */
package com.galdarix.uhome.vdn.autopatch;

import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.util.LOG;

import java.util.Map;

/**
 * 地址映射补丁：页面地址（不含查询参数）在映射表中时，换成映射后的地址，原有查询参数保留，
 * 然后回到VDNS阶段重新解析。
 */
public class AddressLinkTranslatePatch implements LogicPatch
{
    /**
     * Higher values run earlier under VirtualDomain's descending sort.
     */
    private static final int PRIORITY = 1000;

    private static final AddressLinkTranslatePatch INSTANCE = new AddressLinkTranslatePatch();

    private AssetFileLoad addressLinkMap;

    private AddressLinkTranslatePatch()
    {
    }

    public static AddressLinkTranslatePatch getInstance()
    {
        return INSTANCE;
    }

    public void setAddressLinkMap(AssetFileLoad addressLinkMap)
    {
        this.addressLinkMap = addressLinkMap;
    }

    /**
     * Returns null when no map is set, the page is null, or the address has no entry.
     */
    private String findTarget(Page page)
    {
        if (addressLinkMap == null || page == null)
        {
            return null;
        }
        Map<String, String> map = addressLinkMap.getMap();
        return map.get(page.getUri().getMainPart());
    }

    @Override
    public String getName()
    {
        return "AddressLinkTranslatePatch";
    }

    @Override
    public int getPriority()
    {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page page)
    {
        String target = findTarget(page);
        // An entry that maps an address to itself is ignored, so it cannot keep sending the page
        // back to VDNS.
        return target != null && !target.equals(page.getUri().getMainPart());
    }

    @Override
    public boolean patch(Page page) throws Exception
    {
        String target = findTarget(page);
        // A mapped value that cannot be parsed throws here. VirtualDomain logs the exception and
        // leaves the page's address unchanged.
        PageUri targetUri = PageUri.create(target);
        for (Map.Entry<String, String> entry : page.getUri().getQuery().entrySet())
        {
            // Keys already in the mapped address keep the mapped value, and only missing page
            // attributes are added. Example: mapped x?a=2 and page query a=1&b=3 give x?a=2&b=3.
            if (targetUri.getQueryAttribute(entry.getKey()) == null)
            {
                targetUri.addQueryAttribute(entry.getKey(), entry.getValue());
            }
        }
        LOG.logger().info("AddressLinkTranslatePatch : {} -> {}", page.getUri(), targetUri);
        page.getUri().set(targetUri);
        // Sets the moved flag even when the page is already in VDNS, which makes runLogicPatches
        // stop and the navigation loop resolve again.
        page.moveToStage(Stage.VDNS);
        // VirtualDomain ignores this return value and goes by the page's moved flag instead.
        return true;
    }

    @Override
    public void removeTrigger(Page page)
    {
        // 映射后的地址不在映射表的键中时不会再次触发
    }
}
