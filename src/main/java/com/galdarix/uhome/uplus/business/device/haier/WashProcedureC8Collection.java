/*
 * Builds preset settings for a two-drum washer, one drum called upper and one called under, and
 * computes time adjustments from the wash temperature. Each program ID is an Android string
 * resource ID. getProcedure maps the ID to a WashProc with getProcedureValue and then fills in the
 * one drum the program uses. A static table is built once by the first constructor and shared by
 * every instance. It maps each WashProc to per-temperature extra times, which setTotalTime and the
 * static getMainWashTimeValue add to a base time. Because only a constructor fills that table,
 * some instance must be created before the static time method is called.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.uplus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the per-program defaults and the temperature surcharge table for the C8 washer, and
 * converts between resource IDs and WashProc values in both directions.
 */
public class WashProcedureC8Collection {

    /**
     * Starting total times for each program, written by the matching fill method. setTotalTime
     * replaces this value with WashProc.getTotalTime() plus a temperature surcharge, so it does
     * not read these constants. Some values repeat: JEAN and DOWN_FEATHER are both 72, and
     * UPPER_SOFT and UNDER_SOFT are both 41.
     */
    private static final int TOTALTIME_BABYWEAR  = 85;
    private static final int TOTALTIME_UDNERWEAR = 63;
    private static final int TOTALTIME_TIMELY = 51;
    private static final int TOTALTIME_UPPER_SOFT = 41;
    private static final int TOTALTIME_TOWEL = 46;
    private static final int TOTALTIME_CHILDREN_CLOTHES = 90;
    private static final int TOTALTIME_RAMIEANDCOTTON = 65;
    private static final int TOTALTIME_CHENICAL_FIBER = 62;
    private static final int TOTALTIME_WOOL = 53;
    private static final int TOTALTIME_STRONG = 92;
    private static final int TOTALTIME_COMPOUND = 67;
    private static final int TOTALTIME_JEAN = 72;
    private static final int TOTALTIME_SPORTS = 25;
    private static final int TOTALTIME_SHIRT = 70;
    private static final int TOTALTIME_DOWN_FEATHER = 72;
    private static final int TOTALTIME_QUICK = 15;
    private static final int TOTALTIME_IRON_CLOSHER = 181;
    private static final int TOTALTIME_UNDER_SOFT = 41;

    
    /**
     * MAC address copied into every procedure built by initProcedureById. The no-argument
     * constructor leaves it null, so procedures from such an instance carry a null MAC.
     */
    private String mWashMac;
    /**
     * Shared lookup from WashProc to a map of temperature to extra time. It stays null until the
     * first constructor runs. PROC_OTHER has no entry, and each inner map lists only the
     * temperatures its program allows.
     */
    private static Map<WashProcedureC8.WashProc, Map<WashProcedureC8.WashTemperature,Integer>> temperatureMap;
    
    /**
     * Records the washer MAC and, on first use only, builds the shared temperature table, so later
     * instances reuse the same maps.
     */
    public WashProcedureC8Collection(String washMac) {
        mWashMac = washMac;
        // The null check makes the table be built once per class load, not once per instance.
        // Skipping it would rebuild and replace the shared map on every construction.
        if(temperatureMap == null) {
        	temperatureMap=new HashMap<WashProcedureC8.WashProc, Map<WashProcedureC8.WashTemperature,Integer>>();
        	initMapping();
        }
        
    }
    
    /**
     * Same lazy table setup as the other constructor but without a MAC. It exists so the static
     * lookups have a table, even when no device is involved.
     */
    public WashProcedureC8Collection() {
    	if(temperatureMap == null) {
        	temperatureMap=new HashMap<WashProcedureC8.WashProc, Map<WashProcedureC8.WashTemperature,Integer>>();
        	initMapping();
        }
    }
    

