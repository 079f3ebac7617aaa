/*
 * Supplies a default device name and suggested installation positions, each wrapped in an RxJava
 * Observable, using resource strings and two in-memory lookup tables. The constructor runs once,
 * on the first getInstance call. It captures the Resources and fills both tables: one keyed by
 * typeId, one keyed by a resolved device-type name string. getPositionListByTypeId checks
 * washing-machine typeIds first, then the typeId table, and otherwise falls back to two copies of
 * the dev_dialog_loc1 string. getPositionListByDeviceType uses only the device-type table, with
 * the same fallback. After construction the private tables are only read.
 */
package com.galdarix.uhome.uplus.device.domain.data.source;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.R;
import com.galdarix.uhome.uplus.device.domain.DeviceResourceDataSource;
import com.galdarix.uhome.uplus.device.domain.model.DeviceTypeIds;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method computes its value eagerly, at call time rather than at subscription, and
 * wraps it in Observable.just. A subscriber therefore receives exactly one item and then
 * completion, on whatever thread subscribes.
 */
public class DeviceResourceRepository implements DeviceResourceDataSource {
    /*
     * 按设备 typeId 存储默认位置列表
     */
    private Map<String, List<String>> positionTypeIdMap = new HashMap<>();
    /*
     * 按设备类型名称存储默认位置列表
     */
    private Map<String, List<String>> positionDeviceTypeMap = new HashMap<>();

    /**
     * Created lazily by getInstance and never cleared. Every later caller shares the tables built
     * from the first Context's resources.
     */
    private static DeviceResourceRepository instance;

    /**
     * Captured once from the first Context passed in. All later getString calls resolve against
     * it, including those in the public methods, so its configuration (for example its locale)
     * decides every string returned.
     */
    private final Resources resources;

