/*
 * Rewrites the URI of a device-detail page so the page is told which resource package, home page
 * and display mode to use for a device type. A page qualifies when its URI has the fixed scheme,
 * host, port and path and a non-empty typeId. patch then looks up the cached resource packages by
 * device type id and, if enabled, falls back to the compat matcher keyed by model and typeId. It
 * adds resPkgName, a Base64 homePageUrl and displayMode as query attributes. Display mode comes
 * from the matched module, or else from typeId and type-code tables that the constructor fills
 * once on the single shared instance.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.autopatch;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uphybrid.plugin.cache.CacheManager;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.AllDevModule;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备详情的触发补丁
 */
public class DeviceDetailPatch implements LogicPatch {

    /**
     * Returned by getName, so the patch is identified by the simple class name.
     */
    public static final String NAME = DeviceDetailPatch.class.getSimpleName();

    private static final int PRIORITY = 20;

    /**
     * 原始中触发补丁的全路径
     */
    private static final String SCHEME_TRIGGER = "native";
    private static final String HOST_TRIGGER = "device-host.example";
    private static final int PORT_TRIGGER = 7900;
    private static final String PATH_TRIGGER = "/uplus/device/deviceDetail.html";
    private static final String PARAM_TRIGGER = "typeId";
    private static final String PARAM_MODEL = "model";

    /**
     * Lazily created shared instance. getInstance is synchronized, so concurrent first calls still
     * build only one object.
     */
    private static DeviceDetailPatch detailPatch = null;

    /**
     * Only the first call's appId, appVersion and compatModuleEnabled take effect; later calls
     * return the existing instance and ignore their arguments. Use setCompatModuleEnabled to
     * change the flag afterwards.
     */
    public static synchronized DeviceDetailPatch getInstance(String appId, String appVersion, boolean compatModuleEnabled) {
        if (detailPatch == null) {
            detailPatch = new DeviceDetailPatch(appId, appVersion, compatModuleEnabled);
        }
        return detailPatch;
    }

    /**
     * appId and appVersion are used only to build the fallback home page URL in getHomePageUrl.
     */
    private final String appId;
    private final String appVersion;
    /**
     * Read on every tryPatch call, so toggling it through the setter changes how later pages are
     * patched on the shared instance.
     */
    private boolean compatModuleEnabled;
    /**
     * Consulted only when no cached resource package has a deviceTypeId equal to the page's typeId
     * and the compat flag is on.
     */
    private CompatModuleMatcher compatModuleMatcher;

    /**
     * Maps a full typeId string to a display mode string. Filled only in the constructor and read
     * by getDispModeByTypeId and getTypeIdListByDispMode.
     */
    private final Map<String, String> dispModeMap;
    /**
     * Maps a numeric device type code to a display mode. It is consulted only for typeIds in the
     * washing-machine set from DeviceUtils.
     */
    private final Map<Integer, String> dispModeCodeMap;

