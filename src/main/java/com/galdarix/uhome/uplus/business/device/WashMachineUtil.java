/*
 * Maps washing programs to their data for several machine families: the XQG120, FMS100 and XQG80
 * families (the XQG80 family has a twin enum, XQG8014796), plus C8. Each program is identified by
 * a string resource id, and that one int serves as the lookup key, the value stored by callers and
 * the label shown next to an icon. getWashProcedure picks a family by comparing the product id
 * against fixed strings. A per-family switch then builds a new procedure collection from the mac
 * argument and returns one preset from it. Each family also has its own forward map (enum to id),
 * reverse map (id to enum, falling back to OTHER) and icon map (a two-int array of drawable and
 * label). Those switches run in parallel, so adding a program means editing every table of its
 * family in step. C8 only has icon and grouping helpers here, and the remaining members are picker
 * bounds and small helpers for switch status and appointment hours.
 */
package com.galdarix.uhome.uplus.business.device;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureC8;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureFMS100Collection;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG120Collection;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG80Collection;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG8014796;

/**
 * Every member is static and no method writes to a field, so calls from any thread share only the
 * constants.
 */
public class WashMachineUtil {

    /**
     * getSimpleName drops the package, so log lines from the unknown-id branches carry just the
     * class name.
     */
    private static final String TAG = WashMachineUtil.class.getSimpleName();
    public final static int C8_DEFAULT_VALUE = 0;
    public final static int DEFAULT_VALUE = -99;

    /**
     * With the 0.5 step below, the XQG120 appointment range 3.5 to 24.0 holds (24.0 - 3.5) / 0.5 +
     * 1 = 42 selectable values.
     */
    public final static float XQG120_APPOINTMENT_TIME_MIN = 3.5f;
    public final static float XQG120_APPOINTMENT_TIME_MAX = 24.0f;

    /**
     * 3.5, 0.5 and 24.0 are exact binary fractions, so adding 0.5 repeatedly from 3.5 lands on
     * 24.0 exactly, with no float drift past the maximum.
     */
    public final static float XQG120_APPOINTMENT_TIME_STEP = 0.5f;

    public final static int XQG120_RINSE_COUNT_STEP = 1;

    public final static int XQG120_MAIN_WASH_TIME_STEP = 5;

    /**
     * Chooses the family lookup by matching productId case-insensitively against four fixed ids,
     * and the last two of these share the XQG80 table. A productId that matches none of them
     * returns null without any log line. A matched product with an unknown procId also returns
     * null, but its family lookup logs the id first. procId must come from that family's id set:
     * proc_* for XQG120 and FMS100, mproc_* for XQG80. For example, R.string.proc_cotton under the
     * first id gives the preset from collection.cotton().
     */
    public static WashProcedure getWashProcedure(
            String productId, String mac, int procId) {
        WashProcedure proc = null;
        // The literal is the receiver, so a null productId just compares false here and in each
        // branch below, instead of throwing.
        if ("111c12002400081005010021800083410000fc00000000000000000000000000".equalsIgnoreCase(productId)) {
            proc = getXQG120ProcById(mac, procId);
        } else if ("111c120024000810040100318000960000000000000000000000000000000000".equalsIgnoreCase(productId)) {
            proc = getFMS100ProcById(mac, procId);
        } else if ("111c12002400081005010021800111000000a400000000000000000000000000".equalsIgnoreCase(productId)) {
            proc = getXQG80ProcById(mac, procId);
        } else if ("111c12002400081005010021800088470000c400000000000000000000000000".equalsIgnoreCase(productId)) {
            proc = getXQG80ProcById(mac, procId);
        }
        return proc;
    }

    /**
     * Picks one of 24 presets from a collection built for mac, keyed by the same resource ids that
     * getXQG120ProcId returns. That means getXQG120ProcById(mac, getXQG120ProcId(p)) gives the
     * preset for constant p. Case labels on R.string fields compile only while those fields are
     * constant expressions, as they are in an application module.
     */
    private static WashProcedure getXQG120ProcById(String mac, int procId) {
        WashProcedure proc;
        // A new collection is built on each call, so nothing from one lookup is kept for the next.
        WashProcedureXQG120Collection collection = new WashProcedureXQG120Collection(mac);
        switch (procId) {
            case R.string.proc_blend:
                proc = collection.blend();
                break;
            case R.string.proc_quick_wash:
                proc = collection.quick();
                break;
            case R.string.proc_cradle_gentle_wash:
                proc = collection.cradleGentle();
                break;
            case R.string.proc_cotton:
                proc = collection.cotton();
                break;
            case R.string.proc_chemical_fiber:
                proc = collection.chemicalFiber();
                break;
            case R.string.proc_eiderdown:
                proc = collection.eiderdown();
                break;
            case R.string.proc_wool:
                proc = collection.wool();
                break;
            case R.string.proc_silk:
                proc = collection.silk();
                break;
            case R.string.proc_skin_care_wash:
                proc = collection.skinCare();
                break;
            case R.string.proc_hot_net:
                proc = collection.hotNet();
                break;
            case R.string.proc_shirt:
                proc = collection.shirt();
                break;
            case R.string.proc_cowboy:
                proc = collection.cowboy();
                break;
            case R.string.proc_athletic_wear:
                proc = collection.athletic();
                break;
            case R.string.proc_underwear:
                proc = collection.underwear();
                break;
            case R.string.proc_baby_clothes:
                proc = collection.badyClothes();
                break;
            case R.string.proc_children_clothes:
                proc = collection.childrenClothes();
                break;
            case R.string.proc_sheet:
                proc = collection.sheet();
                break;
            case R.string.proc_window_curtains:
                proc = collection.windowCurtains();
                break;
            case R.string.proc_rinse:
                proc = collection.rinse();
                break;
            case R.string.proc_dehydration:
                proc = collection.dehydration();
                break;
            case R.string.proc_cylinder_cleaning:
                proc = collection.cylinderClear();
                break;
            case R.string.proc_air_wash:
                proc = collection.airWash();
                break;
            case R.string.proc_dry:
                proc = collection.dry();
                break;
            case R.string.proc_disinfection_washing:
                proc = collection.disinfection();
                break;
            // Any id outside the 24 XQG120 ids ends here, such as an FMS100 id, an mproc_* id or
            // -1 from getXQG120ProcId. The caller gets null and the log records the id.
            default:
                proc = null;
                Log.e(TAG, "The procedure id: " + procId + " is unknown!");
                break;
        }

        return proc;
    }