    /**
     * Private, so the only way to obtain an instance is getInstance, which guarantees the lookup
     * tables are built once.
     */
    private DeviceResourceRepository(Context context) {
        // This must be assigned before the init calls, because each of them reads resources.
        // Calling them first would dereference a null field and throw NullPointerException.
        resources = context.getResources();
        // The two init steps write to separate maps and never read each other's map, so swapping
        // their order would not change any result.
        initPositionDeviceTypeMap();
        initPositionTypeIdMap();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance.
     * Once an instance exists, the context argument is ignored entirely.
     */
    public static synchronized DeviceResourceRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceResourceRepository(context);
        }
        return instance;
    }

    /**
     * Returns a non-empty name for exactly one typeId, the literal compared below. Every other
     * value, including null, yields an Observable of the empty string.
     */
    @Override
    public Observable<String> getDeviceDefaultName(String typeId) {
        String name = "";
        // TextUtils.equals tolerates null, so a null typeId simply fails the comparison instead of
        // throwing.
        if (TextUtils.equals("ablecloud0002360000000302", typeId)) {
            name = resources.getString(R.string.device_yadou);
        }
        return Observable.just(name);
    }

    /**
     * Always emits the dev_dialog_loc1 string, the same value used as the fallback in both
     * position-list methods.
     */
    @Override
    public Observable<String> getDeviceDefaultPosition() {
        String position = resources.getString(R.string.dev_dialog_loc1);
        return Observable.just(position);
    }

    /**
     * Emits a list of position strings for a typeId. Null or empty input gives an empty list. A
     * washing-machine typeId gives [washroom, livingRoom]. A mapped typeId gives a copy of its
     * stored list. Any other typeId gives [livingRoom, livingRoom]. For example,
     * "1100710304824314141000000000000000000000000000000000000000000000" is not expected in the
     * washing-machine checks, so it reaches the map and yields [balcony, balcony].
     */
    @Override
    public Observable<List<String>> getPositionListByTypeId(String typeId) {
        String livingRoom = resources.getString(R.string.dev_dialog_loc1);
        String washroom = resources.getString(R.string.dev_dialog_loc4);
        List<String> positionList = new ArrayList<>();

        // A missing typeId produces an empty list rather than the two-item fallback, so callers
        // must handle size zero.
        if (!TextUtils.isEmpty(typeId)) {
            // The constant array is wrapped again on every call. contains then compares typeIds by
            // String.equals, which is exact and case-sensitive.
            List<String> washingMachineTypeIdList = Arrays.asList(DeviceTypeIds.WashingMachine.ARRAY_OF_SPECIFIED_APP);
            // This test runs before the map lookup. Any typeId that matches either check gets
            // [washroom, livingRoom] even if positionTypeIdMap also holds an entry for it.
            if (washingMachineTypeIdList.contains(typeId) || DeviceUtils.isWashMachineTypeId(typeId)) {
                positionList.add(washroom);
                positionList.add(livingRoom);
            } else {
                // A key that is absent returns null from HashMap.get, which selects the fallback
                // below.
                List<String> tempPosList = positionTypeIdMap.get(typeId);
                if (tempPosList == null) {
                    // The fallback repeats livingRoom so the list keeps the same two-element shape
                    // as the stored entries.
                    tempPosList = new ArrayList<>(Arrays.asList(livingRoom, livingRoom));
                }
                // Copying into the new positionList means callers receive their own list. Changing
                // it leaves the stored map entry untouched.
                positionList.addAll(tempPosList);
            }
        }

        return Observable.just(positionList);
    }

    /**
     * Looks up by a device-type name rather than a typeId. Null or empty input gives an empty
     * list, an unknown name gives [livingRoom, livingRoom], and a known name gives a copy of its
     * stored pair.
     */
    @Override
    public Observable<List<String>> getPositionListByDeviceType(String deviceType) {
        String livingRoom = resources.getString(R.string.dev_dialog_loc1);
        List<String> positionList = new ArrayList<>();

        if (!TextUtils.isEmpty(deviceType)) {
            // The keys are strings resolved from resources when the instance was built. A
            // deviceType must therefore match that resolved text exactly, and a later locale
            // change would not re-key the map.
            List<String> tempPosList = positionDeviceTypeMap.get(deviceType);
            if (tempPosList == null) {
                tempPosList = new ArrayList<>(Arrays.asList(livingRoom, livingRoom));
            }
            positionList.addAll(tempPosList);
        }
        return Observable.just(positionList);
    }

    /**
     * Resolves the location strings once, then fills positionTypeIdMap with one new two-element
     * ArrayList per typeId. It finishes by delegating the remaining entries to two more init
     * methods. Each value list is a separate object, so no two keys share a list instance.
     */
    private void initPositionTypeIdMap() {
        String livingRoom = resources.getString(R.string.dev_dialog_loc1);
        String bedroom = resources.getString(R.string.dev_dialog_loc2);
        String kitchen = resources.getString(R.string.dev_dialog_loc3);
        String washroom = resources.getString(R.string.dev_dialog_loc4);
        String balcony = resources.getString(R.string.dev_dialog_loc5);

        // These typeIds get livingRoom first and bedroom second.
        positionTypeIdMap.put("101c120024000810140d00118003940000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c120024000810330200118999990000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("0000000000000000c040000000041410", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("00000000000000008080000000041410", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c120024000810020200118000010000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c12002400081021010000005a4e4b32303134303931313031000000000000",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c120024000810210105400002530000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c120024000810210105400002750000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c120024000810210100118999960000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));

        // These typeIds get kitchen twice, so both suggested positions are the same string.
        positionTypeIdMap.put("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201c1200240008100a0201218000960000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        positionTypeIdMap.put("201c10c7141202100a0201218000814200000000000000000000000000000040", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201c10c7141202100a0201218000960000000000000000000000000000000040", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        positionTypeIdMap.put("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201c10c7141202101d010dcfe61554bd6482af93f4e1e5d4acb7ccc919d63240", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("111c1200240008101d0102208006020000000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201c10c7141202101d011477e5d7bb28db5077299d1355c8f037bdf28a8f2f40", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        positionTypeIdMap.put("101c1200240008101e0502918000480000000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("101c1200240008101e0502908000420000000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        positionTypeIdMap.put("111c120024000810090302318001030000000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("2004b1063460ca3c09025d8b6c7eef72d95c7c04c37fe83699e017a182c47bc0",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        positionTypeIdMap.put("201c1200240008100902f520baa34a0000004a17b3085c1c8377b0bb2557f540",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201c1200240008100902eb3a99d80da583d6a032bf9911967bb5250b5b860940",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        // These typeIds get kitchen first and bedroom second.
        positionTypeIdMap.put("111c120024000810010100618002454100000000000061800246000000000000", new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("111c120024000810010200618002594300000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("2010f0c21073872001210061800597430000000f0000618006140000000f00c0",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("2010f0c2107387200121006180059741000000000000618004674600000000c0",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("111c120024000810012100618004374100000000000061800504000000000000", new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("111c120024000810012100618004374300000001000061800504420000000000", new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("2010f0c21073872001210061800347460000000f0000000000000000000f00c0",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("2000e00b04e1001008120071800132000000000000000000071800090b0000c0",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("2000e00b04e1001016020071800090410000000000000000071800132a0100c0",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("200861051c4085043a010576d956dc000000857d2d8bcc64f8f469763f7ec840",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionTypeIdMap.put("111c120024000810080300718000674200000000000000000000000000000000",
                new ArrayList<>(Arrays.asList(kitchen, bedroom)));


        // Another kitchen-twice group.
        positionTypeIdMap.put("111c120024000810180400418002480000000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("111c120024000810180300418002484100000000000000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("201c10c7141202101d810243deb309221ae4c13ec810c57c3f0972581ab0ff40", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        // These typeIds get washroom first and kitchen second.
        positionTypeIdMap.put("111c120024000810200100418002624200000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("101c120024000810200100418002490000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("201c1200240008102001619e104261ceb057c22bb7f2094efc2dbd0a32c02140", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("201c120024000810200100418003834500000000000000000000000000000040", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("201c120000118674200100418002065800000000000000000000000000000040", new ArrayList<>(Arrays.asList(washroom, kitchen)));

        positionTypeIdMap.put("111c120024000810060200418003270000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c120024000810060100418003320000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c120024000810060500418001840000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c120024000810060500418002630000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c120024000810061500418002634100000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c120024000810061200418003720000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c120024000810060200418003400000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("200861051c40850406126c980724293ce505f0aa702d265bc53e35b12031e640",
                new ArrayList<>(Arrays.asList(washroom, kitchen)));

        positionTypeIdMap.put("101c1200240008101f0100418002570000000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        positionTypeIdMap.put("111c1200240008101f0200418002065300000000000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));

        positionTypeIdMap.put("200861051c408504061100418003870000000000000000000000000000000040", new ArrayList<>(Arrays.asList(washroom, kitchen)));

        // This single typeId gets kitchen twice.
        positionTypeIdMap.put("200c50022440c318280a203698167b0000007e9d315148d49130a15839a96b40", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        // The chained calls run after every put above. If one of them puts a key that already
        // exists, HashMap.put replaces the earlier list, so the later method wins.
        initPositionTypeIdMap2();
        initV35PositionTypeIdMap();
    }

    /**
     * Continues filling the same positionTypeIdMap. It resolves its own copies of the location
     * strings, because locals from initPositionTypeIdMap are not visible here.
     */
    private void initPositionTypeIdMap2() {
        String livingRoom = resources.getString(R.string.dev_dialog_loc1);
        String bedroom = resources.getString(R.string.dev_dialog_loc2);
        String kitchen = resources.getString(R.string.dev_dialog_loc3);
        String washroom = resources.getString(R.string.dev_dialog_loc4);
        String balcony = resources.getString(R.string.dev_dialog_loc5);
        // Pairs washroom with kitchen, like the earlier washroom group.
        positionTypeIdMap.put("111c120024000810181300418002484500000100000000000000000000000000", new ArrayList<>(Arrays.asList(washroom, kitchen)));
        // The only entry in this table that uses balcony for both positions.
        positionTypeIdMap.put("1100710304824314141000000000000000000000000000000000000000000000", new ArrayList<>(Arrays.asList(balcony, balcony)));
        positionTypeIdMap.put("200c3083202109201508e76a7f9ccd8506e5a3ea6b0ca5268daf6285a9010340", new ArrayList<>(Arrays.asList(bedroom, bedroom)));
        // Pairs balcony first with livingRoom second.
        positionTypeIdMap.put("201872470460c27414106fdfe61f88a1bb9dcfc564062d3d48b3a25ce58e9240", new ArrayList<>(Arrays.asList(balcony, livingRoom)));
        positionTypeIdMap.put("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340", new ArrayList<>(Arrays.asList(kitchen, washroom)));
        // These typeIds get livingRoom first and bedroom second.
        positionTypeIdMap.put("201c1200240008100d12f71c4094f300000080e384181627a2904f4940b24240", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c1200240008100d8101504018004300000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c1200240008100d8101504018000000000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c1200240008100d8101504018004400000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("111c1200240008100d8101504018004500000000000000000000000000000000", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("20086108008203242411f663554cc74a117ad583419138a79684f1f5ba89dc40", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("200861080082032424111cc6dcc2e20000005877d1e4bece3eb38894d1f48040", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("20086108008203242411f663554cc7dec95c2a6159fb36ec55c4927176d0b540", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));

        // Pairs kitchen first with washroom second.
        positionTypeIdMap.put("101c120024000810220100000046373035573030303000000000000000000000", new ArrayList<>(Arrays.asList(kitchen, washroom)));

        // These typeIds get kitchen twice.
        positionTypeIdMap.put("202042c63c50c5382805d03c857d59144359c1a1171b098dfa9023ebc6fe9dc0", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        positionTypeIdMap.put("2010338b2020c0342809744bdb436a000000e260f4651650cc2fbd1f7b625cc0", new ArrayList<>(Arrays.asList(kitchen, kitchen)));

        // Another livingRoom and bedroom pair.
        positionTypeIdMap.put("201870850432010027011234567890414141000f0012345678901234560f0040", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));

        positionTypeIdMap.put("203c920238e04d240f02199e9d795c0000009098f4aa29ecdd392f1f621eb2c0", new ArrayList<>(Arrays.asList(livingRoom, bedroom)));

        // Pairs kitchen first with bedroom second.
        positionTypeIdMap.put("111c1200240008100121006180050300000000000000618003124c0000000000", new ArrayList<>(Arrays.asList(kitchen, bedroom)));

    }

    /**
     * The last block of typeId entries, run at the end of initPositionTypeIdMap. It overrides any
     * earlier put of the same key.
     */
    private void initV35PositionTypeIdMap() {
        String livingRoom = resources.getString(R.string.dev_dialog_loc1);
        String bedroom = resources.getString(R.string.dev_dialog_loc2);
        String kitchen = resources.getString(R.string.dev_dialog_loc3);
        String washroom = resources.getString(R.string.dev_dialog_loc4);
        String balcony = resources.getString(R.string.dev_dialog_loc5);

        // These typeIds get livingRoom first and bedroom second.
        positionTypeIdMap.put("201c12002400081002111169c9cf44a02ea320b9520d1c18e042f62c18420c40",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("201c120024000810021200000000000000000000010000000000000000000040",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("201c120024000810031200000000000000000000020000000000000000000040",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("201c12002400081003111169c9cf440356ece0a56927eec70c9d37e3391ea940",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionTypeIdMap.put("200c520800310110210107c67485d6828b64ef904ebd1c98a40eec70012aa740",
                new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        // These typeIds get washroom twice. If any of them also passes the washing-machine checks
        // in getPositionListByTypeId, that method returns [washroom, livingRoom] and never reads
        // this entry.
        positionTypeIdMap.put("200861051c408504061500418004360000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0000426cb24061800418003404243000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0000426cb24061200418003404341000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0000426cb24061200418001754343000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("201c120024000810061500418004390000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("201c120024000810061600418004350000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0000426cb24061800418004780000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0000426cb24061500418004760000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0000426cb24061500418004750000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2054a0cc213408243602023fb7dbdf000000db80e9e31b0e2d3f631ee3fc7140",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2018804f20b2cb20101160369ac1bc00000057d179f3c48c4c97e911341edec0",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2038a009306383041011001043c2e1000000f9cee7bfd5ecb0b32c1fb102c3c0",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2024224f10804c2c340122ff3b5519000000eb63bfb10cd6b439525e2edb3fc0",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        positionTypeIdMap.put("2024224f10804c2c340102c6674968000000bb9f0a104f7e24fe50e3651a5ec0",
                new ArrayList<>(Arrays.asList(washroom, washroom)));
        // These typeIds put bedroom first and livingRoom second, the reverse of the
        // livingRoom-first entries above.
        positionTypeIdMap.put("2054a00039044b14210100000000000000000000000000000000000000000040",
                new ArrayList<>(Arrays.asList(bedroom, livingRoom)));
        positionTypeIdMap.put("2054a00039044b142101d5d038a86a0000008b58f361e7043b2ab4dd996d9d40",
                new ArrayList<>(Arrays.asList(bedroom, livingRoom)));
        positionTypeIdMap.put("2054a00039044b142104d5d038a86a00000066014e7f88b0be75ec5e7b166640",
                new ArrayList<>(Arrays.asList(bedroom, livingRoom)));
        positionTypeIdMap.put("2054a00039044b1421043e20e964930000007db66b2feb0d326f1bab46c2b040",
                new ArrayList<>(Arrays.asList(bedroom, livingRoom)));
        positionTypeIdMap.put("2054a00039044b142104254e106cca0000002b7239736277c327fa90d1332440",
                new ArrayList<>(Arrays.asList(bedroom, livingRoom)));
        // These typeIds get kitchen twice.
        positionTypeIdMap.put("201c10c7141202100b01783e6d1e1100000036dd96ee23c025c24520e665e940",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("111c1200240008100b0102440001070000000000000000000000000000000000",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("111c1200240008100b0402440000660000000000000000000000000000000000",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));
        positionTypeIdMap.put("2004e3c43cf24f380b014d4631eb724dfcb72262c9addcdca918c8023f3dcfc0",
                new ArrayList<>(Arrays.asList(kitchen, kitchen)));
    }

    /**
     * 初始化设备类型名称到默认位置列表的映射
     */
    private void initPositionDeviceTypeMap() {
        // The location strings become the values in this map. The location_name strings below
        // become its keys, so both depend on the resources' configuration at construction.
        String livingRoom = resources.getString(R.string.dev_dialog_loc1);
        String bedroom = resources.getString(R.string.dev_dialog_loc2);
        String kitchen = resources.getString(R.string.dev_dialog_loc3);
        String washroom = resources.getString(R.string.dev_dialog_loc4);
        String balcony = resources.getString(R.string.dev_dialog_loc5);
        //空调
        String airConditioner = resources.getString(R.string.location_name1);
        //空气净化器
        String airPurifier = resources.getString(R.string.location_name2);
        //空气盒子
        String airBox = resources.getString(R.string.location_name3);
        //空气魔方
        String airCube = resources.getString(R.string.location_name4);
        //冰箱
        String fridge = resources.getString(R.string.location_name5);
        //烟机
        String rangeHood = resources.getString(R.string.location_name6);
        //消毒柜
        String disinfectionCabinet = resources.getString(R.string.location_name7);
        //电磁灶
        String ignitionStove = resources.getString(R.string.location_name8);
        //热水器
        String waterHeater = resources.getString(R.string.location_name9);
        //红酒柜
        String wineCabinet = resources.getString(R.string.location_name11);
        //智能晾衣机
        String clothesHanger = resources.getString(R.string.location_name12);
        //洗衣机
        String washingMachine = resources.getString(R.string.location_name13);


        // Keys are resolved text, not resource ids. If two location_name resources resolved to
        // identical text, the later put would overwrite the earlier one.
        positionDeviceTypeMap.put(airConditioner, new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionDeviceTypeMap.put(airPurifier, new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionDeviceTypeMap.put(airBox, new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        positionDeviceTypeMap.put(airCube, new ArrayList<>(Arrays.asList(livingRoom, bedroom)));
        // Pairs kitchen first with bedroom second.
        positionDeviceTypeMap.put(fridge, new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        positionDeviceTypeMap.put(wineCabinet, new ArrayList<>(Arrays.asList(kitchen, bedroom)));
        // These device-type names get kitchen first and livingRoom second.
        positionDeviceTypeMap.put(rangeHood, new ArrayList<>(Arrays.asList(kitchen, livingRoom)));
        positionDeviceTypeMap.put(disinfectionCabinet, new ArrayList<>(Arrays.asList(kitchen, livingRoom)));
        positionDeviceTypeMap.put(ignitionStove, new ArrayList<>(Arrays.asList(kitchen, livingRoom)));
        // Pairs washroom first with kitchen second.
        positionDeviceTypeMap.put(waterHeater, new ArrayList<>(Arrays.asList(washroom, kitchen)));
        // The second element is a literal empty string rather than a resource, so it does not vary
        // with resources the way the other entries do. A caller showing both positions receives a
        // blank second item here.
        positionDeviceTypeMap.put(clothesHanger, new ArrayList<>(Arrays.asList(balcony, "")));
        // Gives [washroom, livingRoom], the same order getPositionListByTypeId returns for
        // washing-machine typeIds.
        positionDeviceTypeMap.put(washingMachine, new ArrayList<>(Arrays.asList(washroom, livingRoom)));
    }
}
