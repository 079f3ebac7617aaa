/*
 * Builds the preset start parameters for each XQG120 wash program, one public builder per program.
 * Every builder creates a new WashProcedureXQG120, gives it the MAC stored at construction, and
 * tags it with a string resource id. It then calls a private switch that turns that same id into
 * the matching WashingMachineXQG120.WashProc value. Finally it fills in defaults and allowed
 * ranges for temperature, main wash time, rinse count and spin rate, plus nine option switches and
 * a clothes weight. The switch reads the shared mProcedure field rather than a parameter, so each
 * builder must assign its new instance before calling it. The latest result is both kept in that
 * field and returned, and the next builder call replaces it with a fresh object.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;

/**
 * description：XQG120 启动参数集合类<br>
 */
public class WashProcedureXQG120Collection {

    /**
     * Log tag derived from the simple class name, so messages from the null guard and the default
     * case below are tagged WashProcedureXQG120Collection.
     */
    private static final String TAG = WashProcedureXQG120Collection.class.getSimpleName();

    /**
     * Holds the procedure made by the most recent builder call and is null until the first one
     * runs. setWashProcedure writes into whatever instance this field holds, so it is state shared
     * between every builder and that helper.
     */
    private WashProcedureXQG120 mProcedure;

    /**
     * Set once in the constructor and copied into every procedure this collection builds, so all
     * results from one collection target the same washer.
     */
    private String mWashMac;

    /**
     * Stores the MAC and nothing else; no procedure exists yet, so mProcedure stays null until a
     * builder is called. The mac is stored exactly as given, including null.
     */
    public WashProcedureXQG120Collection (String mac) {

        mWashMac = mac;
    }

    /**
     * Translates a program's string resource id into a WashingMachineXQG120.WashProc value on the
     * current procedure. Java switch labels must be constant expressions, so this relies on the
     * R.string fields being compile-time constants. Each builder passes the same id it just gave
     * setProcId, which keeps the stored id and the program value paired. An id without a case only
     * logs and leaves the program value unchanged.
     */
    private void setWashProcedure (int id) {

        // Covers a call made before any builder has assigned mProcedure: it logs and sets nothing
        // instead of throwing a NullPointerException. The builders below always assign the field
        // first, so they never reach this branch.
        if (null == mProcedure) {
            Log.e(TAG, "Try to set procedure but it null so return!!!");
        } else {
            // Each case maps one id to one enum value. For example, R.string.proc_cotton selects
            // WashProc.COTTON, which is the pairing cotton() relies on when it calls here with
            // that id.
            switch (id) {

            case R.string.proc_blend: // 混合洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.BLEND);
                break;

            case R.string.proc_quick_wash: // 快速洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.QUICK_WASH);
                break;

            case R.string.proc_cradle_gentle_wash: // 轻柔洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.CRADLE_GENTLE_WASH);
                break;

            case R.string.proc_cotton: // 棉麻洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.COTTON);
                break;

            case R.string.proc_chemical_fiber: // 化纤洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.CHEMICAL_FIBER);
                break;

            case R.string.proc_eiderdown: // 羽绒服
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.EIDERDOWN);
                break;

            case R.string.proc_wool: // 羊毛洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.WOOL);
                break;

            case R.string.proc_silk: // 丝绸
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.SILK);
                break;

            case R.string.proc_skin_care_wash: // 呵护洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.SKIN_CARE_WASH);
                break;

            case R.string.proc_hot_net: // 蒸洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.HOT_NET);
                break;

            case R.string.proc_shirt: // 衬衣
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.SHIRT);
                break;

