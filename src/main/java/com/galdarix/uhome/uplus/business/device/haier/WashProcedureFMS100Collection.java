/*
 * Builds the preset wash programs for one washing machine, identified by the MAC passed to the
 * constructor. Each public getter allocates a new WashProcedureFMS100, stamps it with the MAC and
 * a string-resource id, converts that id to a WashProc constant through setWashProc, then fills in
 * default values and min/max bounds before returning it. The procedure being built is held in the
 * shared field mProcedure, which setWashProc writes into, so a getter must assign it first. Big
 * programs allow water levels up to 10 (narrower for some) and set a speed, while small programs
 * cap water level at 3 and set no speed, soak or switch fields.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure.SwitchStatus;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineFMS100.WashProc;

public class WashProcedureFMS100Collection {
	
	/**
	 * Log tag taken from the class's simple name, so it follows the class if it is renamed.
	 */
	private static final String TAG = WashProcedureFMS100Collection.class.getSimpleName();
	/**
	 * Procedure most recently built by a getter; each getter replaces it with a new object, so
	 * procedures returned earlier are not changed by later calls.
	 */
	private WashProcedureFMS100 mProcedure;
	/**
	 * MAC copied onto every procedure this collection builds; it is stored as given, with no null
	 * or format check.
	 */
	private String mWashMac;
	
	public WashProcedureFMS100Collection(String mac) {
		this.mWashMac = mac;
	}
	
	/**
	 * Converts a string-resource id into the matching WashProc constant on mProcedure. There are
	 * sixteen explicit cases, eight small and eight big, and each has a getter below. Any other id
	 * is logged and mapped to WashProc.OTHER rather than rejected.
	 */
	private void setWashProc(int procedureId) {
		
		// Guard for a missing target: it logs and leaves everything unchanged. Every getter here
		// assigns mProcedure before calling, so callers in this class never take this branch.
		if (null == mProcedure) {
			Log.e(TAG, "Try to set procedure but it null so return!!!");
			return;
		}
		
		// Dispatch is on the same resource id that the getter also stores with setProcId, so the
		// stored id and the WashProc value always describe the same program.
		switch(procedureId) {
		case R.string.proc_small_quick_wash:
			mProcedure.setWashProc(WashProc.SMALL_QUICK_WASH);
			break;
		case R.string.proc_small_standard:
			mProcedure.setWashProc(WashProc.SMALL_STANDARD);
			break;
		case R.string.proc_small_underwear:
			mProcedure.setWashProc(WashProc.SMALL_UNDERWEAR);
			break;
		case R.string.proc_small_common:
			mProcedure.setWashProc(WashProc.SMALL_COMMON);
			break;
		case R.string.proc_small_soft:
			mProcedure.setWashProc(WashProc.SMALL_SOFT);
			break;
		case R.string.proc_small_soak_wash:
			mProcedure.setWashProc(WashProc.SMALL_SOAK_WASH);
			break;
		case R.string.proc_small_sports:
			mProcedure.setWashProc(WashProc.SMALL_SPORTS);
			break;
		case R.string.proc_small_children_clothes:
			mProcedure.setWashProc(WashProc.SMALL_CHILDREN_CLOTHES);
			break;
		
		case R.string.proc_big_quick_wash:
			mProcedure.setWashProc(WashProc.BIG_QUICK_WASH);
			break;
		case R.string.proc_big_standard:
			mProcedure.setWashProc(WashProc.BIG_STANDARD);
			break;
		case R.string.proc_big_non_ironing:
			mProcedure.setWashProc(WashProc.BIG_NON_IRONING);
			break;
		case R.string.proc_big_common:
			mProcedure.setWashProc(WashProc.BIG_COMMON);
			break;
		case R.string.proc_big_strong:
			mProcedure.setWashProc(WashProc.BIG_STRONG);
			break;
		case R.string.proc_big_wool:
			mProcedure.setWashProc(WashProc.BIG_WOOL);
			break;
		case R.string.proc_big_eiderdown:
			mProcedure.setWashProc(WashProc.BIG_EIDERDOWN);
			break;
		case R.string.proc_big_home_textiles:
			mProcedure.setWashProc(WashProc.BIG_HOME_TEXTILES);
			break;
		// Fallback for unknown ids, for example a resource id of a program added to the UI without
		// a case here; the procedure is still usable but carries OTHER.
		default:
			Log.e(TAG, "procedure is other!!!");
			mProcedure.setWashProc(WashProc.OTHER);
			break;
		}
	}
	
	
	
	
	/**
	 * Default program for large loads: total 42, wash 12 within 0..25, rinse 2 within 0..3,
	 * dehydration 5 within 0..7, speed 2 within 1..4, soak 0 within 0..40, water level 6 within
	 * 1..10.
	 */
	public WashProcedureFMS100 getBigCommon() {
		// A new object is created on every call, so callers can keep and edit the result without
		// affecting the next procedure built.
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_common);
		// Must run after mProcedure is assigned on the line above; otherwise setWashProc would
		// write the WashProc into the previous procedure or hit its null guard.
		setWashProc(R.string.proc_big_common);
		mProcedure.setTotalTime(42);
		mProcedure.setWashTime(12);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(5);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(7);
		mProcedure.setSpeed(2);
		mProcedure.setSpeedMin(1);
		mProcedure.setSpeedMax(4);
		
		// Soak defaults to 0 but may be raised to 40; only four big programs set soak fields at
		// all.
		mProcedure.setSoakTime(0);
		mProcedure.setSoakTimeMin(0);
		mProcedure.setSoakTimeMax(40);
		
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(10);
		
		// Both switches start OFF; only five of the big getters set them, and none of the small
		// ones do.
		mProcedure.setDrySwitch(SwitchStatus.OFF);
		mProcedure.setLeaveWaterSwitch(SwitchStatus.OFF);
		
		return mProcedure;
	}
	
	/**
	 * Quick program for large loads: total 10, wash 3, rinse 1, dehydration 4, speed 3. It sets no
	 * soak fields, and it sets min and max to 0 for wash, rinse, dehydration and speed.
	 */
	public WashProcedureFMS100 getBigQuickWash() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_quick_wash);
		setWashProc(R.string.proc_big_quick_wash);
		mProcedure.setTotalTime(10);
		mProcedure.setWashTime(3);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
		mProcedure.setSpeed(3);
		mProcedure.setSpeedMin(0);
		mProcedure.setSpeedMax(0);
		
		// Water level starts low at 3 but keeps the full 1..10 range used by most big programs.
		mProcedure.setWaterLevel(3);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(10);
		
		mProcedure.setDrySwitch(SwitchStatus.OFF);
		mProcedure.setLeaveWaterSwitch(SwitchStatus.OFF);
		
		return mProcedure;
	}
	
	/**
	 * Same bounds as getBigCommon, but with longer defaults: total 60, wash 18, rinse 3 (the
	 * maximum allowed), dehydration 6.
	 */
	public WashProcedureFMS100 getBigHomeTextiles() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_home_textiles);
		setWashProc(R.string.proc_big_home_textiles);
		mProcedure.setTotalTime(60);
		mProcedure.setWashTime(18);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(6);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(7);
		mProcedure.setSpeed(2);
		mProcedure.setSpeedMin(1);
		mProcedure.setSpeedMax(4);
		
		mProcedure.setSoakTime(0);
		mProcedure.setSoakTimeMin(0);
		mProcedure.setSoakTimeMax(40);
		
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(10);
		
		mProcedure.setDrySwitch(SwitchStatus.OFF);
		mProcedure.setLeaveWaterSwitch(SwitchStatus.OFF);
		
		return mProcedure;
	}
	
	
	/**
	 * Same bounds as getBigCommon; it differs in total 50, wash 18, dehydration 6 and a higher
	 * default speed of 3.
	 */
	public WashProcedureFMS100 getBigStrong() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_strong);
		setWashProc(R.string.proc_big_strong);
		mProcedure.setTotalTime(50);
		mProcedure.setWashTime(18);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(6);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(7);
		mProcedure.setSpeed(3);
		mProcedure.setSpeedMin(1);
		mProcedure.setSpeedMax(4);
		
		mProcedure.setSoakTime(0);
		mProcedure.setSoakTimeMin(0);
		mProcedure.setSoakTimeMax(40);
		
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(10);
		
		mProcedure.setDrySwitch(SwitchStatus.OFF);
		mProcedure.setLeaveWaterSwitch(SwitchStatus.OFF);
		
		return mProcedure;
	}
	
	/**
	 * Longest big program, with total 76, yet wash, rinse and dehydration have min and max both 0.
	 * Speed keeps the 1..4 range, and no soak fields are set.
	 */
	public WashProcedureFMS100 getBigStandard() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_standard);
		setWashProc(R.string.proc_big_standard);
		mProcedure.setTotalTime(76);
		mProcedure.setWashTime(19);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
		mProcedure.setSpeed(2);
		mProcedure.setSpeedMin(1);
		mProcedure.setSpeedMax(4);
		
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(10);
		
		mProcedure.setDrySwitch(SwitchStatus.OFF);
		mProcedure.setLeaveWaterSwitch(SwitchStatus.OFF);
		
		return mProcedure;
	}
	
	/**
	 * Low-speed program: speed 1 with min and max 0, total 34, wash 12, rinse 2, dehydration 4.
	 * Its water level cannot go below 4, and it sets neither switch.
	 */
	public WashProcedureFMS100 getBigWool() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_wool);
		setWashProc(R.string.proc_big_wool);
		mProcedure.setTotalTime(34);
		mProcedure.setWashTime(12);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
		mProcedure.setSpeed(1);
		mProcedure.setSpeedMin(0);
		mProcedure.setSpeedMax(0);
		
		// The minimum of 4 narrows the water range to 4..10, compared with 1..10 in getBigCommon.
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(4);
		mProcedure.setWaterLevelMax(10);
		
		return mProcedure;
	}
	
	/**
	 * Total 43, wash 15, rinse 2, dehydration 4, speed 1. It has the soak range 0..40 but no
	 * switches.
	 */
	public WashProcedureFMS100 getBigNonIroning() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_non_ironing);
		setWashProc(R.string.proc_big_non_ironing);
		mProcedure.setTotalTime(43);
		mProcedure.setWashTime(15);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
		mProcedure.setSpeed(1);
		mProcedure.setSpeedMin(0);
		mProcedure.setSpeedMax(0);
		
		mProcedure.setSoakTime(0);
		mProcedure.setSoakTimeMin(0);
		mProcedure.setSoakTimeMax(40);
		
		// Water level is limited to 4..7, the narrowest upper bound of the big programs apart from
		// a 9 cap in getBigEiderdown.
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(4);
		mProcedure.setWaterLevelMax(7);
		
		return mProcedure;
	}
	
	/**
	 * Total 55, wash 20, rinse 3, dehydration 4, speed 1. It sets no soak fields and no switches.
	 */
	public WashProcedureFMS100 getBigEiderdown() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_big_eiderdown);
		setWashProc(R.string.proc_big_eiderdown);
		mProcedure.setTotalTime(55);
		mProcedure.setWashTime(20);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
		mProcedure.setSpeed(1);
		mProcedure.setSpeedMin(0);
		mProcedure.setSpeedMax(0);
		
		// The default of 6 equals the minimum, so the level can only be raised, up to 9.
		mProcedure.setWaterLevel(6);
		mProcedure.setWaterLevelMin(6);
		mProcedure.setWaterLevelMax(9);
		
		return mProcedure;
	}

	
	/**
	 * Default program for small loads: total 37, wash 12 within 0..25, rinse 2 within 0..3,
	 * dehydration 5 within 0..9. Small programs allow dehydration up to 9, against 7 for the big
	 * ones.
	 */
	public WashProcedureFMS100 getSmallCommon() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_common);
		setWashProc(R.string.proc_small_common);
		mProcedure.setTotalTime(37);
		mProcedure.setWashTime(12);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(5);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(9);
	
		// Small programs use water levels 1..3 only; here the default is the middle value, 2.
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	/**
	 * Shortest small program: total 10, wash 4, rinse 1, dehydration 2, each with min and max 0.
	 */
	public WashProcedureFMS100 getSmallQuickWash() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_quick_wash);
		setWashProc(R.string.proc_small_quick_wash);
		mProcedure.setTotalTime(10);
		mProcedure.setWashTime(4);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(2);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
	
		// Default water level 1 is the minimum of the 1..3 range.
		mProcedure.setWaterLevel(1);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	
	/**
	 * Total 52, wash 7, rinse 1, dehydration 4; as in getSmallQuickWash, these three fields have
	 * min and max 0.
	 */
	public WashProcedureFMS100 getSmallStandard() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_standard);
		setWashProc(R.string.proc_small_standard);
		mProcedure.setTotalTime(52);
		mProcedure.setWashTime(7);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(0);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(0);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(0);
	
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	/**
	 * Total 30, wash 6, rinse 2, dehydration 4, with the same adjustable ranges as getSmallCommon.
	 * Its values match getSmallUnderwear exactly, so the two differ only in procId and WashProc.
	 */
	public WashProcedureFMS100 getSmallSoft() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_soft);
		setWashProc(R.string.proc_small_soft);
		mProcedure.setTotalTime(30);
		mProcedure.setWashTime(6);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(9);
	
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	/**
	 * Longest small program: total 74, wash 20, dehydration 7, rinse 2. Like every small program
	 * it sets no soak fields.
	 */
	public WashProcedureFMS100 getSmallSoakWash() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_soak_wash);
		setWashProc(R.string.proc_small_soak_wash);
		mProcedure.setTotalTime(74);
		mProcedure.setWashTime(20);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(7);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(9);
	
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	/**
	 * Same numbers as getSmallSoft (total 30, wash 6, rinse 2, dehydration 4); only the resource
	 * id and WashProc differ.
	 */
	public WashProcedureFMS100 getSmallUnderwear() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_underwear);
		setWashProc(R.string.proc_small_underwear);
		mProcedure.setTotalTime(30);
		mProcedure.setWashTime(6);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(9);
	
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	/**
	 * Total 44, wash 10, rinse 2, dehydration 4, using the standard small ranges 0..25, 0..3, 0..9
	 * and water level 1..3.
	 */
	public WashProcedureFMS100 getSmallSports() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_sports);
		setWashProc(R.string.proc_small_sports);
		mProcedure.setTotalTime(44);
		mProcedure.setWashTime(10);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(4);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(9);
	
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}
	
	/**
	 * Total 58, wash 10, dehydration 5. Rinse defaults to 3, which is already the maximum, so it
	 * can only be lowered.
	 */
	public WashProcedureFMS100 getSmallChildrenClothes() {
		mProcedure = new WashProcedureFMS100();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_small_children_clothes);
		setWashProc(R.string.proc_small_children_clothes);
		mProcedure.setTotalTime(58);
		mProcedure.setWashTime(10);
		mProcedure.setWashTimeMin(0);
		mProcedure.setWashTimeMax(25);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseCountMin(0);
		mProcedure.setRinseCountMax(3);
		mProcedure.setDehydrationTime(5);
		mProcedure.setDehydrationTimeMin(0);
		mProcedure.setDehydrationTimeMax(9);
	
		mProcedure.setWaterLevel(2);
		mProcedure.setWaterLevelMin(1);
		mProcedure.setWaterLevelMax(3);
		
		return mProcedure;
	}

}