    /**
     * Forward map from each XQG120 program constant to its resource id, the same id that
     * getXQG120ProcById, getXQG120ResId(int) and index 1 of getXQG120ResId(enum) use. A null
     * argument throws NullPointerException at the switch, because unlike getXQG120ProcType and
     * getXQG120ResId there is no null check first.
     */
    public static int getXQG120ProcId(WashingMachineXQG120.WashProc washProcedure) {
        int procId;
        switch (washProcedure) {
            case BLEND:
                procId = R.string.proc_blend;
                break;
            case QUICK_WASH:
                procId = R.string.proc_quick_wash;
                break;
            case CRADLE_GENTLE_WASH:
                procId = R.string.proc_cradle_gentle_wash;
                break;
            case COTTON:
                procId = R.string.proc_cotton;
                break;
            case CHEMICAL_FIBER:
                procId = R.string.proc_chemical_fiber;
                break;
            case EIDERDOWN:
                procId = R.string.proc_eiderdown;
                break;
            case WOOL:
                procId = R.string.proc_wool;
                break;
            case SILK:
                procId = R.string.proc_silk;
                break;
            case SKIN_CARE_WASH:
                procId = R.string.proc_skin_care_wash;
                break;
            case HOT_NET:
                procId = R.string.proc_hot_net;
                break;
            case SHIRT:
                procId = R.string.proc_shirt;
                break;
            case COWBOY:
                procId = R.string.proc_cowboy;
                break;
            case ATHLETIC_WEAR:
                procId = R.string.proc_athletic_wear;
                break;
            case UNDERWEAR:
                procId = R.string.proc_underwear;
                break;
            case BABY_CLOTHES:
                procId = R.string.proc_baby_clothes;
                break;
            case CHILDREN_CLOTHES:
                procId = R.string.proc_children_clothes;
                break;
            case SHEET:
                procId = R.string.proc_sheet;
                break;
            case WINDOW_CURTAINS:
                procId = R.string.proc_window_curtains;
                break;
            case RINSE:
                procId = R.string.proc_rinse;
                break;
            case DEHYDRATION:
                procId = R.string.proc_dehydration;
                break;
            case CYLINDER_CLEANING:
                procId = R.string.proc_cylinder_cleaning;
                break;
            case AIR_WASH:
                procId = R.string.proc_air_wash;
                break;
            case DRY:
                procId = R.string.proc_dry;
                break;
            case DISINFECTION_WASHING:
                procId = R.string.proc_disinfection_washing;
                break;
            // Reached only by constants with no case above. -1 is never a resource id, so passing
            // it on to getXQG120ProcById or getXQG120ResId(int) gives null.
            default:
                procId = -1;
                Log.e(TAG, "The washProcedure: " + washProcedure + " is unknown!");
                break;
        }
        return procId;
    }

    /**
     * Resets proc, in place, to the preset that procId names, and returns the same reference.
     * Temperature, main wash time, rinse count and rotation rate are always copied from the
     * preset. Each switch option is copied only when proc's current status is not NONE, so an
     * option at NONE stays NONE even if the preset has it set. If proc is null or procId is
     * unknown, nothing changes and proc is returned as given. dev must be non-null, because its
     * mac is read before any check.
     */
    public static WashProcedureXQG120 resetXQG120Proc(WashProcedureXQG120 proc, WashingMachineXQG120 dev, int procId) {
        // A null lookup result passes through the cast unchanged, so an unknown procId falls
        // through to the null check below and leaves proc untouched.
        WashProcedureXQG120 defaultProc = (WashProcedureXQG120) getXQG120ProcById(dev.getMac(), procId);

        if (proc != null && defaultProc != null) {
            // These four settings have no NONE guard and are overwritten whatever their current
            // value.
            proc.setWashTempeature(defaultProc.getWashTempeature());
            proc.setWashMainTime(defaultProc.getWashMainTime());
            proc.setRinseCount(defaultProc.getRinseCount());
            proc.setRotationRate(defaultProc.getRotationRate());

            // Each guard only protects options already at NONE. For example, proc at NONE with the
            // preset at ON stays NONE, while proc at ON with the preset at NONE becomes NONE.
            // Removing a guard would let a reset turn an option that isEnable reports as disabled
            // into an enabled one.
            if (WashProcedure.SwitchStatus.NONE != proc.getWaterHighLevel()) {
                proc.setWaterHighLevel(defaultProc.getWaterHighLevel());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getEnergySaving()) {
                proc.setEnergySaving(defaultProc.getEnergySaving());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getNightWashing()) {
                proc.setNightWashing(defaultProc.getNightWashing());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getNonIroning()) {
                proc.setNonIroning(defaultProc.getNonIroning());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getUltraCleanWash()) {
                proc.setUltraCleanWash(defaultProc.getUltraCleanWash());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getAppointment()) {
                proc.setAppointment(defaultProc.getAppointment());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getDry()) {
                proc.setDry(defaultProc.getDry());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getAutoAddDetergentSwitch()) {
                proc.setAutoAddDetergentSwitch(defaultProc.getAutoAddDetergentSwitch());
            }

            if (WashProcedure.SwitchStatus.NONE != proc.getAutoAddSoftenerSwitch()) {
                proc.setAutoAddSoftenerSwitch(defaultProc.getAutoAddSoftenerSwitch());
            }
        }

        // The returned reference is the argument itself, so a caller still holding proc already
        // sees the reset values.
        return proc;
    }

    /**
     * Sorts the 24 XQG120 programs into 9 COMMON, 4 CARE_WASH and 5 CLEAN_WASH. The other six
     * (rinse, dehydration, cylinder cleaning, air wash, dry and disinfection), and null, fall to
     * OTHER. A new program constant with no case here lands in OTHER without any log line.
     */
    public static WashingMachineXQG120.WashProcType getXQG120ProcType(WashingMachineXQG120.WashProc washProcedure) {
        WashingMachineXQG120.WashProcType procType;

        // Tested before the switch, because switching on a null enum reference throws
        // NullPointerException.
        if (washProcedure == null) {
            procType = WashingMachineXQG120.WashProcType.OTHER;
            return procType;
        }

        switch (washProcedure) {
            case BLEND:
            case QUICK_WASH:
            case COTTON:
            case CHEMICAL_FIBER:
            case SHIRT:
            case COWBOY:
            case ATHLETIC_WEAR:
            case SHEET:
            case WINDOW_CURTAINS:
                procType = WashingMachineXQG120.WashProcType.COMMON;
                break;
            case CRADLE_GENTLE_WASH:
            case EIDERDOWN:
            case WOOL:
            case SILK:
                procType = WashingMachineXQG120.WashProcType.CARE_WASH;
                break;
            case SKIN_CARE_WASH:
            case HOT_NET:
            case UNDERWEAR:
            case BABY_CLOTHES:
            case CHILDREN_CLOTHES:
                procType = WashingMachineXQG120.WashProcType.CLEAN_WASH;
                break;
            default:
                procType = WashingMachineXQG120.WashProcType.OTHER;
                break;
        }
        return procType;
    }

