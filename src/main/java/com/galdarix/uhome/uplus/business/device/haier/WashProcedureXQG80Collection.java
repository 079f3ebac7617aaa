/*
 * Builds the preset wash programs for one washing machine, each as a fresh WashProcedureXQG80
 * tagged with the machine's MAC string given at construction. Every public factory method follows
 * the same order: create the object and store it in mProcedure, set the MAC, set the program id
 * (an Android string resource id), turn that id into a WashProc value through setWashProcedure,
 * then fill in default values, (min, max) ranges, option switches and a clothes weight before
 * returning the object. mProcedure is the only state the methods share. Each factory call replaces
 * it, so after the first call it holds the most recently built program.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure.SwitchStatus;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80.DryType;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80.WashProc;

public class WashProcedureXQG80Collection {
	/**
	 * Log tag built from the class's simple name, so log lines follow a rename of the class.
	 */
	private static final String TAG = WashProcedureXQG80Collection.class.getSimpleName();
	
	/**
	 * MAC string fixed at construction and copied onto every program built; nothing here checks it
	 * for null or format.
	 */
	private String mWashMac;
	/**
	 * Program being built. It is null until the first factory call, and every factory call
	 * replaces it. setWashProcedure reads it, so it must be assigned before that helper runs.
	 */
	private WashProcedureXQG80 mProcedure;
	
	/**
	 * Only records the MAC; no program exists until a factory method is called.
	 */
	public WashProcedureXQG80Collection(String washMac) {
		this.mWashMac = washMac;
	}
	
	/**
	 * Maps a program's string resource id to a WashProc value and stores it on mProcedure. It
	 * changes nothing else, because the id itself is stored separately through setProcId. For that
	 * reason each factory passes the same id to both calls.
	 */
	private void setWashProcedure(int procId) {
		// Guards against a call before any factory has run. Every factory assigns mProcedure
		// before calling this helper, so for calls from this class the branch is never taken.
		if (mProcedure == null) {
			Log.e(TAG, "Try to set procedure but it null so return!!!");
			return;
		}
		// Sixteen ids have a case, and each is used by exactly one factory. The case labels work
		// because the app's R.string fields are constant ints. Ids that begin with proc_ instead
		// of mproc_ match no case: cotton, chemical fiber, silk, cowboy, athletic wear, baby
		// clothes, sheet, window curtains, air wash, dry and disinfection.
		switch(procId) {
		case R.string.mproc_under_shirt:
			mProcedure.setWashProcedure(WashProc.CHENYI);
			break;
		case R.string.mproc_under_compound:
			mProcedure.setWashProcedure(WashProc.BLEND);
			break;
		case R.string.mproc_under_wool:
			mProcedure.setWashProcedure(WashProc.WOOL);
			break;
		case R.string.mproc_under_iron_closher:
			mProcedure.setWashProcedure(WashProc.HOT_NET);
			break;
		case R.string.mproc_under_down_feather:
			mProcedure.setWashProcedure(WashProc.EIDERDOWN);
			break;
		case R.string.mproc_upper_underwear:
			mProcedure.setWashProcedure(WashProc.UNDERWEAR);
			break;
		case R.string.mproc_upper_children_clothes:
			mProcedure.setWashProcedure(WashProc.CHILDREN_CLOTHES);
			break;
		case R.string.mproc_quick_wash:
			mProcedure.setWashProcedure(WashProc.QUICK_WASH);
			break;
		case R.string.mproc_cradle_gentle_wash:
			mProcedure.setWashProcedure(WashProc.CRADLE_GENTLE_WASH);
			break;
		case R.string.mproc_fang_guomin:
			mProcedure.setWashProcedure(WashProc.FANG_GUOMIN);
			break;
		case R.string.mproc_dehydration:
			mProcedure.setWashProcedure(WashProc.DEHYDRATION);
			break;
		case R.string.mproc_wash_rinsing:
			mProcedure.setWashProcedure(WashProc.RINSE);
			break;
		case R.string.mproc_cylinder_cleaning:
			mProcedure.setWashProcedure(WashProc.CYLINDER_CLEANING);
			break;
		case R.string.mproc_huwai_wear:
			mProcedure.setWashProcedure(WashProc.HUWAI);
			break;
		case R.string.mproc_dajian_wash:
			mProcedure.setWashProcedure(WashProc.BIG_WASH);
			break;
		case R.string.mproc_jiaqiang_wash:
			mProcedure.setWashProcedure(WashProc.JIAQIANG_WASH);
			break;
			// An unmatched id only logs. No WashProc is assigned, and the method returns normally,
			// so the calling factory goes on filling in the other fields.
			default:
				Log.e(TAG, "procedure is other!!!");
				break;
		}
	}
	
	/**
	 * Blend
	 */
	public WashProcedureXQG80 blend() {
		// Each factory builds a new object instead of resetting the old one. A program returned by
		// an earlier call is therefore not modified when the field is overwritten.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		// setProcId and setWashProcedure receive the same id. The first stores the id, and the
		// second derives the WashProc from it; here that is WashProc.BLEND.
		mProcedure.setProcId(R.string.mproc_under_compound);
		setWashProcedure(R.string.mproc_under_compound);
		// Each numeric default is followed by its range as (min, max). Here every default lies
		// inside its range: 30 in 0–60, 15 in 0–50, 2 in 0–5 and 100 in 0–120.
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(15);
		mProcedure.setWashMainTimeRange(0, 50);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 120);
		// All nine switches are OFF for this preset. Other presets mix in NONE and, in a few
		// cases, ON.
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		// Clothes weight default. The presets use 3, 4, 6 or 8, while rinse, dehydration,
		// cylinderClear, airWash and dry pass -1.
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	/**
	 * Quick
	 */
	public WashProcedureXQG80 quick() {
		// Unlike blend, the temperature starts at 0, the bottom of its 0–40 range. The rotation
		// rate may rise to 160, while the main time is capped at 10 and rinses at 3.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_quick_wash);
		setWashProcedure(R.string.mproc_quick_wash);
		mProcedure.setWashTempeature(0);
		mProcedure.setWashTempeatureRange(0, 40);
		mProcedure.setWashMainTime(3);
		mProcedure.setWashMainTimeRange(0, 10);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseTimesRange(0, 3);
		mProcedure.setRotationRate(80);
		mProcedure.setRotationRateRange(0, 160);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		// Energy saving, ultra-clean wash and appointment are NONE here instead of OFF; the
		// remaining six switches are OFF.
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.NONE);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * cradleGentle
	 */
	public WashProcedureXQG80 cradleGentle() {
		// Two of its four defaults sit at the top of their range: temperature 30 of 30 and
		// rotation 60 of 60. The user can only lower these two. Main time 10 lies below its cap of
		// 15.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_cradle_gentle_wash);
		setWashProcedure(R.string.mproc_cradle_gentle_wash);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 30);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 15);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 3);
		mProcedure.setRotationRate(60);
		mProcedure.setRotationRateRange(0, 60);
		// Water level, energy saving and dry are NONE, while the other six switches stay OFF.
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * cotton
	 */
	public WashProcedureXQG80 cotton() {
		// Same shape as blend but with wider caps: temperature up to 90, main time up to 60 and
		// rotation up to 140. Its id, proc_cotton, has no case in setWashProcedure, so that call
		// only logs.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_cotton);
		setWashProcedure(R.string.proc_cotton);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 90);
		mProcedure.setWashMainTime(15);
		mProcedure.setWashMainTimeRange(0, 60);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 140);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	/**
	 * chemicalFiber
	 */
	public WashProcedureXQG80 chemicalFiber() {
		// Every value set here matches blend(), from the ranges down to weight 6. Only the id
		// differs, and proc_chemical_fiber reaches the default branch of setWashProcedure.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_chemical_fiber);
		setWashProcedure(R.string.proc_chemical_fiber);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(15);
		mProcedure.setWashMainTimeRange(0, 50);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 120);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	/**
	 * eiderdown
	 */
	public WashProcedureXQG80 eiderdown() {
		// Temperature 40 and rotation 80 both equal their caps, while main time 20 sits below 25.
		// Dry is NONE.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_under_down_feather);
		setWashProcedure(R.string.mproc_under_down_feather);
		mProcedure.setWashTempeature(40);
		mProcedure.setWashTempeatureRange(0, 40);
		mProcedure.setWashMainTime(20);
		mProcedure.setWashMainTimeRange(0, 25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(80);
		mProcedure.setRotationRateRange(0, 80);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		// The only preset that turns both automatic detergent and softener dosing ON. Every other
		// factory leaves these two switches OFF or NONE.
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.ON);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.ON);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * wool
	 */
	public WashProcedureXQG80 wool() {
		// Main time 30 equals its cap of 30. As in quick(), the temperature starts at 0 within
		// 0–40. The rotation rate starts at 40, the lowest nonzero rotation default in the class.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_under_wool);
		setWashProcedure(R.string.mproc_under_wool);
		mProcedure.setWashTempeature(0);
		mProcedure.setWashTempeatureRange(0, 40);
		mProcedure.setWashMainTime(30);
		mProcedure.setWashMainTimeRange(0, 30);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseTimesRange(0, 3);
		mProcedure.setRotationRate(40);
		mProcedure.setRotationRateRange(0, 80);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * silk
	 */
	public WashProcedureXQG80 silk() {
		// Temperature, main time and rotation all start at their caps (30, 25 and 60), so only
		// reductions fit the ranges. proc_silk maps to no WashProc case.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_silk);
		setWashProcedure(R.string.proc_silk);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 30);
		mProcedure.setWashMainTime(25);
		mProcedure.setWashMainTimeRange(0, 25);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 3);
		mProcedure.setRotationRate(60);
		mProcedure.setRotationRateRange(0, 60);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * skinCare
	 */
	public WashProcedureXQG80 skinCare() {
		// Built under mproc_fang_guomin, which setWashProcedure maps to WashProc.FANG_GUOMIN. Main
		// time starts at 10 with a cap of 60, and it has three rinses by default.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_fang_guomin);
		setWashProcedure(R.string.mproc_fang_guomin);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 60);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 120);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		// Weight 4 is shared only with hotNet.
		mProcedure.setClothesWeight(4);
		return mProcedure;
	}
	
	/**
	 * hotNet
	 */
	public WashProcedureXQG80 hotNet() {
		// Temperature is pinned by a 90–90 range, so the default of 90 is the only value inside
		// it.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_under_iron_closher);
		setWashProcedure(R.string.mproc_under_iron_closher);
		mProcedure.setWashTempeature(90);
		mProcedure.setWashTempeatureRange(90, 90);
		// No setWashMainTimeRange call follows, so this factory gives the main time no range of
		// its own, unlike most presets.
		mProcedure.setWashMainTime(30);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		// The only factory that sets non-ironing ON; all the others use OFF, or NONE in
		// cylinderClear, airWash and dry.
		mProcedure.setNonIroning(SwitchStatus.ON);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(4);
		return mProcedure;
	}
	
	/**
	 * shirt
	 */
	public WashProcedureXQG80 shirt() {
		// The mproc_under_shirt id maps to WashProc.CHENYI. Defaults are 40, 10, 3 and 100 against
		// caps of 40, 30, 5 and 100, and all switches are OFF.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_under_shirt);
		setWashProcedure(R.string.mproc_under_shirt);
		mProcedure.setWashTempeature(40);
		mProcedure.setWashTempeatureRange(0, 40);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 30);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * cowboy
	 */
	public WashProcedureXQG80 cowboy() {
		// Main time starts at 25 of 60, and rotation starts at its cap of 100. proc_cowboy has no
		// case in setWashProcedure.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_cowboy);
		setWashProcedure(R.string.proc_cowboy);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(25);
		mProcedure.setWashMainTimeRange(0, 60);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	/**
	 * athletic
	 */
	public WashProcedureXQG80 athletic() {
		// Lighter than cowboy: one rinse of up to 3, main time 10 of 20 and rotation 80 of 100.
		// Ultra-clean wash is NONE while the other switches are OFF.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_athletic_wear);
		setWashProcedure(R.string.proc_athletic_wear);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 40);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 20);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseTimesRange(0, 3);
		mProcedure.setRotationRate(80);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * underwear
	 */
	public WashProcedureXQG80 underwear() {
		// Maps to WashProc.UNDERWEAR. All switches are OFF, and the temperature starts at 40 with
		// a cap of 60.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_upper_underwear);
		setWashProcedure(R.string.mproc_upper_underwear);
		mProcedure.setWashTempeature(40);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 30);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(3);
		return mProcedure;
	}
	
	/**
	 * badyClothes
	 */
	public WashProcedureXQG80 badyClothes() {
		// Temperature may go to 90 and three rinses are the default. It differs from
		// childrenClothes only in a main time of 15 instead of 10 and in an id, proc_baby_clothes,
		// that setWashProcedure does not map.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_baby_clothes);
		setWashProcedure(R.string.proc_baby_clothes);
		mProcedure.setWashTempeature(40);
		mProcedure.setWashTempeatureRange(0, 90);
		mProcedure.setWashMainTime(15);
		mProcedure.setWashMainTimeRange(0, 30);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 120);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	/**
	 * childrenClothes
	 */
	public WashProcedureXQG80 childrenClothes() {
		// Maps to WashProc.CHILDREN_CLOTHES. The values match badyClothes except for the 10
		// default main time.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_upper_children_clothes);
		setWashProcedure(R.string.mproc_upper_children_clothes);
		mProcedure.setWashTempeature(40);
		mProcedure.setWashTempeatureRange(0, 90);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 30);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 120);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	/**
	 * sheet
	 */
	public WashProcedureXQG80 sheet() {
		// Weight 8 is the largest default in the class. It is shared with windowCurtains,
		// getDaWash, getBigStrong and huWaiWash.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_sheet);
		setWashProcedure(R.string.proc_sheet);
		mProcedure.setWashTempeature(40);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(20);
		mProcedure.setWashMainTimeRange(0, 60);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(8);
		return mProcedure;
	}
	
	/**
	 * windowCurtains
	 */
	public WashProcedureXQG80 windowCurtains() {
		// Dry is NONE here, unlike sheet where it is OFF. Rotation starts at 80 of 100, and main
		// time at 10 of 50.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_window_curtains);
		setWashProcedure(R.string.proc_window_curtains);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 50);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(80);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(8);
		return mProcedure;
	}
	
	
	
	/**
	 * rinse
	 */
	public WashProcedureXQG80 rinse() {
		// Main time starts at 0 but may be raised to 50. No temperature range is set, so
		// temperature gets only its 0 default.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_wash_rinsing);
		setWashProcedure(R.string.mproc_wash_rinsing);
		mProcedure.setWashTempeature(0);
		mProcedure.setWashMainTime(0);
		mProcedure.setWashMainTimeRange(0, 50);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 140);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.NONE);
		mProcedure.setDry(SwitchStatus.OFF);
		// Detergent auto-add is NONE while softener auto-add stays OFF.
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.NONE);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		// A weight of -1, as in dehydration, cylinderClear, airWash and dry.
		mProcedure.setClothesWeight(-1);
		return mProcedure;
	}
	
	/**
	 * dehydration
	 */
	public WashProcedureXQG80 dehydration() {
		// Only rotation gets a range, 40–160, with 100 as the default. Temperature, main time and
		// rinse count are set to 0 with no ranges. It is the only range in the class whose minimum
		// is neither 0 nor equal to its maximum.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_dehydration);
		setWashProcedure(R.string.mproc_dehydration);
		mProcedure.setWashTempeature(0);
		mProcedure.setWashMainTime(0);
		mProcedure.setRinseCount(0);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(40, 160);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.NONE);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.NONE);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.NONE);
		mProcedure.setClothesWeight(-1);
		return mProcedure;
	}
	
	/**
	 * cylinderClear
	 */
	public WashProcedureXQG80 cylinderClear() {
		// Every range collapses to one value equal to its default (90, 5, 1 and 60), so none of
		// the four figures can change within its range.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_cylinder_cleaning);
		setWashProcedure(R.string.mproc_cylinder_cleaning);
		mProcedure.setWashTempeature(90);
		mProcedure.setWashTempeatureRange(90, 90);
		mProcedure.setWashMainTime(5);
		mProcedure.setWashMainTimeRange(5, 5);
		mProcedure.setRinseCount(1);
		mProcedure.setRinseTimesRange(1, 1);
		mProcedure.setRotationRate(60);
		mProcedure.setRotationRateRange(60, 60);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.NONE);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.NONE);
		mProcedure.setDry(SwitchStatus.NONE);
		// Detergent auto-add is OFF while softener auto-add is NONE, the reverse of rinse().
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.NONE);
		mProcedure.setClothesWeight(-1);
		return mProcedure;
	}
	
	 
	/**
	 * airWash
	 */
	public WashProcedureXQG80 airWash() {
		// All four numeric settings are -1 and no ranges are set. Every switch except dry is NONE,
		// and dry is OFF. The id, proc_air_wash, reaches the default branch of setWashProcedure.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_air_wash);
		setWashProcedure(R.string.proc_air_wash);
		mProcedure.setWashTempeature(-1);
		mProcedure.setWashMainTime(-1);
		mProcedure.setRinseCount(-1);
		mProcedure.setRotationRate(-1);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.NONE);
		mProcedure.setNonIroning(SwitchStatus.NONE);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.NONE);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.NONE);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.NONE);
		mProcedure.setClothesWeight(-1);
		return mProcedure;
	}
	
	/**
	 * dry
	 */
	public WashProcedureXQG80 dry() {
		// Shares airWash's -1 values and NONE switches but turns dry ON. It is the only factory
		// that does so.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_dry);
		setWashProcedure(R.string.proc_dry);
		mProcedure.setWashTempeature(-1);
		mProcedure.setWashMainTime(-1);
		mProcedure.setRinseCount(-1);
		mProcedure.setRotationRate(-1);
		mProcedure.setWaterHighLevel(SwitchStatus.NONE);
		mProcedure.setEnergySaving(SwitchStatus.NONE);
		mProcedure.setNightWashing(SwitchStatus.NONE);
		mProcedure.setNonIroning(SwitchStatus.NONE);
		mProcedure.setUltraCleanWash(SwitchStatus.NONE);
		mProcedure.setAppointment(SwitchStatus.NONE);
		mProcedure.setDry(SwitchStatus.ON);
		// The only factory that calls setDryType, choosing STRONG_DRY_30_MIN; the other programs
		// set no dry type here.
		mProcedure.setDryType(DryType.STRONG_DRY_30_MIN);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.NONE);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.NONE);
		mProcedure.setClothesWeight(-1);
		return mProcedure;
	}
	
	/**
	 * disinfection
	 */
	public WashProcedureXQG80 disinfection() {
		// Temperature may go to 90 and main time to 60, with two rinses, all switches OFF and
		// weight 6. proc_disinfection_washing reaches the default branch of setWashProcedure.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.proc_disinfection_washing);
		setWashProcedure(R.string.proc_disinfection_washing);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 90);
		mProcedure.setWashMainTime(10);
		mProcedure.setWashMainTimeRange(0, 60);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		// The rotation default is -1, as in airWash and dry, although a 0–140 range follows on the
		// next call.
		mProcedure.setRotationRate(-1);
		mProcedure.setRotationRateRange(0, 140);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.OFF);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(6);
		return mProcedure;
	}
	
	
	
	/**
	 * getDaWash 大件
	 */
	public WashProcedureXQG80 getDaWash() {
		// Maps to WashProc.BIG_WASH. It has three rinses of up to 5, main time 20 of 50, weight 8
		// and dry NONE.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_dajian_wash);
		setWashProcedure(R.string.mproc_dajian_wash);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 60);
		mProcedure.setWashMainTime(20);
		mProcedure.setWashMainTimeRange(0, 50);
		mProcedure.setRinseCount(3);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(8);
		return mProcedure;
	}
	
	/**
	 * getBigStrong 加强
	 */
	public WashProcedureXQG80 getBigStrong() {
		// Main time 70 with a cap of 120 is the longest in the class. The 0–160 rotation range
		// matches quick(), and the id maps to WashProc.JIAQIANG_WASH.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_jiaqiang_wash);
		setWashProcedure(R.string.mproc_jiaqiang_wash);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 90);
		mProcedure.setWashMainTime(70);
		mProcedure.setWashMainTimeRange(0, 120);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 5);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 160);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(8);
		return mProcedure;
	}
	
	/**
	 * 户外洗
	 */
	public WashProcedureXQG80 huWaiWash() {
		// Maps to WashProc.HUWAI. Temperature goes up to 40, main time is 15 of 20, rinses are
		// capped at 3 and the weight is 8.
		mProcedure = new WashProcedureXQG80();
		mProcedure.setMac(mWashMac);
		mProcedure.setProcId(R.string.mproc_huwai_wear);
		setWashProcedure(R.string.mproc_huwai_wear);
		mProcedure.setWashTempeature(30);
		mProcedure.setWashTempeatureRange(0, 40);
		mProcedure.setWashMainTime(15);
		mProcedure.setWashMainTimeRange(0, 20);
		mProcedure.setRinseCount(2);
		mProcedure.setRinseTimesRange(0, 3);
		mProcedure.setRotationRate(100);
		mProcedure.setRotationRateRange(0, 100);
		mProcedure.setWaterHighLevel(SwitchStatus.OFF);
		mProcedure.setEnergySaving(SwitchStatus.OFF);
		mProcedure.setNightWashing(SwitchStatus.OFF);
		mProcedure.setNonIroning(SwitchStatus.OFF);
		mProcedure.setUltraCleanWash(SwitchStatus.OFF);
		mProcedure.setAppointment(SwitchStatus.OFF);
		mProcedure.setDry(SwitchStatus.NONE);
		mProcedure.setAutoAddDetergentSwitch(SwitchStatus.OFF);
		mProcedure.setAutoAddSoftenerSwitch(SwitchStatus.OFF);
		mProcedure.setClothesWeight(8);
		return mProcedure;
	}
	
}