    /**
     * The prepare calls run in this order on purpose. dispModeMap is a HashMap, so a typeId
     * registered by a later call overwrites the mode from an earlier one. Several IDs in the
     * no-title-bar and only-control lists also appear in the full-H5 list, so they end up as
     * hybrid; reordering these calls would change their mode.
     */
    private DeviceDetailPatch(String appId, String appVersion, boolean compatModuleEnabled) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.compatModuleEnabled = compatModuleEnabled;
        this.compatModuleMatcher = new CompatModuleMatcher();
        this.dispModeMap = new HashMap<>();
        this.dispModeCodeMap = new HashMap<>();
        prepareNoTitleBarTypeIds();
        prepareOnlyControlTypeIds();
        prepareWashingMachineTypeIds();
        prepareAllH5TypeIds();
    }

    public boolean isCompatModuleEnabled() {
        return compatModuleEnabled;
    }

    public void setCompatModuleEnabled(boolean compatModuleEnabled) {
        this.compatModuleEnabled = compatModuleEnabled;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    /**
     * Nothing is undone here; the query attributes added by tryPatch remain on the URI.
     */
    @Override
    public void removeTrigger(Page targetPage) {

    }

    @Override
    public boolean isNeedPatch(Page page) {
        PageUri uri = page.getUri();
        return SCHEME_TRIGGER.equals(uri.getScheme())
                && HOST_TRIGGER.equals(uri.getHost())
                && PORT_TRIGGER == uri.getPort()
                && PATH_TRIGGER.equals(uri.getPath())
                && Utils.isNotEmptyString(uri.getQueryAttribute(PARAM_TRIGGER));
    }

    @Override
    public boolean patch(Page targetPage) throws Exception {
        try {
            return tryPatch(targetPage);
        } catch (BadUrlException e) {
            Log.logger().error("BAD URL: " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Returns true whenever no exception is thrown, even if no resource package was found. In that
     * case only displayMode is added.
     */
    private boolean tryPatch(Page targetPage) throws BadUrlException {
        PageUri uri = targetPage.getUri();
        String typeId = uri.getQueryAttribute(PARAM_TRIGGER);
        String model = uri.getQueryAttribute(PARAM_MODEL);
        String resPkgName = null;
        String homePageUrl = null;
        // The list may be null, in which case the loop is skipped and resPkgName stays null. The
        // first package whose deviceTypeId equals typeId wins because of the break.
        List<ResourcePackage> resourcePackages = CacheManager.getInstance().getAllResourcePackageList();
        if (resourcePackages != null) {
            for (ResourcePackage resPkg : resourcePackages) {
                String typeIdTemp = resPkg.getDeviceTypeId();
                if (typeIdTemp != null && typeIdTemp.equals(typeId)) {
                    resPkgName = resPkg.getName();
                    homePageUrl = resPkg.getHomePageUrl();
                    break;
                }
            }
        }

        String displayMode = null;
        // Fallback path: the matcher picks a package name from model and typeId. If that name is
        // listed in AllDevModule.MODULES, displayMode becomes hybrid and the typeId tables are
        // skipped. The home page URL comes from the package of that name or from the constructed
        // default.
        if (TextUtils.isEmpty(resPkgName) && compatModuleEnabled) {
            resPkgName = compatModuleMatcher.matchByTypeId(model, typeId);
            displayMode = getDispModeByModule(resPkgName);
            homePageUrl = getHomePageUrl(resPkgName, resourcePackages);
        }

        // Both attributes are added only when a package name was found by either path. The URL is
        // Base64-encoded with the URL_SAFE alphabet, so '+' and '/' do not appear inside the query
        // value.
        if (!TextUtils.isEmpty(resPkgName)) {
            uri.addQueryAttribute("resPkgName", resPkgName);
            String encodedUrl = Base64.encodeToString(homePageUrl.getBytes(), Base64.URL_SAFE);
            uri.addQueryAttribute("homePageUrl", encodedUrl);
        }
        // Reached when the compat path did not run or its module was not in AllDevModule.MODULES.
        // getDispModeByTypeId never returns empty, so displayMode is always added.
        if (TextUtils.isEmpty(displayMode)) {
            displayMode = getDispModeByTypeId(typeId);
        }
        uri.addQueryAttribute("displayMode", displayMode);
        return true;
    }

    /* 取资源包的首页地址，资源包中没有时使用默认地址 */
    private String getHomePageUrl(String resPkgName, List<ResourcePackage> resPkgList) {
        String homePageUrl = null;
        if (!TextUtils.isEmpty(resPkgName)) {
            homePageUrl = tryGetHomePageUrl(resPkgName, resPkgList);
            Log.logger().warn("Got HomePageUrl from resource packages. URL='{}'", homePageUrl);
            // The default URL uses HOST_TRIGGER and PORT_TRIGGER with a saasapp path segment named
            // after the package, plus appId and appVersion as query parameters. A matched name
            // therefore always yields a non-empty URL.
            if (TextUtils.isEmpty(homePageUrl)) {
                homePageUrl = String.format("http://%s:%s/saasapp/%s/index.html?appId=%s&appVersion=%s", HOST_TRIGGER, PORT_TRIGGER, resPkgName, appId, appVersion);
                Log.logger().warn("Cannot get HomePageUrl from resource packages, Use '{}' instead.", homePageUrl);
            }
        }
        return homePageUrl;
    }

    /**
     * Matches on package name, unlike the deviceTypeId match in tryPatch. The first package with
     * that name wins, and the method returns null when the list is null or nothing matches.
     */
    private String tryGetHomePageUrl(@NonNull String resPkgName, List<ResourcePackage> resPkgList) {
        String homePageUrl = null;
        if (resPkgList != null) {
            for (ResourcePackage resPkg : resPkgList) {
                if (TextUtils.equals(resPkgName, resPkg.getName())) {
                    homePageUrl = resPkg.getHomePageUrl();
                    break;
                }
            }
        }
        return homePageUrl;
    }

    /**
     * Linear scan of AllDevModule.MODULES. TextUtils.equals tolerates a null name, so an unmatched
     * or null name gives null and tryPatch falls back to the typeId tables.
     */
    private String getDispModeByModule(String resPkgName) {
        for (String module : AllDevModule.MODULES) {
            if (TextUtils.equals(module, resPkgName)) {
                return "hybrid";
            }
        }
        return null;
    }

    /**
     * Resolution order: the per-typeId entry first, then a washing-machine override, then the
     * native default. For example, a typeId absent from every table and the wash set yields
     * native.
     */
    private String getDispModeByTypeId(String typeId) {
        String dispMode = null;
        if (!TextUtils.isEmpty(typeId)) {
            dispMode = dispModeMap.get(typeId);
        }
        // A typeId in the washing-machine set replaces any value from dispModeMap with the entry
        // for its type code. If the code has no entry, the result becomes null and then native.
        // With only 512 registered, a wash-set typeId whose code is 512 gives hybrid.
        for (String id : DeviceUtils.getWashMachineTypeIdSet()) {
            if (TextUtils.equals(id, typeId)) {
                dispMode = dispModeCodeMap.get(DeviceUtils.getDeviceTypeCode(typeId));
            }
        }
        // Guarantees a non-empty result, so tryPatch always has a displayMode to add.
        if (TextUtils.isEmpty(dispMode)) {
            dispMode = "native";
        }
        return dispMode;
    }

    /**
     * 根据当前的补丁规则，看某一类的TypeId
     * @param dispMode 待查找的补丁规则
     * @return 符合补丁规则的TypeId列表
     */
    public List<String> getTypeIdListByDispMode(String dispMode) {
        // Reverse lookup over dispModeMap only. Entries in dispModeCodeMap are not included, the
        // order follows HashMap iteration and is unspecified, and an unknown mode gives an empty
        // list.
        List<String> typeIdList = new ArrayList<>();
        // Each typeId appears at most once, with the mode left by the last prepare call that
        // registered it.
        Iterator<Map.Entry<String, String>> iterator = dispModeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String mode = entry.getValue();
            if (TextUtils.equals(mode, dispMode)) {
                typeIdList.add(key);
            }
        }
        return typeIdList;
    }

    /**
     * Registers typeIds whose page is shown in hybrid mode without a title bar. An ID also listed
     * in prepareAllH5TypeIds ends up as hybrid because that method runs later.
     */
    private void prepareNoTitleBarTypeIds() {
        addNoTitleBarTypeId("111c908524614084141200000000000000000000000000000000000000000000");
        addNoTitleBarTypeId("201870850432010027011234567890414141000f0012345678901234560f0040");
        addNoTitleBarTypeId("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540");
        addNoTitleBarTypeId("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840");
        addNoTitleBarTypeId("201c1200240008100a0201218000960000000000000000000000000000000040");
        addNoTitleBarTypeId("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740");
        addNoTitleBarTypeId("201c80c70c50031c30011e2df845340a147d494938276616dd698549bc9cdc40");
        addNoTitleBarTypeId("111c120024000810020200118000010000000000000000000000000000000000");
        addNoTitleBarTypeId("101c1200240008101e0502918000480000000000000000000000000000000000");
        addNoTitleBarTypeId("101c1200240008101e0502908000420000000000000000000000000000000000");
        addNoTitleBarTypeId("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0");
        addNoTitleBarTypeId("111c120024000810061200418003720000000000000000000000000000000000");
        addNoTitleBarTypeId("200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640");
        addNoTitleBarTypeId("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0");
        addNoTitleBarTypeId("111c120024000810010200618002594300000000000000000000000000000000");
        addNoTitleBarTypeId("111c120024000810060100418003320000000000000000000000000000000000");
        addNoTitleBarTypeId("111c120024000810060700418003280000000000000000000000000000000000");
        addNoTitleBarTypeId("200861051c4085040612b0d533d5daa10f541003b8747bdf7df1480f0d28d340");
        addNoTitleBarTypeId("111c120024000810061400418003664100000000000000000000000000000000");
        addNoTitleBarTypeId("111c120024000810061400418003660000000000000000000000000000000000");
        addNoTitleBarTypeId("200861051c40850406128315decf0dffacddba097db09ea479c3f356f8935040");
        addNoTitleBarTypeId("111c120024000810060400418002540000000000000000000000000000000000");
        addNoTitleBarTypeId("111c120024000810210100118999960000000000000000000000000000000000");
        addNoTitleBarTypeId("111c120024000810180400418002484600000000000000000000000000000000");
        addNoTitleBarTypeId("111c120024000810181300418002484500000100000000000000000000000000");
        addNoTitleBarTypeId("201c1200240008102001619e104261ceb057c22bb7f2094efc2dbd0a32c02140");
        addNoTitleBarTypeId("201c120024000810200100418003834500000000000000000000000000000040");
        addNoTitleBarTypeId("200861051c408504061100418003870000000000000000000000000000000040");
        addNoTitleBarTypeId("2004e3c43cf24f380b014d4631eb724dfcb72262c9addcdca918c8023f3dcfc0");
        addNoTitleBarTypeId("201c10c7141202100b01783e6d1e1100000036dd96ee23c025c24520e665e940");
        addNoTitleBarTypeId("2004b1063460ca3c09025d8b6c7eef72d95c7c04c37fe83699e017a182c47bc0");
        addNoTitleBarTypeId("111c120024000810080200718000614100000000000071800009000000000000");
        addNoTitleBarTypeId("111c1200240008100121006180050300000000000000618003124c0000000000");
        addNoTitleBarTypeId("2010f0c21073872001210061800597430000000f0000618006140000000f00c0");
        addNoTitleBarTypeId("2010f0c2107387200121006180059741000000000000618004674600000000c0");
        addNoTitleBarTypeId("2010f0c21073872001210061800347460000000f0000000000000000000f00c0");
        addNoTitleBarTypeId("111c120024000810012100618004374100000000000061800504000000000000");
        addNoTitleBarTypeId("111c120024000810012100618004374300000001000061800504420000000000");
    }

    /**
     * Registers typeIds for the hybrid_only_control mode. Runs after the no-title-bar list, so a
     * shared ID takes this mode unless the full-H5 list later overwrites it.
     */
    private void prepareOnlyControlTypeIds() {
        addOnlyControlTypeId("111c120024000810060200418003270000000000000000000000000000000000");
        addOnlyControlTypeId("111c120024000810060500418002630000000000000000000000000000000000");
        addOnlyControlTypeId("111c120024000810061500418002634100000000000000000000000000000000");
        addOnlyControlTypeId("111c120024000810060200418003400000000000000000000000000000000000");
        addOnlyControlTypeId("111c120024000810180300418002484100000000000000000000000000000000");
        addOnlyControlTypeId("101c1200240008101e0502908000420000000000000000000000000000000000");
        addOnlyControlTypeId("111c120024000810010100618003474600000000000000000000000000000000");
        addOnlyControlTypeId("201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40");
    }

    /**
     * 洗衣机设备呈现为整页模式
     */
    private void prepareWashingMachineTypeIds() {
        addFullHtmlTypeCode(512);   //洗衣机
    }

    /**
     * Runs last in the constructor, so every ID here resolves to hybrid regardless of earlier
     * lists. IDs repeated within this list simply re-put the same value. Keys are compared as
     * exact strings, so the shorter IDs here match only identical typeId query values.
     */
    private void prepareAllH5TypeIds() {
        addFullHtmlTypeId("201c1200240008100a0201218000960000000000000000000000000000000040");
        addFullHtmlTypeId("111c1200240008100d8101504018004400000000000000000000000000000000");
        addFullHtmlTypeId("111c1200240008100d8101504018004500000000000000000000000000000000");
        addFullHtmlTypeId("201c1200240008100d12f71c4094f300000080e384181627a2904f4940b24240");
        addFullHtmlTypeId("111c1200240008100d8101504018004300000000000000000000000000000000");
        addFullHtmlTypeId("111c1200240008100d8101504018000000000000000000000000000000000000");
        addFullHtmlTypeId("201c12002400081002111169c9cf44a02ea320b9520d1c18e042f62c18420c40");
        addFullHtmlTypeId("201c120024000810021200000000000000000000010000000000000000000040");
        addFullHtmlTypeId("201c120024000810031200000000000000000000020000000000000000000040");
        addFullHtmlTypeId("201c12002400081003111169c9cf440356ece0a56927eec70c9d37e3391ea940");
        addFullHtmlTypeId("200861080082032421059278f9beccb244ad62bd7dd223670db151b71678bc40");
        addFullHtmlTypeId("200861051c408504061500418004360000000000000000000000000000000040");
        addFullHtmlTypeId("2054a0000426cb24061800418003404243000000000000000000000000000040");
        addFullHtmlTypeId("2054a0000426cb24061200418003404341000000000000000000000000000040");
        addFullHtmlTypeId("2054a0000426cb24061200418001754343000000000000000000000000000040");
        addFullHtmlTypeId("201c120024000810061500418004390000000000000000000000000000000040");
        addFullHtmlTypeId("201c120024000810061600418004350000000000000000000000000000000040");
        addFullHtmlTypeId("2054a0000426cb24061800418004780000000000000000000000000000000040");
        addFullHtmlTypeId("2054a0000426cb24061500418004760000000000000000000000000000000040");
        addFullHtmlTypeId("2054a0000426cb24061500418004750000000000000000000000000000000040");
        addFullHtmlTypeId("111c120024000810190400418003334200000001000000000000000000000000");
        addFullHtmlTypeId("111c120024000810190400418003334200000000000000000000000000000000");
        addFullHtmlTypeId("201c1200240008100902f520baa34a0000004a17b3085c1c8377b0bb2557f540");
        addFullHtmlTypeId("201c1200240008100902eb3a99d80da583d6a032bf9911967bb5250b5b860940");
        addFullHtmlTypeId("200c520800310110210107c67485d6828b64ef904ebd1c98a40eec70012aa740");
        addFullHtmlTypeId("20086108008203242411f663554cc74a117ad583419138a79684f1f5ba89dc40");
        addFullHtmlTypeId("20086108008203242411f663554cc7dec95c2a6159fb36ec55c4927176d0b540");
        addFullHtmlTypeId("200861080082032424111cc6dcc2e20000005877d1e4bece3eb38894d1f48040");
        addFullHtmlTypeId("201c10c7141202100a0201218000814200000000000000000000000000000040");
        addFullHtmlTypeId("201c10c7141202100a0201218000960000000000000000000000000000000040");
        addFullHtmlTypeId("201c10c7141202101d010dcfe61554bd6482af93f4e1e5d4acb7ccc919d63240");
        addFullHtmlTypeId("2010338b2020c0342809744bdb436a000000e260f4651650cc2fbd1f7b625cc0");
        addFullHtmlTypeId("200c50022440c318280a203698167b0000007e9d315148d49130a15839a96b40");
        addFullHtmlTypeId("203c920238e04d240f02199e9d795c0000009098f4aa29ecdd392f1f621eb2c0");
        addFullHtmlTypeId("2054a0cc213408243602023fb7dbdf000000db80e9e31b0e2d3f631ee3fc7140");
        addFullHtmlTypeId("2054a00039044b14210100000000000000000000000000000000000000000040");
        addFullHtmlTypeId("2054a00039044b142101d5d038a86a0000008b58f361e7043b2ab4dd996d9d40");
        addFullHtmlTypeId("2054a00039044b142104d5d038a86a00000066014e7f88b0be75ec5e7b166640");
        addFullHtmlTypeId("2054a00039044b1421043e20e964930000007db66b2feb0d326f1bab46c2b040");
        addFullHtmlTypeId("2054a00039044b142104254e106cca0000002b7239736277c327fa90d1332440");
        addFullHtmlTypeId("2000e00b04e1001008120071800132000000000000000000071800090b0000c0");

        addFullHtmlTypeId("2000e00b04e1001016020071800090410000000000000000071800132a0100c0");
        addFullHtmlTypeId("200861051c4085043a010576d956dc000000857d2d8bcc64f8f469763f7ec840");
        addFullHtmlTypeId("2018804f20b2cb20101160369ac1bc00000057d179f3c48c4c97e911341edec0");
        addFullHtmlTypeId("2038a009306383041011001043c2e1000000f9cee7bfd5ecb0b32c1fb102c3c0");
        addFullHtmlTypeId("2024224f10804c2c340122ff3b5519000000eb63bfb10cd6b439525e2edb3fc0");
        addFullHtmlTypeId("2024224f10804c2c340122ff3b5519000000eb63bfb10cd6b439525e2edb3fc0");
        addFullHtmlTypeId("0000000000000000c040000000041410");
        addFullHtmlTypeId("00000000000000008080000000041410");
        addFullHtmlTypeId("201c120000118674181300418002484c00000000000000000000000000000040");
        addFullHtmlTypeId("201c120000118674200100418002065800000000000000000000000000000040");
        addFullHtmlTypeId("01c12002400081034080000000100000");
        addFullHtmlTypeId("101c1200240008101e0502918000480000000000000000000000000000000000");
        addFullHtmlTypeId("101c1200240008101e0502908000420000000000000000000000000000000000");
        addFullHtmlTypeId("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0");
        addFullHtmlTypeId("201c10c7141202101d010dcfe61554bd6482af93f4e1e5d4acb7ccc919d63240");
        addFullHtmlTypeId("111c1200240008101d0102208006020000000000000000000000000000000000");
        addFullHtmlTypeId("201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40");
        addFullHtmlTypeId("111c120024000810090302318001030000000000000000000000000000000000");
        addFullHtmlTypeId("2004b1063460ca3c09025d8b6c7eef72d95c7c04c37fe83699e017a182c47bc0");
        addFullHtmlTypeId("201c1200240008100902f520baa34a0000004a17b3085c1c8377b0bb2557f540");
        addFullHtmlTypeId("201c1200240008100902eb3a99d80da583d6a032bf9911967bb5250b5b860940");
    }

    /**
     * Plain put: a repeated typeId replaces the mode set for it earlier.
     */
    private void addNoTitleBarTypeId(String typeId) {
        dispModeMap.put(typeId, "hybrid_no_title_bar");
    }

    private void addOnlyControlTypeId(String typeId) {
        dispModeMap.put(typeId, "hybrid_only_control");
    }

    private void addFullHtmlTypeId(String typeId) {
        dispModeMap.put(typeId, "hybrid");
    }

    /**
     * Keyed by the integer code from DeviceUtils.getDeviceTypeCode, so it only matters for typeIds
     * in the washing-machine set.
     */
    private void addFullHtmlTypeCode(Integer typeCode) {
        dispModeCodeMap.put(typeCode, "hybrid");
    }
}