    /**
     * Returns a new two-element array per call, with the icon drawable id at index 0 and the label
     * string id at index 1. Index 1 equals what getXQG120ProcId returns for the same constant.
     * Null input and unlisted constants give null rather than an array, so callers must check
     * before indexing.
     */
    public static int[] getXQG120ResId(WashingMachineXQG120.WashProc washProcedure) {
        int[] resArray = null;
        if (washProcedure == null) {
            return resArray;
        }
        
        // Allocated only after the null check, so a null argument returns before any array is
        // made.
        resArray = new int[2];
        switch (washProcedure) {
            case BLEND:
                resArray[0] = R.drawable.wash_proc_blend;
                resArray[1] = R.string.proc_blend;
                break;
            case QUICK_WASH:
                resArray[0] = R.drawable.wash_proc_quick_wash;
                resArray[1] = R.string.proc_quick_wash;
                break;
            case CRADLE_GENTLE_WASH:
                resArray[0] = R.drawable.wash_proc_cradle_gentle_wash;
                resArray[1] = R.string.proc_cradle_gentle_wash;
                break;
            case COTTON:
                resArray[0] = R.drawable.wash_proc_cotton;
                resArray[1] = R.string.proc_cotton;
                break;
            case CHEMICAL_FIBER:
                resArray[0] = R.drawable.wash_proc_chemical_fiber;
                resArray[1] = R.string.proc_chemical_fiber;
                break;
            case EIDERDOWN:
                resArray[0] = R.drawable.wash_proc_eiderdown;
                resArray[1] = R.string.proc_eiderdown;
                break;
            case WOOL:
                resArray[0] = R.drawable.wash_proc_wool;
                resArray[1] = R.string.proc_wool;
                break;
            case SILK:
                resArray[0] = R.drawable.wash_proc_silk;
                resArray[1] = R.string.proc_silk;
                break;
            case SKIN_CARE_WASH:
                resArray[0] = R.drawable.wash_proc_skin_care_wash;
                resArray[1] = R.string.proc_skin_care_wash;
                break;
            case HOT_NET:
                resArray[0] = R.drawable.wash_proc_hot_net;
                resArray[1] = R.string.proc_hot_net;
                break;
            case SHIRT:
                resArray[0] = R.drawable.wash_proc_shirt;
                resArray[1] = R.string.proc_shirt;
                break;
            case COWBOY:
                resArray[0] = R.drawable.wash_proc_cowboy;
                resArray[1] = R.string.proc_cowboy;
                break;
            case ATHLETIC_WEAR:
                resArray[0] = R.drawable.wash_proc_athletic_wear;
                resArray[1] = R.string.proc_athletic_wear;
                break;
            case UNDERWEAR:
                resArray[0] = R.drawable.wash_proc_underwear;
                resArray[1] = R.string.proc_underwear;
                break;
            case BABY_CLOTHES:
                resArray[0] = R.drawable.wash_proc_baby_clothes;
                resArray[1] = R.string.proc_baby_clothes;
                break;
            case CHILDREN_CLOTHES:
                resArray[0] = R.drawable.wash_proc_children_clothes;
                resArray[1] = R.string.proc_children_clothes;
                break;
            case SHEET:
                resArray[0] = R.drawable.wash_proc_sheet;
                resArray[1] = R.string.proc_sheet;
                break;
            case WINDOW_CURTAINS:
                resArray[0] = R.drawable.wash_proc_window_curtains;
                resArray[1] = R.string.proc_window_curtains;
                break;
            case RINSE:
                resArray[0] = R.drawable.wash_proc_rinse;
                resArray[1] = R.string.proc_rinse;
                break;
            case DEHYDRATION:
                resArray[0] = R.drawable.wash_proc_dehydration;
                resArray[1] = R.string.proc_dehydration;
                break;
            case CYLINDER_CLEANING:
                resArray[0] = R.drawable.wash_proc_cylinder_cleaning;
                resArray[1] = R.string.proc_cylinder_cleaning;
                break;
            case AIR_WASH:
                resArray[0] = R.drawable.wash_proc_air_wash;
                resArray[1] = R.string.proc_air_wash;
                break;
            case DRY:
                resArray[0] = R.drawable.wash_proc_dry;
                resArray[1] = R.string.proc_dry;
                break;
            case DISINFECTION_WASHING:
                resArray[0] = R.drawable.wash_proc_disinfection_washing;
                resArray[1] = R.string.proc_disinfection_washing;
                break;
            // Drops the array, which would otherwise reach the caller holding two zeros that name
            // no resource.
            default:
                resArray = null;
                break;
        }
        return resArray;
    }

    /**
     * Same icon-and-label pairing as the enum overload, but keyed by the resource id itself.
     * procId goes straight into index 1, and only the icon is chosen by the switch. For example,
     * R.string.proc_cotton gives {R.drawable.wash_proc_cotton, R.string.proc_cotton}. Any id
     * outside the 24 XQG120 ids, including FMS100 and mproc_* ids, gives null.
     */
    public static int[] getXQG120ResId(int procId) {
        int[] resArray = new int[2];

        // Written before the switch because every matching case keeps it; the default branch
        // replaces the whole array with null, so no half-filled pair escapes.
        resArray[1] = procId;
        switch (procId) {
            case R.string.proc_blend:
                resArray[0] = R.drawable.wash_proc_blend;
                break;
            case R.string.proc_quick_wash:
                resArray[0] = R.drawable.wash_proc_quick_wash;
                break;
            case R.string.proc_cradle_gentle_wash:
                resArray[0] = R.drawable.wash_proc_cradle_gentle_wash;
                break;
            case R.string.proc_cotton:
                resArray[0] = R.drawable.wash_proc_cotton;
                break;
            case R.string.proc_chemical_fiber:
                resArray[0] = R.drawable.wash_proc_chemical_fiber;
                break;
            case R.string.proc_eiderdown:
                resArray[0] = R.drawable.wash_proc_eiderdown;
                break;
            case R.string.proc_wool:
                resArray[0] = R.drawable.wash_proc_wool;
                break;
            case R.string.proc_silk:
                resArray[0] = R.drawable.wash_proc_silk;
                break;
            case R.string.proc_skin_care_wash:
                resArray[0] = R.drawable.wash_proc_skin_care_wash;
                break;
            case R.string.proc_hot_net:
                resArray[0] = R.drawable.wash_proc_hot_net;
                break;
            case R.string.proc_shirt:
                resArray[0] = R.drawable.wash_proc_shirt;
                break;
            case R.string.proc_cowboy:
                resArray[0] = R.drawable.wash_proc_cowboy;
                break;
            case R.string.proc_athletic_wear:
                resArray[0] = R.drawable.wash_proc_athletic_wear;
                break;
            case R.string.proc_underwear:
                resArray[0] = R.drawable.wash_proc_underwear;
                break;
            case R.string.proc_baby_clothes:
                resArray[0] = R.drawable.wash_proc_baby_clothes;
                break;
            case R.string.proc_children_clothes:
                resArray[0] = R.drawable.wash_proc_children_clothes;
                break;
            case R.string.proc_sheet:
                resArray[0] = R.drawable.wash_proc_sheet;
                break;
            case R.string.proc_window_curtains:
                resArray[0] = R.drawable.wash_proc_window_curtains;
                break;
            case R.string.proc_rinse:
                resArray[0] = R.drawable.wash_proc_rinse;
                break;
            case R.string.proc_dehydration:
                resArray[0] = R.drawable.wash_proc_dehydration;
                break;
            case R.string.proc_cylinder_cleaning:
                resArray[0] = R.drawable.wash_proc_cylinder_cleaning;
                break;
            case R.string.proc_air_wash:
                resArray[0] = R.drawable.wash_proc_air_wash;
                break;
            case R.string.proc_dry:
                resArray[0] = R.drawable.wash_proc_dry;
                break;
            case R.string.proc_disinfection_washing:
                resArray[0] = R.drawable.wash_proc_disinfection_washing;
                break;
            default:
                resArray = null;
                break;
        }

        return resArray;
    }