            case R.string.proc_cowboy: // 牛仔
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.COWBOY);
                break;

            case R.string.proc_athletic_wear: // 运动服
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.ATHLETIC_WEAR);
                break;

            case R.string.proc_underwear: // 内衣内裤
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.UNDERWEAR);
                break;

            case R.string.proc_baby_clothes: // 宝宝棉麻
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.BABY_CLOTHES);
                break;

            case R.string.proc_children_clothes: // 儿童衣物
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.CHILDREN_CLOTHES);
                break;

            case R.string.proc_sheet: // 床单被套
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.SHEET);
                break;

            case R.string.proc_window_curtains: // 窗帘
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.WINDOW_CURTAINS);
                break;

            // ===========================以上是洗衣程序

            case R.string.proc_rinse: // 漂洗脱水
                // The remaining six cases pair with rinse(), dehydration(), cylinderClear(),
                // disinfection(), airWash() and dry(). A new program needs both a case here and
                // its own builder, or its result will carry a proc id with no WashProc value.
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.RINSE);
                break;

            case R.string.proc_dehydration: // 脱水甩干
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.DEHYDRATION);
                break;

            case R.string.proc_cylinder_cleaning: // 洗衣筒清洁
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.CYLINDER_CLEANING);
                break;

            case R.string.proc_disinfection_washing: // 高温消毒锁
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.DISINFECTION_WASHING);
                break;

            case R.string.proc_air_wash: // 空气洗
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.AIR_WASH);
                break;

            case R.string.proc_dry: // 烘干
                mProcedure.setWashProcedure(WashingMachineXQG120.WashProc.DRY);
                break;

            // Reached for any id not listed above. The procedure's proc id already holds that id,
            // because builders call setProcId first, while its program value stays at whatever a
            // new WashProcedureXQG120 starts with.
            default:
                Log.e(TAG, "procedure is other!!!");
                break;
            }
        }
    }

    /**
     * 混合洗
     * @return
     */
    public WashProcedureXQG120 blend () {

        // A new instance for every call means settings from an earlier program never carry into
        // this one, and an object returned earlier is not modified by this call.
        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        // The resource id is the only key for the program. It is stored as the proc id and then
        // translated to WashProc.BLEND by setWashProcedure, so both steps must use this same
        // value.
        int id = R.string.proc_blend;
        mProcedure.setProcId(id);
        // Must come after the assignment above, because setWashProcedure acts on the mProcedure
        // field, not on a parameter.
        setWashProcedure(id);
        // In this program each default sits inside its range: temperature 30 in 0 to 60, main time
        // 20 in 0 to 50, two rinses in 0 to 5, and spin 120 at the top of 0 to 120.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 60);
        mProcedure.setWashMainTime(20);
        mProcedure.setWashMainTimeRange(0, 50);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(120);
        mProcedure.setRotationRateRange(0, 120);
        // All nine option switches are OFF here. Other programs mark some switches NONE instead,
        // so OFF and NONE are separate values and must not be swapped when copying a block.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        // Programs that give a weight use 3, 6 or 8; the programs without one put -1 here.
        mProcedure.setClothesWeight(6);
        // The same object sits in mProcedure and goes to the caller, so changes the caller makes
        // are visible through the field until the next builder call replaces it.
        return mProcedure;

    }

    /**
     * 快速洗
     * @return
     */
    public WashProcedureXQG120 quick () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_quick_wash;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // The default temperature is 0, a real value inside 0 to 40, unlike the -1 that rinse,
        // dehydration, airWash and dry put in this field.
        mProcedure.setWashTempeature(0);
        mProcedure.setWashTempeatureRange(0, 40);
        // Main time 3 is the smallest positive main-time default in the class, with range 0 to 10.
        // The program also has one rinse in 0 to 3 and spin 100 at the top of 0 to 100.
        mProcedure.setWashMainTime(3);
        mProcedure.setWashMainTimeRange(0, 10);
        mProcedure.setRinseCount(1);
        mProcedure.setRinseTimesRange(0, 3);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        // Energy saving, ultra clean and appointment are NONE for this program; water high level,
        // night wash, non ironing, dry and both auto-add switches stay OFF.
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.NONE);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        // Weight 3, half of blend's 6.
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 轻柔洗
     * @return
     */
    public WashProcedureXQG120 cradleGentle () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_cradle_gentle_wash;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 30 equals the top of its 0 to 30 range and spin 60 the top of 0 to 60, so
        // both can only be lowered. Main time 10 can still rise to 15.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 30);
        mProcedure.setWashMainTime(10);
        mProcedure.setWashMainTimeRange(0, 15);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 3);
        mProcedure.setRotationRate(60);
        mProcedure.setRotationRateRange(0, 60);
        // Water high level, energy saving and dry are NONE here; the remaining six switches are
        // OFF.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 棉麻洗
     * @return
     */
    public WashProcedureXQG120 cotton () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_cotton;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        mProcedure.setWashTempeature(30);
        // The temperature range 0 to 90 is the widest adjustable range in the class, also used by
        // badyClothes, childrenClothes and disinfection. The default stays at 30.
        mProcedure.setWashTempeatureRange(0, 90);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 60);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        // Spin 100 sits below the 140 maximum, so it can be raised. 140 is the highest spin bound
        // any builder sets, shared with rinse, dehydration and disinfection.
        mProcedure.setRotationRateRange(0, 140);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

    /**
     * 化纤洗
     * @return
     */
    public WashProcedureXQG120 chemicalFiber () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_chemical_fiber;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Matches blend in temperature, rinse, switches and weight. It differs only in main time
        // 15 (range 0 to 50) and spin 100 (range 0 to 120).
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 60);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 50);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 120);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

    /**
     * 羽绒服
     * @return
     */
    public WashProcedureXQG120 eiderdown () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_eiderdown;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 40 of 0 to 40, main time 30 of 0 to 30, and spin 80 of 0 to 80 are all at
        // their maximums. Only the rinse count, 2 of 0 to 5, can go higher.
        mProcedure.setWashTempeature(40);
        mProcedure.setWashTempeatureRange(0, 40);
        mProcedure.setWashMainTime(30);
        mProcedure.setWashMainTimeRange(0, 30);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(80);
        mProcedure.setRotationRateRange(0, 80);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        // Dry is the only NONE switch; the other eight stay OFF, the same pattern windowCurtains
        // uses.
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 羊毛洗
     * @return
     */
    public WashProcedureXQG120 wool () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_wool;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature starts at 0 in 0 to 40, as in quick(). The program uses one rinse of at most
        // three and spin 80 at the top of its 0 to 80 range.
        mProcedure.setWashTempeature(0);
        mProcedure.setWashTempeatureRange(0, 40);
        mProcedure.setWashMainTime(20);
        mProcedure.setWashMainTimeRange(0, 30);
        mProcedure.setRinseCount(1);
        mProcedure.setRinseTimesRange(0, 3);
        mProcedure.setRotationRate(80);
        mProcedure.setRotationRateRange(0, 80);
        // Water high level, energy saving, ultra clean and dry are NONE. Night wash, non ironing,
        // appointment and both auto-add switches stay OFF.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 丝绸
     * @return
     */
    public WashProcedureXQG120 silk () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_silk;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 30, main time 25 and spin 60 all equal their range maximums, so adjustments
        // can only reduce them. The rinse count, 2, can still reach 3.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 30);
        mProcedure.setWashMainTime(25);
        mProcedure.setWashMainTimeRange(0, 25);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 3);
        mProcedure.setRotationRate(60);
        mProcedure.setRotationRateRange(0, 60);
        // The switch block is the same as in wool and skinCare: four NONE and five OFF.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 呵护洗
     * @return
     */
    public WashProcedureXQG120 skinCare () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_skin_care_wash;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 30 and main time 15 sit at the top of their 0 to 30 and 0 to 15 ranges.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 30);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 15);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 3);
        // Spin is set to -1 here, yet a 0 to 60 spin range is still supplied, so a reader of this
        // procedure sees both values.
        mProcedure.setRotationRate(-1);
        mProcedure.setRotationRateRange(0, 60);
        // Same switch pattern as wool and silk: water high level, energy saving, ultra clean and
        // dry are NONE; the rest are OFF.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 蒸洗
     * @return
     */
    public WashProcedureXQG120 hotNet () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_hot_net;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature and main time are pinned. The ranges 90 to 90 and 35 to 35 each allow
        // exactly one value, equal to the default, while rinse count and spin stay adjustable.
        mProcedure.setWashTempeature(90);
        mProcedure.setWashTempeatureRange(90, 90);
        mProcedure.setWashMainTime(35);
        mProcedure.setWashMainTimeRange(35, 35);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 100);
        // Water high level, energy saving and ultra clean are NONE. Dry is OFF here, whereas wool,
        // silk and skinCare set it to NONE.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        // Weight 6 despite the fixed high temperature; weight is chosen per program, not derived
        // from the other settings.
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

    /**
     * 衬衣
     * @return
     */
    public WashProcedureXQG120 shirt () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_shirt;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 40 is at the top of 0 to 40. The program uses three rinses in 0 to 5, spin
        // 100 at the top of 0 to 100, every switch OFF, and weight 3.
        mProcedure.setWashTempeature(40);
        mProcedure.setWashTempeatureRange(0, 40);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 30);
        mProcedure.setRinseCount(3);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 牛仔
     * @return
     */
    public WashProcedureXQG120 cowboy () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_cowboy;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 60);
        // Main time 25 lies in 0 to 60. Cotton, sheet and disinfection are the other builders
        // whose main-time range reaches 60.
        mProcedure.setWashMainTime(25);
        mProcedure.setWashMainTimeRange(0, 60);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

    /**
     * 运动服
     * @return
     */
    public WashProcedureXQG120 athletic () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_athletic_wear;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 30 of 40, main time 10 of 20 and spin 80 of 100 all sit below their
        // maximums, so each can be raised as well as lowered.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 40);
        mProcedure.setWashMainTime(10);
        mProcedure.setWashMainTimeRange(0, 20);
        mProcedure.setRinseCount(1);
        mProcedure.setRinseTimesRange(0, 3);
        mProcedure.setRotationRate(80);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        // Ultra clean is the only NONE switch; the other eight stay OFF.
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 内衣内裤
     * @return
     */
    public WashProcedureXQG120 underwear () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_underwear;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 40 in 0 to 60, main time 15 in 0 to 30, two rinses, and spin 100 at the top
        // of its range. Every switch is OFF and the weight is 3.
        mProcedure.setWashTempeature(40);
        mProcedure.setWashTempeatureRange(0, 60);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 30);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(3);
        return mProcedure;

    }

    /**
     * 宝宝棉麻
     * @return
     */
    public WashProcedureXQG120 badyClothes () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        // The id R.string.proc_baby_clothes maps to WashProc.BABY_CLOTHES in setWashProcedure.
        // Together with that value, it is all that separates this result from childrenClothes(),
        // whose defaults, ranges, switches and weight are identical.
        int id = R.string.proc_baby_clothes;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 40 in 0 to 90, main time 15 in 0 to 30, three rinses in 0 to 5, and spin 100
        // below its 120 maximum.
        mProcedure.setWashTempeature(40);
        mProcedure.setWashTempeatureRange(0, 90);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 30);
        mProcedure.setRinseCount(3);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 120);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

    /**
     * 儿童衣物
     * @return
     */
    public WashProcedureXQG120 childrenClothes () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        // Only this id and the CHILDREN_CLOTHES value it selects distinguish the result from
        // badyClothes(); every other setting below is the same.
        int id = R.string.proc_children_clothes;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        mProcedure.setWashTempeature(40);
        mProcedure.setWashTempeatureRange(0, 90);
        mProcedure.setWashMainTime(15);
        mProcedure.setWashMainTimeRange(0, 30);
        mProcedure.setRinseCount(3);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 120);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

    /**
     * 床单被套
     * @return
     */
    public WashProcedureXQG120 sheet () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_sheet;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 40 in 0 to 60, main time 20 up to 60, three rinses in 0 to 5, and spin 100
        // at the top of 0 to 100, with every switch OFF.
        mProcedure.setWashTempeature(40);
        mProcedure.setWashTempeatureRange(0, 60);
        mProcedure.setWashMainTime(20);
        mProcedure.setWashMainTimeRange(0, 60);
        mProcedure.setRinseCount(3);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        // Weight 8 is the largest default weight in the class, shared only with windowCurtains.
        mProcedure.setClothesWeight(8);
        return mProcedure;

    }

    /**
     * 窗帘
     * @return
     */
    public WashProcedureXQG120 windowCurtains () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_window_curtains;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 30 in 0 to 60, main time 10 in 0 to 50, two rinses, and spin 80 below its
        // 100 maximum.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 60);
        mProcedure.setWashMainTime(10);
        mProcedure.setWashMainTimeRange(0, 50);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(80);
        mProcedure.setRotationRateRange(0, 100);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        // Dry is NONE while the other eight switches are OFF, the same pattern as eiderdown.
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        // Weight 8, the same as sheet.
        mProcedure.setClothesWeight(8);
        return mProcedure;

    }

    /**
     * 漂洗脱水
     * @return
     */
    public WashProcedureXQG120 rinse () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_rinse;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // No temperature range call is made, so that range stays as a new WashProcedureXQG120
        // holds it. The main-time range of 0 to 50 is still set next to the -1 time.
        mProcedure.setWashTempeature(-1); // 不需要程度
        mProcedure.setWashMainTime(-1); // 不需要时间
        mProcedure.setWashMainTimeRange(0, 50);
        // Rinse count 2 in 0 to 5 and spin 100 in 0 to 140 are the adjustable values for this
        // program.
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 140);
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        // Energy saving, ultra clean, appointment and auto detergent are NONE. Auto softener stays
        // OFF here, whereas dehydration sets both auto-add switches to NONE.
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.NONE);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        // 这里是“漂洗脱水”参数不需要衣物重量
        mProcedure.setClothesWeight(-1);
        return mProcedure;

    }

    /**
     * 脱水甩干
     * @return
     */
    public WashProcedureXQG120 dehydration () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_dehydration;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        mProcedure.setWashTempeature(-1); // 不需要程度
        mProcedure.setWashMainTime(-1); // 不需要时间
        // 漂洗次数置空
        mProcedure.setRinseCount(-1);
        // 脱水转速
        mProcedure.setRotationRate(100);
        mProcedure.setRotationRateRange(0, 140);
        // Every switch except night wash, non ironing and dry is NONE; those three stay OFF.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.NONE);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.NONE);
        // -1 again, as in rinse, so no weight is sent for this program.
        mProcedure.setClothesWeight(-1);
        return mProcedure;

    }

    /**
     * 洗衣筒清洁
     * @return
     */
    public WashProcedureXQG120 cylinderClear () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_cylinder_cleaning;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Every range is a single point equal to its default: 90, 5, 1 and 60. None of this
        // program's numeric settings can move within these ranges.
        mProcedure.setWashTempeature(90);
        mProcedure.setWashTempeatureRange(90, 90);
        mProcedure.setWashMainTime(5);
        mProcedure.setWashMainTimeRange(5, 5);
        mProcedure.setRinseCount(1);
        mProcedure.setRinseTimesRange(1, 1);
        mProcedure.setRotationRate(60);
        mProcedure.setRotationRateRange(60, 60);
        // Only night wash and auto detergent are OFF; the other seven switches are NONE.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.NONE);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.NONE);
        mProcedure.setDry(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.NONE);
        // Weight -1, as in the other non-washing programs except disinfection, which keeps 6.
        mProcedure.setClothesWeight(-1);
        return mProcedure;

    }

    /**
     * 空气洗
     * 温度、时间、漂洗次数、转速与衣物重量均不设置
     * @return
     */
    public WashProcedureXQG120 airWash () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_air_wash;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // All four numeric fields get -1 and no range setter is called, so every range stays as a
        // new WashProcedureXQG120 holds it.
        mProcedure.setWashTempeature(-1);
        mProcedure.setWashMainTime(-1);

        mProcedure.setRinseCount(-1);
        mProcedure.setRotationRate(-1);

        // Dry is the only switch set to OFF; the remaining eight are NONE.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.NONE);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.NONE);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.NONE);
        mProcedure.setClothesWeight(-1);
        return mProcedure;

    }

    /**
     * 烘干
     * 温度、时间、漂洗次数、转速与衣物重量均不设置
     * @return
     */
    public WashProcedureXQG120 dry () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_dry;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        mProcedure.setWashTempeature(-1);
        mProcedure.setWashMainTime(-1);

        mProcedure.setRinseCount(-1);
        mProcedure.setRotationRate(-1);

        // Apart from dry, every switch is NONE, which matches airWash except that dry is turned ON
        // below.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.NONE);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.NONE);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.NONE);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.NONE);
        // This is the only builder that sets a switch to ON and the only one that calls
        // setDryType. It picks STRONG_DRY_30_MIN as the default dry type, while the other builders
        // leave the dry type at the instance's initial value.
        mProcedure.setDry(WashProcedure.SwitchStatus.ON);
        mProcedure.setDryType(WashingMachineXQG120.DryType.STRONG_DRY_30_MIN);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.NONE);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.NONE);
        mProcedure.setClothesWeight(-1);
        return mProcedure;

    }

    /**
     * 高温消毒锁
     * @return
     */
    public WashProcedureXQG120 disinfection () {

        mProcedure = new WashProcedureXQG120();
        mProcedure.setMac(mWashMac);
        int id = R.string.proc_disinfection_washing;
        mProcedure.setProcId(id);
        setWashProcedure(id);
        // Temperature 30 in 0 to 90 matches cotton. Main time here is 10 in 0 to 60, and the rinse
        // count is 2 in 0 to 5.
        mProcedure.setWashTempeature(30);
        mProcedure.setWashTempeatureRange(0, 90);
        mProcedure.setWashMainTime(10);
        mProcedure.setWashMainTimeRange(0, 60);
        mProcedure.setRinseCount(2);
        mProcedure.setRinseTimesRange(0, 5);
        // Spin is set to -1 while its 0 to 140 range is still supplied, as skinCare does with its
        // 0 to 60 range.
        mProcedure.setRotationRate(-1);
        mProcedure.setRotationRateRange(0, 140);
        // All nine switches are OFF and the weight below is 6, the same switch block and weight as
        // blend.
        mProcedure.setWaterHighLevel(WashProcedure.SwitchStatus.OFF);
        mProcedure.setEnergySaving(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNightWashing(WashProcedure.SwitchStatus.OFF);
        mProcedure.setNonIroning(WashProcedure.SwitchStatus.OFF);
        mProcedure.setUltraCleanWash(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAppointment(WashProcedure.SwitchStatus.OFF);
        mProcedure.setDry(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddDetergentSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setAutoAddSoftenerSwitch(WashProcedure.SwitchStatus.OFF);
        mProcedure.setClothesWeight(6);
        return mProcedure;

    }

}