    /**
     * Fills the shared table with 18 program entries, each holding its own inner map. The
     * upper-drum entries come first and the under-drum entries follow. A temperature missing from
     * an inner map gives no surcharge at all, not a zero one, and the lookup methods treat that
     * case differently, as noted on them.
     */
    private void initMapping(){
    	//上桶衣物 宝宝服
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Baby wear allows the full range from none to 90. For example, TEMPERATURE_40 adds 20, so
    	// its default 10 wash time becomes 30 in getMainWashTimeValue.
    	temperatureMapping.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 15);
    	temperatureMapping.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMapping.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 35);
    	temperatureMapping.put(WashProcedureC8.WashTemperature.TEMPERATURE_90, 70);
    	temperatureMap.put(WashProcedureC8.WashProc.UPPER_BABYWEAR, temperatureMapping);
    	
    	//上桶衣物 内衣
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping1=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Underwear tops out at 60. A TEMPERATURE_90 upper setting has no row here, so no
    	// surcharge is found.
    	temperatureMapping1.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping1.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping1.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping1.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMapping1.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 30);
    	temperatureMap.put(WashProcedureC8.WashProc.UPPER_UNDERWEAR, temperatureMapping1);
    	
    	//上桶衣物 及时洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping2=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Same values as the underwear table: 5, 5, 10, 20 and 30 from none to 60.
    	temperatureMapping2.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping2.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping2.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping2.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMapping2.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 30);
    	temperatureMap.put(WashProcedureC8.WashProc.UPPER_TIMELY, temperatureMapping2);
    	
    	//上桶衣物 轻柔洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping3=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Upper soft wash allows only none, 20 and 30. Any higher upper temperature matches no key
    	// and leaves both lookup methods without a result.
    	temperatureMapping3.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping3.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping3.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMap.put(WashProcedureC8.WashProc.UPPER_SOFT, temperatureMapping3);
    	
    	//上桶衣物 毛巾洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping4=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Towel wash uses the same five-step scale as underwear and timely wash.
    	temperatureMapping4.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping4.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping4.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping4.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMapping4.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 30);
    	temperatureMap.put(WashProcedureC8.WashProc.UPPER_TOWEL, temperatureMapping4);
    	
    	//上桶衣物 童裳洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping5=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Children's clothes use the same six values as baby wear, including 70 at TEMPERATURE_90.
    	temperatureMapping5.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping5.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping5.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 15);
    	temperatureMapping5.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMapping5.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 35);
    	temperatureMapping5.put(WashProcedureC8.WashTemperature.TEMPERATURE_90, 70);
    	temperatureMap.put(WashProcedureC8.WashProc.UPPER_CHILDREN_CLOTHES, temperatureMapping5);
    	
    	//下桶衣物 麻棉洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping6=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// The first under-drum table, and the only one reaching 100 at TEMPERATURE_90. Its steps
    	// are 5, 10, 15, 25, 40 and 100.
    	temperatureMapping6.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping6.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 10);
    	temperatureMapping6.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 15);
    	temperatureMapping6.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 25);
    	temperatureMapping6.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 40);
    	temperatureMapping6.put(WashProcedureC8.WashTemperature.TEMPERATURE_90, 100);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_RAMIEANDCOTTON, temperatureMapping6);
    	
    	//下桶衣物 化纤洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping7=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Chemical fiber uses the cotton scale but stops at 60, so no 90 row exists.
    	temperatureMapping7.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping7.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 10);
    	temperatureMapping7.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 15);
    	temperatureMapping7.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 25);
    	temperatureMapping7.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 40);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_CHENICAL_FIBER, temperatureMapping7);
    	
    	//下 羊毛洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping8=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Wool starts higher, with 20 even at no heating, and stops at 40. The default
    	// TEMPERATURE_20 adds 25, so the 15 wash time becomes 40.
    	temperatureMapping8.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 20);
    	temperatureMapping8.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 25);
    	temperatureMapping8.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 30);
    	temperatureMapping8.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 40);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_WOOL, temperatureMapping8);
    	
    	//下 坚固洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping9=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Strong wash uses 10 for both none and 20, then 20, 30 and 50 up to 60.
    	temperatureMapping9.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 10);
    	temperatureMapping9.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 10);
    	temperatureMapping9.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 20);
    	temperatureMapping9.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 30);
    	temperatureMapping9.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 50);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_STRONG, temperatureMapping9);
    	
    	//下 混合洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping10=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Mixed wash has the same values as the chemical fiber table.
    	temperatureMapping10.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping10.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 10);
    	temperatureMapping10.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 15);
    	temperatureMapping10.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 25);
    	temperatureMapping10.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 40);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_COMPOUND, temperatureMapping10);
    	
    	//下 牛仔洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping11=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Jeans also use the 5, 10, 15, 25 and 40 scale up to 60.
    	temperatureMapping11.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping11.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 10);
    	temperatureMapping11.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 15);
    	temperatureMapping11.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 25);
    	temperatureMapping11.put(WashProcedureC8.WashTemperature.TEMPERATURE_60, 40);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_JEAN, temperatureMapping11);
    	
    	//下 运动洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping12=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Sports wash stops at 40, with 5, 5, 10 and 20.
    	temperatureMapping12.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping12.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping12.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping12.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_SPORTS, temperatureMapping12);
    	
    	//下 衬衫洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping13=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Shirt wash uses the same four-step scale as sports wash.
    	temperatureMapping13.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping13.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping13.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping13.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_SHIRT, temperatureMapping13);
    	
    	//下 羽绒洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping14=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Down feather uses the same four-step scale as sports and shirt wash.
    	temperatureMapping14.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping14.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping14.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping14.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_DOWN_FEATHER, temperatureMapping14);
    	
    	//下 快速洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping15=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Quick wash has the same four steps. Its default TEMPERATURE_NONE adds 5, so the 3 wash
    	// time becomes 8.
    	temperatureMapping15.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping15.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping15.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMapping15.put(WashProcedureC8.WashTemperature.TEMPERATURE_40, 20);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_QUICK, temperatureMapping15);
    	

    	//下 熨烫洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping16=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Ironing wash has one row only, TEMPERATURE_95 adding 120, and that matches the
    	// temperature its fill method sets. Any other under temperature finds no surcharge.
    	temperatureMapping16.put(WashProcedureC8.WashTemperature.TEMPERATURE_95, 120);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_IRON_CLOSHER, temperatureMapping16);
    	
    	
    	//下桶衣物 柔顺洗
    	Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping17=new HashMap<WashProcedureC8.WashTemperature, Integer>();
    	// Under soft wash mirrors the upper soft table: none, 20 and 30 only.
    	temperatureMapping17.put(WashProcedureC8.WashTemperature.TEMPERATURE_NONE, 5);
    	temperatureMapping17.put(WashProcedureC8.WashTemperature.TEMPERATURE_20, 5);
    	temperatureMapping17.put(WashProcedureC8.WashTemperature.TEMPERATURE_30, 10);
    	temperatureMap.put(WashProcedureC8.WashProc.UNDER_SOFT, temperatureMapping17);
	}

    /**
     * 通过洗涤程序类型，洗涤桶，与时间映射表获取洗涤时间，并设置洗涤总时长
     * @param procedure
     * @param type
     */
    public void setTotalTime(WashProcedureC8 procedure,final WashingMachineC8.Bucket type) {
        // A null procedure is ignored. A null or unmatched type leaves the total time unchanged,
        // because neither branch of the inner condition can match.
        if(procedure != null) {
            // This scans the keys until it finds the procedure's WashProc, which amounts to a map
            // lookup. PROC_OTHER, or any program not in the table, finds nothing and changes
            // nothing.
            for (WashProcedureC8.WashProc washProc : temperatureMap.keySet())
            {
             if (procedure.getWashProc() == washProc)
             {
              Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping=temperatureMap.get(washProc);
              for (WashProcedureC8.WashTemperature temperature : temperatureMapping.keySet())
              {
              	// This picks the temperature field that belongs to the requested drum. Passing
              	// UPPER for an under-drum program compares the upper temperature field against the
              	// under program's table.
              	if (((type == WashingMachineC8.Bucket.UPPER) && (procedure.getWashTemperatureUpper() == temperature))
              			|| ((type == WashingMachineC8.Bucket.UNDER) && (procedure.getWashTemperatureUnder() == temperature)))
                {
              		int mixTime=temperatureMapping.get(temperature);
                	// The new total is built from the WashProc's own base time plus the surcharge,
                	// overwriting whatever the fill method set. Calling this twice therefore gives
                	// the same result, with no double counting. If the chosen temperature has no
                	// row, this line is never reached and the earlier total stays.
                	procedure.setTotalTime(procedure.getWashProc().getTotalTime()+mixTime);

                }
              }
             }
            }

        }
    }
 
    /**
     * 获取特别洗
     * 
     * @param procedureId 特别洗id
     * 
     * @return 所选类型洗衣程序
     */
    public WashProcedureC8 getProcedure(int procedureId) {
        // Creates a procedure carrying the MAC, the ID and the WashProc, then overwrites its drum
        // fields with the program defaults. An unknown ID yields a procedure with WashProc
        // PROC_OTHER and no drum settings. The total time set here is the TOTALTIME constant, and
        // setTotalTime must be called separately to add the temperature surcharge.
        WashProcedureC8 washProcedure = initProcedureById(procedureId);
        // This must run after initProcedureById, because the fill methods write into the object
        // that method creates.
        fillProcedure(washProcedure, procedureId);
        return washProcedure;
    }


    
    /**
     * 宝宝洗
     * @param wash
     */
    private void fillProcedureBabywear(WashProcedureC8 wash) {
    	// Upper-drum defaults only, and the under fields are not touched. With TEMPERATURE_40 the
    	// main wash time from getMainWashTimeValue is 10 + 20 = 30.
    	wash.setTotalTime(TOTALTIME_BABYWEAR);
        //上桶
        wash.setWashTimeUpper(10);
        wash.setRinseSizeUpper(3);
        wash.setDehydrationTimeUpper(7);
        wash.setWashWeightUpper(WashProcedureC8.WashWeightUpper.WEIGHT_LEVEL_3);
        wash.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_40);
        wash.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 内衣洗
     * @param wash
     */
    private void fillProcedureUnderwear(WashProcedureC8 wash) {
    	// Like baby wear but with 2 rinses and weight level 2. At TEMPERATURE_40 the main wash
    	// time is 10 + 20 = 30.
    	wash.setTotalTime(TOTALTIME_UDNERWEAR);
        //上桶
        wash.setWashTimeUpper(10);
        wash.setRinseSizeUpper(2);
        wash.setDehydrationTimeUpper(7);
        wash.setWashWeightUpper(WashProcedureC8.WashWeightUpper.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_40);
        wash.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 及时洗
     * @param wash
     */
    private void fillProcedureTimely(WashProcedureC8 wash) {
    	// Timely wash defaults to TEMPERATURE_30, so the main wash time is 10 + 10 = 20.
    	wash.setTotalTime(TOTALTIME_TIMELY);
        //上桶
        wash.setWashTimeUpper(10);
        wash.setRinseSizeUpper(2);
        wash.setDehydrationTimeUpper(7);
        wash.setWashWeightUpper(WashProcedureC8.WashWeightUpper.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 轻柔洗
     * @param wash
     */
    private void fillProcedureUpperSoft(WashProcedureC8 wash) {
    	// Upper soft wash sets four switches to NONE rather than OFF and spins at 600. At
    	// TEMPERATURE_30 its main wash time is 10 + 10 = 20.
    	wash.setTotalTime(TOTALTIME_UPPER_SOFT);
        //上桶
        wash.setWashTimeUpper(10);
        wash.setRinseSizeUpper(2);
        wash.setDehydrationTimeUpper(5);
        wash.setWashWeightUpper(WashProcedureC8.WashWeightUpper.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_600);
        wash.setWaterHighLevelUpper(WashProcedure.SwitchStatus.NONE);
        wash.setSteepWashUpper(WashProcedure.SwitchStatus.NONE);
        wash.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUpper(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUpper(WashProcedure.SwitchStatus.NONE);
    }
    
    /**
     * 毛巾洗
     * @param wash
     */
    private void fillProcedureTowel(WashProcedureC8 wash) {
    	// Towel wash has a 5 wash time and spins at 800. At TEMPERATURE_30 the main wash time is 5
    	// + 10 = 15.
    	wash.setTotalTime(TOTALTIME_TOWEL);
        //上桶
        wash.setWashTimeUpper(5);
        wash.setRinseSizeUpper(2);
        wash.setDehydrationTimeUpper(5);
        wash.setWashWeightUpper(WashProcedureC8.WashWeightUpper.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_800);
        wash.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 童装洗
     * @param wash
     */
    private void fillProcedureChildrenClothes(WashProcedureC8 wash) {
    	// Children's clothes have the longest upper wash time, 15, with 3 rinses. At
    	// TEMPERATURE_40 the main wash time is 15 + 20 = 35.
    	wash.setTotalTime(TOTALTIME_CHILDREN_CLOTHES);
        //上桶
        wash.setWashTimeUpper(15);
        wash.setRinseSizeUpper(3);
        wash.setDehydrationTimeUpper(7);
        wash.setWashWeightUpper(WashProcedureC8.WashWeightUpper.WEIGHT_LEVEL_3);
        wash.setWashTemperatureUpper(WashProcedureC8.WashTemperature.TEMPERATURE_40);
        wash.setWashRotateSpeedUpper(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUpper(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUpper(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUpper(WashProcedure.SwitchStatus.OFF);
    }
    /**
     * 麻棉洗
     * @param wash
     */
    private void fillProcedureRamieandcotton(WashProcedureC8 wash) {
    	// First of the under-drum fills, which write only the Under setters. At TEMPERATURE_30 the
    	// main wash time is 10 + 15 = 25.
    	wash.setTotalTime(TOTALTIME_RAMIEANDCOTTON);
        //下桶
        wash.setWashTimeUnder(10);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_4);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 化纤洗
     * @param wash
     */
    private void fillProcedureChenicalFiber(WashProcedureC8 wash) {
    	// Chemical fiber has the same settings as cotton apart from its total time. At
    	// TEMPERATURE_30 the main wash time is 10 + 15 = 25.
    	wash.setTotalTime(TOTALTIME_CHENICAL_FIBER);
        //下桶
        wash.setWashTimeUnder(10);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_4);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    /**
     * 羊毛洗
     * @param wash
     */
    private void fillProcedureWool(WashProcedureC8 wash) {
    	// Wool uses 1 rinse, speed 800 and TEMPERATURE_20, and several switches are set to NONE.
    	// The main wash time is 15 + 25 = 40.
    	wash.setTotalTime(TOTALTIME_WOOL);
        //下桶
        wash.setWashTimeUnder(15);
        wash.setRinseSizeUnder(1);
        wash.setDehydrationTimeUnder(6);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_20);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_800);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.NONE);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.NONE);
    }
    /**
     * 坚固洗
     * @param wash
     */
    private void fillProcedureStrong(WashProcedureC8 wash) {
    	// Strong wash uses the heaviest weight level, 6, and 3 rinses. At TEMPERATURE_30 the main
    	// wash time is 20 + 20 = 40.
    	wash.setTotalTime(TOTALTIME_STRONG);
        //下桶
        wash.setWashTimeUnder(20);
        wash.setRinseSizeUnder(3);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_6);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    /**
     * 混合洗
     * @param wash
     */
    private void fillProcedureCompound(WashProcedureC8 wash){
    	// Mixed wash at TEMPERATURE_30 gives a main wash time of 15 + 15 = 30.
    	wash.setTotalTime(TOTALTIME_COMPOUND);
        //下桶
        wash.setWashTimeUnder(15);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_4);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 牛仔洗
     * @param wash
     */
    private void fillProcedureJean(WashProcedureC8 wash){
     // Jeans set only the soak switch to NONE, and the other switches are OFF. At TEMPERATURE_30
     // the main wash time is 20 + 15 = 35.
     wash.setTotalTime(TOTALTIME_JEAN);
        //下桶
        wash.setWashTimeUnder(20);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_4);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    
    /**
     * 运动洗
     * @param wash
     */
    private void fillProcedureSports(WashProcedureC8 wash){
    	// Sports wash has the shortest total time, except quick wash, and sets silence and economy
    	// to NONE. At TEMPERATURE_20 the main wash time is 5 + 5 = 10.
    	wash.setTotalTime(TOTALTIME_SPORTS);
        //下桶
        wash.setWashTimeUnder(5);
        wash.setRinseSizeUnder(1);
        wash.setDehydrationTimeUnder(5);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_20);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_800);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.NONE);
    }
    /**
     * 衬衫洗
     * @param wash
     */
    private void fillProcedureShirt(WashProcedureC8 wash){
    	// Shirt wash uses 3 rinses at TEMPERATURE_40, so the main wash time is 10 + 20 = 30.
    	wash.setTotalTime(TOTALTIME_SHIRT);
        //下桶
        wash.setWashTimeUnder(10);
        wash.setRinseSizeUnder(3);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_40);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    /**
     * 羽绒洗
     * @param wash
     */
    private void fillProcedureDownFeather(WashProcedureC8 wash){
    	// Down feather has the longest under wash time except ironing, at 25, and spins at 600. At
    	// TEMPERATURE_40 the main wash time is 25 + 20 = 45.
    	wash.setTotalTime(TOTALTIME_DOWN_FEATHER);
        //下桶
        wash.setWashTimeUnder(25);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(5);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_40);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_600);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.OFF);
    }
    /**
     * 快速洗
     * @param wash
     */
    private void fillProcedureQuick(WashProcedureC8 wash){
    	// Quick wash is the only preset with TEMPERATURE_NONE. Its main wash time is 3 + 5 = 8.
    	wash.setTotalTime(TOTALTIME_QUICK);
        //下桶
        wash.setWashTimeUnder(3);
        wash.setRinseSizeUnder(1);
        wash.setDehydrationTimeUnder(5);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_NONE);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.NONE);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.NONE);
    }
    /**
     * 熨烫洗
     * @param wash
     */
    private void fillProcedureIronClosher(WashProcedureC8 wash){
    	// Ironing wash uses TEMPERATURE_95, the one temperature in its table. The main wash time
    	// is 30 + 120 = 150, against a total time of 181.
    	wash.setTotalTime(TOTALTIME_IRON_CLOSHER);
        //下桶
        wash.setWashTimeUnder(30);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(7);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_4);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_95);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_1000);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.NONE);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.NONE);
    }
    
    /**
     * 柔顺洗
     * @param wash
     */
    private void fillProcedureUnderSoft(WashProcedureC8 wash){
    	// Under soft wash copies the upper soft settings onto the under drum. At TEMPERATURE_30
    	// the main wash time is 10 + 10 = 20.
    	wash.setTotalTime(TOTALTIME_UNDER_SOFT);
        //下桶
        wash.setWashTimeUnder(10);
        wash.setRinseSizeUnder(2);
        wash.setDehydrationTimeUnder(5);
        wash.setWashWeightUnder(WashProcedureC8.WashWeightUnder.WEIGHT_LEVEL_2);
        wash.setWashTemperatureUnder(WashProcedureC8.WashTemperature.TEMPERATURE_30);
        wash.setWashRotateSpeedUnder(WashProcedureC8.WashRotateSpeed.SPEED_600);
        wash.setWaterHighLevelUnder(WashProcedure.SwitchStatus.NONE);
        wash.setSteepWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setNightWashUnder(WashProcedure.SwitchStatus.OFF);
        wash.setFreeIroningUnder(WashProcedure.SwitchStatus.OFF);
        wash.setSilenceWashUnder(WashProcedure.SwitchStatus.NONE);
        wash.setEconomizeWashUnder(WashProcedure.SwitchStatus.NONE);
    }

    /**
     * 通过程序ID，创建新的WashProcedureC8对象
     * @param procedureId
     * @return
     */
    private WashProcedureC8 initProcedureById(int procedureId) {
        // Builds a fresh procedure each call, so callers never share one. Only the MAC, the ID and
        // the WashProc are set here.
        WashProcedureC8 procedure = new WashProcedureC8();
        procedure.setMac(mWashMac);
        procedure.setProcId(procedureId);
        // This reuses the static ID mapping, so unknown IDs get PROC_OTHER here as well.
        procedure.setWashProc(getProcedureValue(procedureId));
        return procedure;
    }
    
    /**
     * 将具体的参数填入洗衣程序对象
     * @param procedure
     * @param procedureId
     */
    private void fillProcedure(WashProcedureC8 procedure,int procedureId) {
        // Dispatches on the resource ID to the one fill method for that program. The cases cover
        // the same 18 IDs as getProcedureValue. There is no default, so an unlisted ID leaves the
        // procedure unfilled without an error.
        switch(procedureId) {
        case R.string.proc_under_chenical_fiber:
            fillProcedureChenicalFiber(procedure);
            break;
        case R.string.proc_under_compound:
            fillProcedureCompound(procedure);
            break;
        case R.string.proc_under_down_feather:
            fillProcedureDownFeather(procedure);
            break;
        case R.string.proc_under_iron_closher:
            fillProcedureIronClosher(procedure);
            break;
        case R.string.proc_under_jean:
            fillProcedureJean(procedure);
            break;
        case R.string.proc_under_quick:
            fillProcedureQuick(procedure);
            break;
        case R.string.proc_under_ramieandcotton:
            fillProcedureRamieandcotton(procedure);
            break;
        case R.string.proc_under_shirt:
            fillProcedureShirt(procedure);
            break;
        case R.string.proc_under_soft:
            fillProcedureUnderSoft(procedure);
            break;
        case R.string.proc_under_sports:
            fillProcedureSports(procedure);
            break;
        case R.string.proc_under_strong:
            fillProcedureStrong(procedure);
            break;
        case R.string.proc_under_wool:
            fillProcedureWool(procedure);
            break;
        case R.string.proc_upper_babywear:
            fillProcedureBabywear(procedure);
            break;
        case R.string.proc_upper_children_clothes:
            fillProcedureChildrenClothes(procedure);
            break;
        case R.string.proc_upper_soft:
            fillProcedureUpperSoft(procedure);
            break;
        case R.string.proc_upper_timely:
            fillProcedureTimely(procedure);
            break;
        case R.string.proc_upper_towel:
            fillProcedureTowel(procedure);
            break;
        case R.string.proc_upper_underwear:
            fillProcedureUnderwear(procedure);
            break;

        }
    }
    
    /**
     * 根据洗涤程序ID获取对应的洗涤程序类型
     * @param procId
     * @return
     */
    public static WashProcedureC8.WashProc getProcedureValue(int procId) {
        // Maps a resource ID to its program. Any ID not listed, zero included, falls to PROC_OTHER
        // instead of failing.
        switch (procId) {

            case R.string.proc_under_chenical_fiber:
                return WashProcedureC8.WashProc.UNDER_CHENICAL_FIBER;
            case R.string.proc_under_compound:
                return WashProcedureC8.WashProc.UNDER_COMPOUND;
            case R.string.proc_under_down_feather:
                return WashProcedureC8.WashProc.UNDER_DOWN_FEATHER;
            case R.string.proc_under_iron_closher:
                return WashProcedureC8.WashProc.UNDER_IRON_CLOSHER;
            case R.string.proc_under_jean:
                return WashProcedureC8.WashProc.UNDER_JEAN;
            case R.string.proc_under_quick:
                return WashProcedureC8.WashProc.UNDER_QUICK;
            case R.string.proc_under_ramieandcotton:
                return WashProcedureC8.WashProc.UNDER_RAMIEANDCOTTON;
            case R.string.proc_under_shirt:
                return WashProcedureC8.WashProc.UNDER_SHIRT;
            case R.string.proc_under_soft:
                return WashProcedureC8.WashProc.UNDER_SOFT;
            case R.string.proc_under_sports:
                return WashProcedureC8.WashProc.UNDER_SPORTS;
            case R.string.proc_under_strong:
                return WashProcedureC8.WashProc.UNDER_STRONG;
            case R.string.proc_under_wool:
                return WashProcedureC8.WashProc.UNDER_WOOL;
            case R.string.proc_upper_babywear:
                return WashProcedureC8.WashProc.UPPER_BABYWEAR;
            case R.string.proc_upper_children_clothes:
                return WashProcedureC8.WashProc.UPPER_CHILDREN_CLOTHES;
            case R.string.proc_upper_soft:
                return WashProcedureC8.WashProc.UPPER_SOFT;
            case R.string.proc_upper_timely:
                return WashProcedureC8.WashProc.UPPER_TIMELY;
            case R.string.proc_upper_towel:
                return WashProcedureC8.WashProc.UPPER_TOWEL;
            case R.string.proc_upper_underwear:
                return WashProcedureC8.WashProc.UPPER_UNDERWEAR;
            // PROC_OTHER has no row in the temperature table, so both time methods treat it as
            // having no surcharge.
            default:
                return WashProcedureC8.WashProc.PROC_OTHER;
        }
    }
    
    /**
     * 根据洗涤程序类型获取对应的洗涤程序Id
     * @param proc
     * @return
     */
    public static int getProcedureId(WashProcedureC8.WashProc proc) {
        // This is the inverse of getProcedureValue for the 18 listed programs. Switching on a null
        // enum throws NullPointerException.
        switch (proc) {

            case UPPER_BABYWEAR:
                return R.string.proc_upper_babywear;
            case UPPER_UNDERWEAR:
                return R.string.proc_upper_underwear;
            case UPPER_TIMELY:
                return R.string.proc_upper_timely;
            case UPPER_SOFT:
                return R.string.proc_upper_soft;
            case UPPER_TOWEL:
                return R.string.proc_upper_towel;
            case UPPER_CHILDREN_CLOTHES:
                return R.string.proc_upper_children_clothes;
            case UNDER_RAMIEANDCOTTON:
                return R.string.proc_under_ramieandcotton;
            case UNDER_CHENICAL_FIBER:
                return R.string.proc_under_chenical_fiber;
            case UNDER_WOOL:
                return R.string.proc_under_wool;
            case UNDER_STRONG:
                return R.string.proc_under_strong;
            case UNDER_COMPOUND:
                return R.string.proc_under_compound;
            case UNDER_JEAN:
                return R.string.proc_under_jean;
            case UNDER_SPORTS:
                return R.string.proc_under_sports;
            case UNDER_SHIRT:
                return R.string.proc_under_shirt;
            case UNDER_DOWN_FEATHER:
                return R.string.proc_under_down_feather;
            case UNDER_QUICK:
                return R.string.proc_under_quick;
            case UNDER_IRON_CLOSHER:
                return R.string.proc_under_iron_closher;
            case UNDER_SOFT:
                return R.string.proc_under_soft;
            // PROC_OTHER and any other value map to 0, which is not one of the listed resource
            // IDs. So getProcedureValue(0) returns PROC_OTHER and the pair stays consistent.
            default:
                return 0;
        }
    }
    
    /**
     * 根据洗涤程序类型、洗涤桶以及温度，获取加上温度修正值后的主洗时间
     * @param washProcedure
     * @param bucket
     * @return
     */
    
    public static int  getMainWashTimeValue(WashProcedureC8 washProcedure,final WashingMachineC8.Bucket bucket) {
    	
    	// This stays 0 whenever no matching program and temperature are found, so 0 means no
    	// result and not the bare wash time.
    	int mMainWashValue = 0;
    	
    	// The method is static but reads temperatureMap, which only a constructor fills. Before
    	// any instance exists, the map is null and keySet throws NullPointerException.
    	if(washProcedure != null && bucket!=null) {
            // Like setTotalTime, this scans for the procedure's WashProc. Programs absent from the
            // table return 0.
            for (WashProcedureC8.WashProc washProc : temperatureMap.keySet())
            {
             if (washProcedure.getWashProc() == washProc)
             {
              Map<WashProcedureC8.WashTemperature,Integer> temperatureMapping=temperatureMap.get(washProc);
              for (WashProcedureC8.WashTemperature temperature : temperatureMapping.keySet())
              {
               // Any bucket value other than UPPER takes the under branch and reads the under
               // fields.
               if (WashingMachineC8.Bucket.UPPER == bucket)
                {
               if (washProcedure.getWashTemperatureUpper() == temperature)
               {
             	  int mixTime=temperatureMapping.get(temperature);
                	  mMainWashValue = washProcedure.getWashTimeUpper() + mixTime;
                	  // The break ends only the temperature loop. The outer loop goes on, but no
                	  // other program key can match the same WashProc again.
                	  break;
               }  
               }
               else
               {
             	  if (washProcedure.getWashTemperatureUnder() == temperature)
             	  {
             		 int mixTime=temperatureMapping.get(temperature);
                		  mMainWashValue = washProcedure.getWashTimeUnder() + mixTime;
                	      break;
             	  }
               }
              }
             }
            }

        }
    	// Returns the drum's wash time plus the surcharge for its set temperature. For example, an
    	// under wool procedure at TEMPERATURE_20 gives 15 + 25 = 40. An upper soft procedure set
    	// to TEMPERATURE_40 gives 0, because that row does not exist.
    	return mMainWashValue;
    }
}