    /**
     * Step sizes for the FMS100 setting pickers: soak time moves in tens, while wash time,
     * dehydration time, rinse count, speed and water level all move by one.
     */
    public final static int FMS100_SOAK_TIME_STEP = 10;

    public final static int FMS100_WASH_TIME_STEP = 1;

    public final static int FMS100_DEHYDRATION_TIME_STEP = 1;

    public final static int FMS100_RINSE_COUNT_STEP = 1;

    public final static int FMS100_SPEED_STEP = 1;

    public final static int FMS100_WATER_LEVEL_STEP = 1;

    /**
     * Combined with the step of 1 below, the FMS100 range holds 24 - 2 + 1 = 23 whole-hour
     * choices.
     */
    public final static int FMS100_APPOINTMENT_TIME_MIN = 2; // 预约时间选择范围[2-24]小时

    public final static int FMS100_APPOINTMENT_TIME_MAX = 24;

    public final static int FMS100_APPOINTMENT_TIME_STEP = 1;

    /**
     * Same pattern as the XQG120 lookup, over the 16 FMS100 ids: eight proc_big_* and eight
     * proc_small_*. The collection's accessors carry a get prefix in this family. An XQG120 id
     * such as R.string.proc_cotton is not in this set, so it returns null and logs.
     */
    private static WashProcedure getFMS100ProcById(String mac, int procId) {
        WashProcedure proc;
        WashProcedureFMS100Collection collection = new WashProcedureFMS100Collection(mac);
        switch (procId) {
            case R.string.proc_big_common:
                proc = collection.getBigCommon();
                break;
            case R.string.proc_big_quick_wash:
                proc = collection.getBigQuickWash();
                break;
            case R.string.proc_big_home_textiles:
                proc = collection.getBigHomeTextiles();
                break;
            case R.string.proc_big_strong:
                proc = collection.getBigStrong();
                break;
            case R.string.proc_big_standard:
                proc = collection.getBigStandard();
                break;
            case R.string.proc_big_wool:
                proc = collection.getBigWool();
                break;
            case R.string.proc_big_non_ironing:
                proc = collection.getBigNonIroning();
                break;
            case R.string.proc_big_eiderdown:
                proc = collection.getBigEiderdown();
                break;
            case R.string.proc_small_common:
                proc = collection.getSmallCommon();
                break;
            case R.string.proc_small_quick_wash:
                proc = collection.getSmallQuickWash();
                break;
            case R.string.proc_small_standard:
                proc = collection.getSmallStandard();
                break;
            case R.string.proc_small_soft:
                proc = collection.getSmallSoft();
                break;
            case R.string.proc_small_soak_wash:
                proc = collection.getSmallSoakWash();
                break;
            case R.string.proc_small_underwear:
                proc = collection.getSmallUnderwear();
                break;
            case R.string.proc_small_sports:
                proc = collection.getSmallSports();
                break;
            case R.string.proc_small_children_clothes:
                proc = collection.getSmallChildrenClothes();
                break;
            // Also reached by -1 from getFMS100ProcId, so a failed forward mapping ends in a null
            // procedure plus a log line.
            default:
                proc = null;
                Log.e(TAG, "The procedure id: " + procId + " is unknown!");
                break;
        }

        return proc;
    }

    /**
     * Forward map from an FMS100 program constant to its resource id. getFMS100WashProc holds the
     * same 16 pairs reversed, so getFMS100WashProc(getFMS100ProcId(p)) returns p for every listed
     * constant. OTHER and any other unlisted constant log and return -1. A null washProc throws
     * NullPointerException at the switch.
     */
    public static int getFMS100ProcId(WashingMachineFMS100.WashProc washProc) {
        int procId;
        switch (washProc) {
            case BIG_COMMON:
                procId = R.string.proc_big_common;
                break;
            case BIG_QUICK_WASH:
                procId = R.string.proc_big_quick_wash;
                break;
            case BIG_HOME_TEXTILES:
                procId = R.string.proc_big_home_textiles;
                break;
            case BIG_STRONG:
                procId = R.string.proc_big_strong;
                break;
            case BIG_STANDARD:
                procId = R.string.proc_big_standard;
                break;
            case BIG_WOOL:
                procId = R.string.proc_big_wool;
                break;
            case BIG_NON_IRONING:
                procId = R.string.proc_big_non_ironing;
                break;
            case BIG_EIDERDOWN:
                procId = R.string.proc_big_eiderdown;
                break;
            case SMALL_COMMON:
                procId = R.string.proc_small_common;
                break;
            case SMALL_QUICK_WASH:
                procId = R.string.proc_small_quick_wash;
                break;
            case SMALL_STANDARD:
                procId = R.string.proc_small_standard;
                break;
            case SMALL_SOFT:
                procId = R.string.proc_small_soft;
                break;
            case SMALL_SOAK_WASH:
                procId = R.string.proc_small_soak_wash;
                break;
            case SMALL_UNDERWEAR:
                procId = R.string.proc_small_underwear;
                break;
            case SMALL_SPORTS:
                procId = R.string.proc_small_sports;
                break;
            case SMALL_CHILDREN_CLOTHES:
                procId = R.string.proc_small_children_clothes;
                break;
            default:
                procId = -1;
                Log.e(TAG, "The washProc: " + washProc + " is unknown!");
                break;
        }
        return procId;
    }

    /**
     * Reverse lookup that never returns null. Any id outside the 16 FMS100 ids, including -1 from
     * getFMS100ProcId, becomes OTHER. isFMS100ProcBig and isFMS100ProcSmall both return false for
     * OTHER, so an unknown id belongs to neither group.
     */
    public static WashingMachineFMS100.WashProc getFMS100WashProc(int procId) {
        WashingMachineFMS100.WashProc procedure;
        switch (procId) {
            case R.string.proc_big_common:
                procedure = WashingMachineFMS100.WashProc.BIG_COMMON;
                break;
            case R.string.proc_big_quick_wash:
                procedure = WashingMachineFMS100.WashProc.BIG_QUICK_WASH;
                break;
            case R.string.proc_big_home_textiles:
                procedure = WashingMachineFMS100.WashProc.BIG_HOME_TEXTILES;
                break;
            case R.string.proc_big_strong:
                procedure = WashingMachineFMS100.WashProc.BIG_STRONG;
                break;
            case R.string.proc_big_standard:
                procedure = WashingMachineFMS100.WashProc.BIG_STANDARD;
                break;
            case R.string.proc_big_wool:
                procedure = WashingMachineFMS100.WashProc.BIG_WOOL;
                break;
            case R.string.proc_big_non_ironing:
                procedure = WashingMachineFMS100.WashProc.BIG_NON_IRONING;
                break;
            case R.string.proc_big_eiderdown:
                procedure = WashingMachineFMS100.WashProc.BIG_EIDERDOWN;
                break;
            case R.string.proc_small_common:
                procedure = WashingMachineFMS100.WashProc.SMALL_COMMON;
                break;
            case R.string.proc_small_quick_wash:
                procedure = WashingMachineFMS100.WashProc.SMALL_QUICK_WASH;
                break;
            case R.string.proc_small_standard:
                procedure = WashingMachineFMS100.WashProc.SMALL_STANDARD;
                break;
            case R.string.proc_small_soft:
                procedure = WashingMachineFMS100.WashProc.SMALL_SOFT;
                break;
            case R.string.proc_small_soak_wash:
                procedure = WashingMachineFMS100.WashProc.SMALL_SOAK_WASH;
                break;
            case R.string.proc_small_underwear:
                procedure = WashingMachineFMS100.WashProc.SMALL_UNDERWEAR;
                break;
            case R.string.proc_small_sports:
                procedure = WashingMachineFMS100.WashProc.SMALL_SPORTS;
                break;
            case R.string.proc_small_children_clothes:
                procedure = WashingMachineFMS100.WashProc.SMALL_CHILDREN_CLOTHES;
                break;
            // Since null never comes back from this method, callers detect an unknown id by
            // comparing with OTHER.
            default:
                procedure = WashingMachineFMS100.WashProc.OTHER;
                break;
        }
        return procedure;
    }

    /**
     * Same icon-and-label layout as getXQG120ResId(int), for the FMS100 ids. Icons are shared
     * across the two size groups: proc_big_common and proc_small_common both get
     * wash_more_proc_common, and the quick wash and standard pairs also share icons. An icon id
     * therefore cannot be mapped back to one program, but the label at index 1 stays distinct.
     */
    public static int[] getFMS100ResId(int procId) {
        int[] resArray = new int[2];

        resArray[1] = procId;
        switch (procId) {
            case R.string.proc_big_common:
                resArray[0] = R.drawable.wash_more_proc_common;
                break;
            case R.string.proc_big_quick_wash:
                resArray[0] = R.drawable.wash_proc_quick_wash;
                break;
            case R.string.proc_big_home_textiles:
                resArray[0] = R.drawable.wash_proc_home_textiles;
                break;
            case R.string.proc_big_strong:
                resArray[0] = R.drawable.wash_proc_strong;
                break;
            case R.string.proc_big_standard:
                resArray[0] = R.drawable.wash_proc_standard;
                break;
            case R.string.proc_big_wool:
                resArray[0] = R.drawable.wash_proc_wool;
                break;
            case R.string.proc_big_non_ironing:
                resArray[0] = R.drawable.wash_proc_non_ironing;
                break;
            case R.string.proc_big_eiderdown:
                resArray[0] = R.drawable.wash_proc_eiderdown;
                break;
            case R.string.proc_small_common:
                resArray[0] = R.drawable.wash_more_proc_common;
                break;
            case R.string.proc_small_quick_wash:
                resArray[0] = R.drawable.wash_proc_quick_wash;
                break;
            case R.string.proc_small_standard:
                resArray[0] = R.drawable.wash_proc_standard;
                break;
            case R.string.proc_small_soft:
                resArray[0] = R.drawable.wash_proc_soft;
                break;
            case R.string.proc_small_soak_wash:
                resArray[0] = R.drawable.wash_proc_soak_wash;
                break;
            case R.string.proc_small_underwear:
                resArray[0] = R.drawable.wash_proc_underwear;
                break;
            case R.string.proc_small_sports:
                resArray[0] = R.drawable.wash_proc_sports;
                break;
            case R.string.proc_small_children_clothes:
                resArray[0] = R.drawable.wash_proc_children_clothes;
                break;
            default:
                resArray = null;
                break;
        }
        return resArray;
    }

    /**
     * The only icon map that never returns null. Any constant not listed gets the generic
     * wash_proc icon with the procedure_set label, so callers cannot spot an unknown program by a
     * null check. A null procedure throws NullPointerException at the switch. The labels come from
     * proc_upper_* and proc_under_* resources, following the same UPPER_ and UNDER_ split that
     * isC8ProcUpper uses.
     */
    public static int[] getC8ResId(WashProcedureC8.WashProc procedure) {
        int[] resArray = new int[2];

        switch (procedure) {
            case UPPER_BABYWEAR:
                resArray[0] = R.drawable.wash_proc_babywear;
                resArray[1] = R.string.proc_upper_babywear;
                break;
            case UPPER_UNDERWEAR:
                resArray[0] = R.drawable.wash_proc_underwear;
                resArray[1] = R.string.proc_upper_underwear;
                break;
            case UPPER_TIMELY:
                resArray[0] = R.drawable.wash_proc_timely;
                resArray[1] = R.string.proc_upper_timely;
                break;
            case UPPER_SOFT:
                resArray[0] = R.drawable.wash_proc_softwear;
                resArray[1] = R.string.proc_upper_soft;
                break;
            case UPPER_TOWEL:
                resArray[0] = R.drawable.wash_proc_towel;
                resArray[1] = R.string.proc_upper_towel;
                break;
            case UPPER_CHILDREN_CLOTHES:
                resArray[0] = R.drawable.wash_proc_children_clothes;
                resArray[1] = R.string.proc_upper_children_clothes;
                break;
            case UNDER_RAMIEANDCOTTON:
                resArray[0] = R.drawable.wash_proc_ramieandcotton;
                resArray[1] = R.string.proc_under_ramieandcotton;
                break;
            case UNDER_CHENICAL_FIBER:
                resArray[0] = R.drawable.wash_proc_chenical_fiber;
                resArray[1] = R.string.proc_under_chenical_fiber;
                break;
            case UNDER_WOOL:
                resArray[0] = R.drawable.wash_proc_wool;
                resArray[1] = R.string.proc_under_wool;
                break;
            case UNDER_STRONG:
                resArray[0] = R.drawable.wash_proc_strong;
                resArray[1] = R.string.proc_under_strong;
                break;
            case UNDER_COMPOUND:
                resArray[0] = R.drawable.wash_proc_compound;
                resArray[1] = R.string.proc_under_compound;
                break;
            case UNDER_JEAN:
                resArray[0] = R.drawable.wash_proc_jean;
                resArray[1] = R.string.proc_under_jean;
                break;
            case UNDER_SPORTS:
                resArray[0] = R.drawable.wash_proc_sports;
                resArray[1] = R.string.proc_under_sports;
                break;
            case UNDER_SHIRT:
                resArray[0] = R.drawable.wash_proc_shirt;
                resArray[1] = R.string.proc_under_shirt;
                break;
            case UNDER_DOWN_FEATHER:
                resArray[0] = R.drawable.wash_proc_down_feather;
                resArray[1] = R.string.proc_under_down_feather;
                break;
            case UNDER_QUICK:
                resArray[0] = R.drawable.wash_proc_quick;
                resArray[1] = R.string.proc_under_quick;
                break;
            case UNDER_IRON_CLOSHER:
                resArray[0] = R.drawable.wash_proc_iron_closher;
                resArray[1] = R.string.proc_under_iron_closher;
                break;
            // UNDER_SOFT shares the wash_proc_softwear icon with UPPER_SOFT; only the label at
            // index 1 tells the two apart.
            case UNDER_SOFT:
                resArray[0] = R.drawable.wash_proc_softwear;
                resArray[1] = R.string.proc_under_soft;
                break;
            default:
                resArray[0] = R.drawable.wash_proc;
                resArray[1] = R.string.procedure_set;
                break;
        }
        return resArray;
    }

    /**
     * True only for the eight BIG_ constants; SMALL_ constants and OTHER give false. Together with
     * isFMS100ProcSmall, this puts each of the 16 known FMS100 programs in exactly one group, and
     * OTHER in neither. A null washProc throws NullPointerException at the switch.
     */
    public static boolean isFMS100ProcBig(WashingMachineFMS100.WashProc washProc) {
        boolean primaryLevel;

        switch (washProc) {
            case BIG_COMMON:
            case BIG_QUICK_WASH:
            case BIG_HOME_TEXTILES:
            case BIG_STRONG:
            case BIG_STANDARD:
            case BIG_WOOL:
            case BIG_NON_IRONING:
            case BIG_EIDERDOWN:
                primaryLevel = true;
                break;
            default:
                primaryLevel = false;
                break;
        }

        return primaryLevel;
    }

    /**
     * Returns an int, not a boolean: 0 for the six UPPER_ constants, 1 for the twelve UNDER_
     * constants and -1 for anything else. Callers have to compare against these three values
     * rather than treat the result as a flag. A null washProc throws NullPointerException at the
     * switch.
     */
    public static int isC8ProcUpper(WashProcedureC8.WashProc washProc) {
        int upper;
        switch (washProc) {
            case UPPER_BABYWEAR:
            case UPPER_UNDERWEAR:
            case UPPER_TIMELY:
            case UPPER_SOFT:
            case UPPER_TOWEL:
            case UPPER_CHILDREN_CLOTHES:
                upper = 0;
                break;
            case UNDER_RAMIEANDCOTTON:
            case UNDER_CHENICAL_FIBER:
            case UNDER_WOOL:
            case UNDER_STRONG:
            case UNDER_COMPOUND:
            case UNDER_JEAN:
            case UNDER_SPORTS:
            case UNDER_SHIRT:
            case UNDER_DOWN_FEATHER:
            case UNDER_QUICK:
            case UNDER_IRON_CLOSHER:
            case UNDER_SOFT:
                upper = 1;
                break;
            // Any C8 constant without an UPPER_ or UNDER_ case ends here; getC8ResId gives such a
            // constant the generic icon and label.
            default:
                upper = -1;
                break;
        }
        return upper;
    }

    /**
     * Mirror of isFMS100ProcBig for the eight SMALL_ constants; BIG_ constants and OTHER give
     * false, and null throws at the switch.
     */
    public static boolean isFMS100ProcSmall(WashingMachineFMS100.WashProc washProc) {
        boolean smallLevel;

        switch (washProc) {
            case SMALL_COMMON:
            case SMALL_QUICK_WASH:
            case SMALL_STANDARD:
            case SMALL_SOFT:
            case SMALL_SOAK_WASH:
            case SMALL_UNDERWEAR:
            case SMALL_SPORTS:
            case SMALL_CHILDREN_CLOTHES:
                smallLevel = true;
                break;
            default:
                smallLevel = false;
                break;
        }

        return smallLevel;
    }

    /**
     * Five ascending entries starting at 0, so an index into this table runs from 0 to 4.
     */
    public final static int FMS100_BIG_DEHYDRATION_TIME_VALUES[] = {0, 4, 5, 6, 7};

    /**
     * Also five ascending entries from 0; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int XQG120_QUICK_WASH_VALUES[] = {0, 3, 6, 9, 10};

    /**
     * Divides appointment by 60 and rounds any remainder up to the next whole hour. For example,
     * 90 gives 90 / 60 = 1, plus 1 for the remainder of 30, so 2; 120 gives exactly 2; 1 gives 1.
     * Zero and negative inputs skip the block and return 0. No input overflows, since even
     * Integer.MAX_VALUE / 60 + 1 stays within int.
     */
    public static int getHour(int appointment) {

        int hour = 0;
        if (appointment > 0) {
            hour = appointment / 60;
            // Integer division truncates, so this remainder test is what rounds up: 61 gives 1 + 1
            // = 2 instead of 1.
            if (appointment % 60 > 0) {
                hour = hour + 1;
            }
            if (hour < 1) {
                hour = 1;
            }

        }
        return hour;
    }

    /**
     * Any non-null status other than NONE counts as enabled, and null counts as disabled. isSelect
     * is stricter, because only ON passes there, so a status can be enabled here without being
     * selected.
     */
    public static boolean isEnable(WashProcedure.SwitchStatus status) {
        boolean enable = false;
        // Checked before the switch, because switching on a null enum reference throws
        // NullPointerException; without it a missing status would crash instead of reading as
        // disabled.
        if (status != null) {
            switch (status) {
                case NONE:
                    enable = false;
                    break;
                default:
                    enable = true;
                    break;
            }
        }
        return enable;
    }

    /**
     * Only ON returns true; NONE, null and any other constant return false. Every status that
     * passes here also passes isEnable.
     */
    public static boolean isSelect(WashProcedure.SwitchStatus status) {
        boolean select = false;
        if (status != null) {
            switch (status) {
                case ON:
                    select = true;
                    break;
                default:
                    select = false;
                    break;
            }
        }
        return select;
    }

    /**
     * Lookup for the XQG80 family, keyed by the mproc_* string ids rather than proc_*, so an
     * XQG120 id such as R.string.proc_blend returns null and logs. Resource names and collection
     * methods pair up unevenly: mproc_under_compound gives blend(), mproc_jiaqiang_wash gives
     * getBigStrong() and mproc_dajian_wash gives getDaWash(). getXQG80ProcId, getXQG8014796ProcId,
     * getXQG80WashProc, getXQG8014796WashProc and getXQG80ResId use the same 16 ids, so a new
     * program needs all of these switches edited.
     */
    private static WashProcedure getXQG80ProcById(String mac, int procId) {
        WashProcedure proc;
        WashProcedureXQG80Collection collection = new WashProcedureXQG80Collection(mac);
        switch (procId) {
            case R.string.mproc_under_compound:
                proc = collection.blend();
                break;
            case R.string.mproc_quick_wash:
                proc = collection.quick();
                break;
            case R.string.mproc_cradle_gentle_wash:
                proc = collection.cradleGentle();
                break;
            case R.string.mproc_jiaqiang_wash:
                proc = collection.getBigStrong();
                break;
            case R.string.mproc_under_wool:
                proc = collection.wool();
                break;
            case R.string.mproc_under_down_feather:
                proc = collection.eiderdown();
                break;
            case R.string.mproc_fang_guomin:
                proc = collection.skinCare();
                break;
            case R.string.mproc_under_iron_closher:
                proc = collection.hotNet();
                break;
            case R.string.mproc_under_shirt:
                proc = collection.shirt();
                break;
            case R.string.mproc_upper_underwear:
                proc = collection.underwear();
                break;
            case R.string.mproc_upper_children_clothes:
                proc = collection.childrenClothes();
                break;
            case R.string.mproc_huwai_wear:
                proc = collection.huWaiWash();
                break;
            case R.string.mproc_cylinder_cleaning:
                proc = collection.cylinderClear();
                break;
            case R.string.mproc_dajian_wash:
                proc = collection.getDaWash();
                break;
            case R.string.mproc_wash_rinsing:
                proc = collection.rinse();
                break;
            case R.string.mproc_dehydration:
                proc = collection.dehydration();
                break;
            // Also reached by -1 from getXQG80ProcId or getXQG8014796ProcId, so an unmapped
            // constant ends in a null procedure plus a log line.
            default:
                proc = null;
                Log.e(TAG, "The procedure id: " + procId + " is unknown!");
                break;
        }

        return proc;
    }

    /**
     * Forward map for the XQG80 constants. The enum names differ from the resource names, for
     * example CHENYI pairs with mproc_under_shirt and HOT_NET with mproc_under_iron_closher.
     * getXQG80WashProc holds the same pairs reversed. Unlisted constants such as OTHER log and
     * return -1, and a null argument throws NullPointerException at the switch.
     */
    public static int getXQG80ProcId(WashingMachineXQG80.WashProc washProcedure) {
        int procId;
        switch (washProcedure) {
            case CHENYI:
                procId = R.string.mproc_under_shirt;
                break;
            case UNDERWEAR:
                procId = R.string.mproc_upper_underwear;
                break;
            case BLEND:
                procId = R.string.mproc_under_compound;
                break;
            case QUICK_WASH:
                procId = R.string.mproc_quick_wash;
                break;
            case CRADLE_GENTLE_WASH:
                procId = R.string.mproc_cradle_gentle_wash;
                break;
            case JIAQIANG_WASH:
                procId = R.string.mproc_jiaqiang_wash;
                break;
            case WOOL:
                procId = R.string.mproc_under_wool;
                break;
            case EIDERDOWN:
                procId = R.string.mproc_under_down_feather;
                break;
            case FANG_GUOMIN:
                procId = R.string.mproc_fang_guomin;
                break;
            case HOT_NET:
                procId = R.string.mproc_under_iron_closher;
                break;
            case CHILDREN_CLOTHES:
                procId = R.string.mproc_upper_children_clothes;
                break;
            case HUWAI:
                procId = R.string.mproc_huwai_wear;
                break;
            case CYLINDER_CLEANING:
                procId = R.string.mproc_cylinder_cleaning;
                break;
            // BIG_WASH pairs with mproc_dajian_wash, which getXQG80ProcById resolves through
            // collection.getDaWash().
            case BIG_WASH:
                procId = R.string.mproc_dajian_wash;
                break;
            case RINSE:
                procId = R.string.mproc_wash_rinsing;
                break;
            case DEHYDRATION:
                procId = R.string.mproc_dehydration;
                break;
            default:
                procId = -1;
                Log.e(TAG, "The washProcedure: " + washProcedure + " is unknown!");
                break;

        }
        return procId;
    }

    /**
     * Has the same cases as getXQG80ProcId, applied to the separate WashingMachineXQG8014796 enum,
     * and maps to the same mproc_* ids. A change to one of the two tables has to be repeated in
     * the other, or the two enums will resolve the same program to different ids.
     */
    public static int getXQG8014796ProcId(WashingMachineXQG8014796.WashProc washProcedure) {
        int procId;
        switch (washProcedure) {
            case CHENYI:
                procId = R.string.mproc_under_shirt;
                break;
            case UNDERWEAR:
                procId = R.string.mproc_upper_underwear;
                break;
            case BLEND:
                procId = R.string.mproc_under_compound;
                break;
            case QUICK_WASH:
                procId = R.string.mproc_quick_wash;
                break;
            case CRADLE_GENTLE_WASH:
                procId = R.string.mproc_cradle_gentle_wash;
                break;
            case JIAQIANG_WASH:
                procId = R.string.mproc_jiaqiang_wash;
                break;
            case WOOL:
                procId = R.string.mproc_under_wool;
                break;
            case EIDERDOWN:
                procId = R.string.mproc_under_down_feather;
                break;
            case FANG_GUOMIN:
                procId = R.string.mproc_fang_guomin;
                break;
            case HOT_NET:
                procId = R.string.mproc_under_iron_closher;
                break;
            case CHILDREN_CLOTHES:
                procId = R.string.mproc_upper_children_clothes;
                break;
            case HUWAI:
                procId = R.string.mproc_huwai_wear;
                break;
            case CYLINDER_CLEANING:
                procId = R.string.mproc_cylinder_cleaning;
                break;
            case BIG_WASH:
                procId = R.string.mproc_dajian_wash;
                break;
            case RINSE:
                procId = R.string.mproc_wash_rinsing;
                break;
            case DEHYDRATION:
                procId = R.string.mproc_dehydration;
                break;
            default:
                procId = -1;
                Log.e(TAG, "The washProcedure: " + washProcedure + " is unknown!");
                break;

        }
        return procId;
    }

    /**
     * Reverse of getXQG80ProcId, and it never returns null: unknown ids, including -1, become
     * OTHER. For example, getXQG80WashProc(getXQG80ProcId(WOOL)) passes through mproc_under_wool
     * and returns WOOL.
     */
    public static WashingMachineXQG80.WashProc getXQG80WashProc(int procId) {
        WashingMachineXQG80.WashProc procedure;
        switch (procId) {
            case R.string.mproc_under_shirt:
                procedure = WashingMachineXQG80.WashProc.CHENYI;
                break;
            case R.string.mproc_upper_underwear:
                procedure = WashingMachineXQG80.WashProc.UNDERWEAR;
                break;
            case R.string.mproc_under_compound:
                procedure = WashingMachineXQG80.WashProc.BLEND;
                break;
            case R.string.mproc_quick_wash:
                procedure = WashingMachineXQG80.WashProc.QUICK_WASH;
                break;
            case R.string.mproc_cradle_gentle_wash:
                procedure = WashingMachineXQG80.WashProc.CRADLE_GENTLE_WASH;
                break;
            case R.string.mproc_jiaqiang_wash:
                procedure = WashingMachineXQG80.WashProc.JIAQIANG_WASH;
                break;
            case R.string.mproc_under_wool:
                procedure = WashingMachineXQG80.WashProc.WOOL;
                break;
            case R.string.mproc_under_down_feather:
                procedure = WashingMachineXQG80.WashProc.EIDERDOWN;
                break;
            case R.string.mproc_fang_guomin:
                procedure = WashingMachineXQG80.WashProc.FANG_GUOMIN;
                break;
            case R.string.mproc_under_iron_closher:
                procedure = WashingMachineXQG80.WashProc.HOT_NET;
                break;
            case R.string.mproc_upper_children_clothes:
                procedure = WashingMachineXQG80.WashProc.CHILDREN_CLOTHES;
                break;
            case R.string.mproc_huwai_wear:
                procedure = WashingMachineXQG80.WashProc.HUWAI;
                break;
            case R.string.mproc_cylinder_cleaning:
                procedure = WashingMachineXQG80.WashProc.CYLINDER_CLEANING;
                break;
            case R.string.mproc_dajian_wash:
                procedure = WashingMachineXQG80.WashProc.BIG_WASH;
                break;
            case R.string.mproc_wash_rinsing:
                procedure = WashingMachineXQG80.WashProc.RINSE;
                break;
            case R.string.mproc_dehydration:
                procedure = WashingMachineXQG80.WashProc.DEHYDRATION;
                break;
            // Callers find unmatched ids by comparing with OTHER, because proc_* ids from the
            // other families also land here.
            default:
                procedure = WashingMachineXQG80.WashProc.OTHER;
                break;
        }
        return procedure;
    }

    /**
     * Same reverse table for the XQG8014796 enum. Because both enums share the mproc_* ids, one
     * procId gives the constant of the same name in each, for example mproc_fang_guomin gives
     * FANG_GUOMIN in both.
     */
    public static WashingMachineXQG8014796.WashProc getXQG8014796WashProc(int procId) {
        WashingMachineXQG8014796.WashProc procedure;
        switch (procId) {
            case R.string.mproc_under_shirt:
                procedure = WashingMachineXQG8014796.WashProc.CHENYI;
                break;
            case R.string.mproc_upper_underwear:
                procedure = WashingMachineXQG8014796.WashProc.UNDERWEAR;
                break;
            case R.string.mproc_under_compound:
                procedure = WashingMachineXQG8014796.WashProc.BLEND;
                break;
            case R.string.mproc_quick_wash:
                procedure = WashingMachineXQG8014796.WashProc.QUICK_WASH;
                break;
            case R.string.mproc_cradle_gentle_wash:
                procedure = WashingMachineXQG8014796.WashProc.CRADLE_GENTLE_WASH;
                break;
            case R.string.mproc_jiaqiang_wash:
                procedure = WashingMachineXQG8014796.WashProc.JIAQIANG_WASH;
                break;
            case R.string.mproc_under_wool:
                procedure = WashingMachineXQG8014796.WashProc.WOOL;
                break;
            case R.string.mproc_under_down_feather:
                procedure = WashingMachineXQG8014796.WashProc.EIDERDOWN;
                break;
            case R.string.mproc_fang_guomin:
                procedure = WashingMachineXQG8014796.WashProc.FANG_GUOMIN;
                break;
            case R.string.mproc_under_iron_closher:
                procedure = WashingMachineXQG8014796.WashProc.HOT_NET;
                break;
            case R.string.mproc_upper_children_clothes:
                procedure = WashingMachineXQG8014796.WashProc.CHILDREN_CLOTHES;
                break;
            case R.string.mproc_huwai_wear:
                procedure = WashingMachineXQG8014796.WashProc.HUWAI;
                break;
            case R.string.mproc_cylinder_cleaning:
                procedure = WashingMachineXQG8014796.WashProc.CYLINDER_CLEANING;
                break;
            case R.string.mproc_dajian_wash:
                procedure = WashingMachineXQG8014796.WashProc.BIG_WASH;
                break;
            case R.string.mproc_wash_rinsing:
                procedure = WashingMachineXQG8014796.WashProc.RINSE;
                break;
            case R.string.mproc_dehydration:
                procedure = WashingMachineXQG8014796.WashProc.DEHYDRATION;
                break;
            default:
                procedure = WashingMachineXQG8014796.WashProc.OTHER;
                break;
        }
        return procedure;
    }

    /**
     * Same icon-and-label layout as the other int-keyed icon maps, with its own drawable set for
     * the 16 mproc_* ids. Unlike the FMS100 map, every listed id here has its own icon. proc_* ids
     * from the other families match no case and return null.
     */
    public static int[] getXQG80ResId(int procId) {
        int[] resArray = new int[2];
        resArray[1] = procId;
        switch (procId) {
            case R.string.mproc_under_shirt:
                resArray[0] = R.drawable.wash_chenyi;
                break;
            case R.string.mproc_upper_underwear:
                resArray[0] = R.drawable.wash_neiyi;
                break;
            case R.string.mproc_under_compound:
                resArray[0] = R.drawable.wash_hunhe;
                break;
            case R.string.mproc_quick_wash:
                resArray[0] = R.drawable.wash_fast;
                break;
            case R.string.mproc_cradle_gentle_wash:
                resArray[0] = R.drawable.wash_yaolanrouxi;
                break;
            case R.string.mproc_jiaqiang_wash:
                resArray[0] = R.drawable.wash_jiaqiangxi;
                break;
            case R.string.mproc_under_wool:
                resArray[0] = R.drawable.wash_wool;
                break;
            case R.string.mproc_under_down_feather:
                resArray[0] = R.drawable.wash_yurong;
                break;
            case R.string.mproc_fang_guomin:
                resArray[0] = R.drawable.wash_fangguomin;
                break;
            case R.string.mproc_under_iron_closher:
                resArray[0] = R.drawable.wash_tangtangjing;
                break;
            case R.string.mproc_upper_children_clothes:
                resArray[0] = R.drawable.wash_tongzhuang;
                break;
            case R.string.mproc_huwai_wear:
                resArray[0] = R.drawable.wash_huwaifu;
                break;
            case R.string.mproc_cylinder_cleaning:
                resArray[0] = R.drawable.wash_tongzijing;
                break;
            case R.string.mproc_dajian_wash:
                resArray[0] = R.drawable.wash_dajianxi;
                break;
            case R.string.mproc_wash_rinsing:
                resArray[0] = R.drawable.wash_piaoxi;
                break;
            case R.string.mproc_dehydration:
                resArray[0] = R.drawable.wash_dantuoshui;
                break;
            default:
                resArray = null;
                break;
        }
        return resArray;
    }

    /**
     * With the step of 1 below, the C8 range holds 24 - 1 + 1 = 24 whole-hour choices, one more
     * than the FMS100 range.
     */
    public final static int C8_APPOINTMENT_TIME_MIN = 1; // 预约时间选择范围[1-24]小时

    public final static int C8_APPOINTMENT_TIME_MAX = 24;

    public final static int C8_APPOINTMENT_TIME_STEP = 1;

}
