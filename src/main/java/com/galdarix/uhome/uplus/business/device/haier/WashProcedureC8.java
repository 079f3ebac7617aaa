/*
 * Holds one complete set of wash settings as mutable fields, in two parallel groups marked Upper
 * and Under, plus a selected procedure and a total time shared by both. The nested enums turn each
 * setting into a device code string or a plain number, and each has a static reverse lookup that
 * scans its values() and returns null when nothing matches. The class has no logic beyond plain
 * getters and setters, and a toString that prints every field. No setter checks its argument or
 * updates any other field, so callers can set fields in any order and combination.
 */
package com.galdarix.uhome.uplus.business.device.haier;

public class WashProcedureC8 extends WashProcedure {

    /**
     * Starts at PROC_OTHER, whose command is empty and whose total time is 0, until setWashProc
     * replaces it.
     */
    private WashProc washProc = WashProc.PROC_OTHER;
    /**
     * Kept apart from washProc.getTotalTime(): choosing a procedure does not copy its preset time
     * here, so the two can differ unless both are set.
     */
    private int totalTime;
    /**
     * Buzzing and child lock each have a separate on field and off field, all starting at NONE;
     * toString prints all four.
     */
    private SwitchStatus buzzingOn = SwitchStatus.NONE;
    private SwitchStatus buzzingOff = SwitchStatus.NONE;
    private SwitchStatus childLockOn = SwitchStatus.NONE;
    private SwitchStatus childLockOff = SwitchStatus.NONE;

    /**
     * Upper group defaults: enum fields start at their AUTO or NONE constant, and the time and
     * rinse ints start at -99.
     */
    private WashWeightUpper washWeightUpper = WashWeightUpper.WEIGHT_AUTO;
    private WashTemperature washTemperatureUpper = WashTemperature.TEMPERATURE_NONE;
    /**
     * -99 is the starting value, not 0, so a zero passed to the setter stays distinct from a value
     * never set; setting -99 again restores the initial state.
     */
    private int washTimeUpper = -99;
    private WashRotateSpeed washRotateSpeedUpper = WashRotateSpeed.SPEED_NONE;
    private int rinseSizeUpper = -99;
    private int dehydrationTimeUpper = -99;
    private SwitchStatus waterHighLevelUpper = SwitchStatus.NONE;
    private SwitchStatus steepWashUpper = SwitchStatus.NONE;
    private SwitchStatus nightWashUpper = SwitchStatus.NONE;
    private SwitchStatus freeIroningUpper = SwitchStatus.NONE;
    private SwitchStatus silenceWashUpper = SwitchStatus.NONE;
    private SwitchStatus economizeWashUpper = SwitchStatus.NONE;
    private SoiledUpper soiledUpper = SoiledUpper.SOILED_NONE;
    /**
     * Has no initializer, so it starts at Java's default 0, unlike the -99 used by the other int
     * settings.
     */
    private int appointmentTimeUpper;

    /**
     * Under group mirrors the Upper fields one for one, plus stovingUnder, which has no Upper
     * counterpart.
     */
    private WashWeightUnder washWeightUnder = WashWeightUnder.WEIGHT_AUTO;
    private WashTemperature washTemperatureUnder = WashTemperature.TEMPERATURE_NONE;
    private int washTimeUnder = -99;
    private WashRotateSpeed washRotateSpeedUnder = WashRotateSpeed.SPEED_NONE;
    private int rinseSizeUnder = -99;
    private int dehydrationTimeUnder = -99;
    private SwitchStatus waterHighLevelUnder = SwitchStatus.NONE;
    private SwitchStatus steepWashUnder = SwitchStatus.NONE;
    private SwitchStatus nightWashUnder = SwitchStatus.NONE;
    private SwitchStatus freeIroningUnder = SwitchStatus.NONE;
    private SwitchStatus silenceWashUnder = SwitchStatus.NONE;
    private SwitchStatus economizeWashUnder = SwitchStatus.NONE;
    private SoiledUnder soiledUnder = SoiledUnder.SOILED_NONE;
    private StovingUnder stovingUnder = StovingUnder.STOVING_NONE;
    private int appointmentTimeUnder;


    /**
     * Each constant carries the code string for one weight choice; WEIGHT_AUTO is the default in
     * washWeightUpper.
     */
    public enum WashWeightUpper {
        WEIGHT_AUTO("305000"),
        WEIGHT_LEVEL_1("305001"),
        WEIGHT_LEVEL_2("305002"),
        WEIGHT_LEVEL_3("305003"),
        WEIGHT_LEVEL_4("305004"),
        WEIGHT_LEVEL_5("305005"),
        WEIGHT_LEVEL_6("305006"),
        WEIGHT_LEVEL_7("305007"),
        WEIGHT_LEVEL_8("305008");

        private String weight;

        public String getWeight() {
            return weight;
        }

        WashWeightUpper(String weight) {
            this.weight = weight;
        }

        /**
         * Scans in declaration order and compares with the constant's code on the left, so a null
         * argument just fails every match and returns null instead of throwing; an unknown code
         * such as "305009" also gives null.
         */
        public static WashWeightUpper getWeight(String weight) {
            for (WashWeightUpper washWeightUpper : WashWeightUpper.values()) {
                if (washWeightUpper.getWeight().equals(weight))
                    return washWeightUpper;
            }
            return null;
        }
    }

    /**
     * Uses the same codes as WashWeightUpper but is its own type, so the compiler keeps upper and
     * under weights from being swapped.
     */
    public enum WashWeightUnder {
        WEIGHT_AUTO("305000"),
        WEIGHT_LEVEL_1("305001"),
        WEIGHT_LEVEL_2("305002"),
        WEIGHT_LEVEL_3("305003"),
        WEIGHT_LEVEL_4("305004"),
        WEIGHT_LEVEL_5("305005"),
        WEIGHT_LEVEL_6("305006"),
        WEIGHT_LEVEL_7("305007"),
        WEIGHT_LEVEL_8("305008");

        private String weight;

        public String getWeight() {
            return weight;
        }

        WashWeightUnder(String weight) {
            this.weight = weight;
        }

        /**
         * Same linear search and null handling as WashWeightUpper.getWeight: a null or unknown
         * code returns null.
         */
        public static WashWeightUnder getWeight(String weight) {
            for (WashWeightUnder washWeight : WashWeightUnder.values()) {
                if (washWeight.getWeight().equals(weight))
                    return washWeight;
            }
            return null;
        }
    }


    /**
     * Shared by both groups; TEMPERATURE_NONE carries 0 and is the default for both temperature
     * fields.
     */
    public enum WashTemperature {
        TEMPERATURE_NONE(0),
        TEMPERATURE_20(20),
        TEMPERATURE_30(30),
        TEMPERATURE_40(40),
        TEMPERATURE_60(60),
        TEMPERATURE_90(90),
        TEMPERATURE_95(95);

        public int getTemperature() {
            return temperature;
        }

        private int temperature;

        WashTemperature(int temperature) {
            this.temperature = temperature;
        }

        /**
         * Matches on the exact number: 40 gives TEMPERATURE_40, 0 gives TEMPERATURE_NONE, and a
         * value between entries such as 50 gives null rather than the nearest constant.
         */
        public static WashTemperature getTemperature(int temperature) {
            for (WashTemperature washTemperature : WashTemperature.values()) {
                if (temperature == washTemperature.getTemperature()) {
                    return washTemperature;
                }
            }
            return null;
        }
    }


    /**
     * Shared by both groups; SPEED_NONE carries 0 and is the default for both speed fields.
     */
    public enum WashRotateSpeed {
        SPEED_NONE(0),
        SPEED_400(400),
        SPEED_600(600),
        SPEED_800(800),
        SPEED_1000(1000),
        SPEED_1200(1200),
        SPEED_1500(1500);

        public int getRotateSpeed() {
            return rotateSpeed;
        }

        private int rotateSpeed;

        WashRotateSpeed(int speed) {
            rotateSpeed = speed;
        }

        /**
         * Exact match only: 1000 gives SPEED_1000, 0 gives SPEED_NONE, and 900 gives null.
         */
        public static WashRotateSpeed getRotateSpeed(int speed) {
            for (WashRotateSpeed washRotateSpeed : WashRotateSpeed.values()) {
                if (speed == washRotateSpeed.getRotateSpeed())
                    return washRotateSpeed;
            }
            return null;
        }
    }

    /**
     * Holds no code or number, so the declaration order (SOILED_NONE first) is the only order
     * these values have.
     */
    public enum SoiledUpper {
        SOILED_NONE,
        SOILED_1,
        SOILED_2,
        SOILED_3,
        SOILED_4,
        SOILED_5,
        SOILED_6
    }

    public enum SoiledUnder {
        SOILED_NONE,
        SOILED_1,
        SOILED_2,
        SOILED_3,
        SOILED_4,
        SOILED_5,
        SOILED_6
    }

    /**
     * Exists only for the Under group and has eight constants, one more than the soiled enums.
     */
    public enum StovingUnder {
        STOVING_NONE,
        STOVING_1,
        STOVING_2,
        STOVING_3,
        STOVING_4,
        STOVING_5,
        STOVING_6,
        STOVING_7
    }

    /**
     * Each procedure carries a display text, a command string and a preset total time; the prefix
     * says which group it belongs to, and PROC_OTHER is the placeholder with an empty command and
     * time 0.
     */
    public enum WashProc {
        PROC_OTHER("程序选择", "", 0),
        UPPER_BABYWEAR("爱婴洗", "30500k", 65),
        UPPER_UNDERWEAR("内衣净", "30500e", 43),
        UPPER_TIMELY("即时洗", "30500l", 41),
        UPPER_SOFT("柔洗", "30500j", 31),
        UPPER_TOWEL("毛巾洗", "30500q", 36),
        UPPER_CHILDREN_CLOTHES("童装", "305007", 70),

        UNDER_RAMIEANDCOTTON("棉麻", "305001", 50),
        UNDER_CHENICAL_FIBER("化纤", "305002", 47),
        UNDER_WOOL("羊毛", "30500a", 28),
        UNDER_STRONG("强力洗", "30500h", 72),
        UNDER_COMPOUND("混合", "305005", 52),
        UNDER_JEAN("牛仔", "30500b", 57),
        UNDER_SPORTS("运动服", "30500i", 20),
        UNDER_SHIRT("衬衣", "305006", 50),
        UNDER_DOWN_FEATHER("羽绒", "305003", 52),
        UNDER_QUICK("快速洗", "30500f", 10),
        UNDER_IRON_CLOSHER("烫烫净", "305009", 61),
        /**
         * Has the same text, command and time as UPPER_SOFT, which is declared earlier, so neither
         * reverse lookup ever returns this constant.
         */
        UNDER_SOFT("柔洗", "30500j", 31);
        private final String desc;
        private final String command;
        private final int totalTime;

        public String getDesc() {
            return desc;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public String getCommand() {
            return command;
        }

        WashProc(String desc, String command, int totalTime) {
            this.desc = desc;
            this.command = command;
            this.totalTime = totalTime;
        }

        /**
         * Calls equals on the argument, so a null desc throws NullPointerException, unlike the
         * weight lookups; the first match in declaration order wins, and an unknown text returns
         * null.
         */
        public static WashProc getWashProc(String desc) {
            for (WashProc washProc : WashProc.values()) {
                if (desc.equals(washProc.getDesc()))
                    return washProc;
            }
            return null;
        }

        /**
         * Times are not unique, and the first declared match wins: 50 gives UNDER_RAMIEANDCOTTON,
         * never UNDER_SHIRT; 52 gives UNDER_COMPOUND; 31 gives UPPER_SOFT; 0 gives PROC_OTHER; 45
         * gives null.
         */
        public static WashProc getWashProc(int totalTime) {
            for (WashProc washProc : WashProc.values()) {
                if (totalTime == washProc.getTotalTime()) {
                    return washProc;
                }
            }
            return null;
        }
    }

    public WashProc getWashProc() {
        return washProc;
    }

    /**
     * Stores the argument as is, null included, and leaves the totalTime field unchanged.
     */
    public void setWashProc(WashProc washProc) {
        this.washProc = washProc;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Like every setter here, it accepts null, and toString would then print "null" for this
     * field.
     */
    public void setWashTemperatureUpper(WashTemperature washTemperatureUpper) {
        this.washTemperatureUpper = washTemperatureUpper;
    }

    public WashTemperature getWashTemperatureUpper() {
        return washTemperatureUpper;
    }

    public WashRotateSpeed getWashRotateSpeedUpper() {
        return washRotateSpeedUpper;
    }

    public void setWashRotateSpeedUpper(WashRotateSpeed washRotateSpeedUpper) {
        this.washRotateSpeedUpper = washRotateSpeedUpper;
    }

    public SwitchStatus getWaterHighLevelUpper() {
        return waterHighLevelUpper;
    }

    public void setWaterHighLevelUpper(SwitchStatus waterHighLevelUpper) {
        this.waterHighLevelUpper = waterHighLevelUpper;
    }

    public SwitchStatus getSteepWashUpper() {
        return steepWashUpper;
    }

    public void setSteepWashUpper(SwitchStatus steepWashUpper) {
        this.steepWashUpper = steepWashUpper;
    }

    public SwitchStatus getNightWashUpper() {
        return nightWashUpper;
    }

    public void setNightWashUpper(SwitchStatus nightWashUpper) {
        this.nightWashUpper = nightWashUpper;
    }

    public SwitchStatus getFreeIroningUpper() {
        return freeIroningUpper;
    }

    public void setFreeIroningUpper(SwitchStatus freeIroningUpper) {
        this.freeIroningUpper = freeIroningUpper;
    }

    public SwitchStatus getSilenceWashUpper() {
        return silenceWashUpper;
    }

    public void setSilenceWashUpper(SwitchStatus silenceWashUpper) {
        this.silenceWashUpper = silenceWashUpper;
    }

    public SwitchStatus getEconomizeWashUpper() {
        return economizeWashUpper;
    }

    public void setEconomizeWashUpper(SwitchStatus economizeWashUpper) {
        this.economizeWashUpper = economizeWashUpper;
    }

    public WashTemperature getWashTemperatureUnder() {
        return washTemperatureUnder;
    }

    public void setWashTemperatureUnder(WashTemperature washTemperatureUnder) {
        this.washTemperatureUnder = washTemperatureUnder;
    }

    public WashRotateSpeed getWashRotateSpeedUnder() {
        return washRotateSpeedUnder;
    }

    public void setWashRotateSpeedUnder(WashRotateSpeed washRotateSpeedUnder) {
        this.washRotateSpeedUnder = washRotateSpeedUnder;
    }

    public SwitchStatus getWaterHighLevelUnder() {
        return waterHighLevelUnder;
    }

    public void setWaterHighLevelUnder(SwitchStatus waterHighLevelUnder) {
        this.waterHighLevelUnder = waterHighLevelUnder;
    }

    public SwitchStatus getSteepWashUnder() {
        return steepWashUnder;
    }

    public void setSteepWashUnder(SwitchStatus steepWashUnder) {
        this.steepWashUnder = steepWashUnder;
    }

    public SwitchStatus getNightWashUnder() {
        return nightWashUnder;
    }

    public void setNightWashUnder(SwitchStatus nightWashUnder) {
        this.nightWashUnder = nightWashUnder;
    }

    public SwitchStatus getFreeIroningUnder() {
        return freeIroningUnder;
    }

    public void setFreeIroningUnder(SwitchStatus freeIroningUnder) {
        this.freeIroningUnder = freeIroningUnder;
    }

    public SwitchStatus getSilenceWashUnder() {
        return silenceWashUnder;
    }

    public void setSilenceWashUnder(SwitchStatus silenceWashUnder) {
        this.silenceWashUnder = silenceWashUnder;
    }

    public SwitchStatus getEconomizeWashUnder() {
        return economizeWashUnder;
    }

    public void setEconomizeWashUnder(SwitchStatus economizeWashUnder) {
        this.economizeWashUnder = economizeWashUnder;
    }

    /**
     * Appointment times are plain ints with no range check, and they start at 0.
     */
    public int getAppointmentTimeUpper() {
        return appointmentTimeUpper;
    }

    public void setAppointmentTimeUpper(int appointmentTimeUpper) {
        this.appointmentTimeUpper = appointmentTimeUpper;
    }

    public int getAppointmentTimeUnder() {
        return appointmentTimeUnder;
    }

    public void setAppointmentTimeUnder(int appointmentTimeUnder) {
        this.appointmentTimeUnder = appointmentTimeUnder;
    }

    /**
     * Any int is accepted; passing -99 puts the field back to its initial value.
     */
    public int getWashTimeUnder() {
        return washTimeUnder;
    }

    public void setWashTimeUnder(int washTimeUnder) {
        this.washTimeUnder = washTimeUnder;
    }

    public int getWashTimeUpper() {
        return washTimeUpper;
    }

    public void setWashTimeUpper(int washTimeUpper) {
        this.washTimeUpper = washTimeUpper;
    }

    public WashWeightUpper getWashWeightUpper() {
        return washWeightUpper;
    }

    public void setWashWeightUpper(WashWeightUpper washWeightUpper) {
        this.washWeightUpper = washWeightUpper;
    }

    public WashWeightUnder getWashWeightUnder() {
        return washWeightUnder;
    }

    public void setWashWeightUnder(WashWeightUnder washWeightUnder) {
        this.washWeightUnder = washWeightUnder;
    }

    /**
     * Rinse size keeps the same -99 starting value as the wash and dehydration times, in both
     * groups.
     */
    public int getRinseSizeUpper() {
        return rinseSizeUpper;
    }

    public void setRinseSizeUpper(int rinseSizeUpper) {
        this.rinseSizeUpper = rinseSizeUpper;
    }

    public int getRinseSizeUnder() {
        return rinseSizeUnder;
    }

    public void setRinseSizeUnder(int rinseSizeUnder) {
        this.rinseSizeUnder = rinseSizeUnder;
    }

    /**
     * Dehydration times follow the same -99 convention and take any int without checking.
     */
    public int getDehydrationTimeUnder() {
        return dehydrationTimeUnder;
    }

    public void setDehydrationTimeUnder(int dehydrationTimeUnder) {
        this.dehydrationTimeUnder = dehydrationTimeUnder;
    }

    public int getDehydrationTimeUpper() {
        return dehydrationTimeUpper;
    }

    public void setDehydrationTimeUpper(int dehydrationTimeUpper) {
        this.dehydrationTimeUpper = dehydrationTimeUpper;
    }

    @Override
    public String toString() {
        // Prints every field, including the buzzing, child-lock, soiled and stoving fields that
        // have no getters here. The Under temperature and speed are labelled washTemperature and
        // washRotateSpeed, without the Under suffix, so output parsed by label should expect those
        // names.
        return "WashProcedureC8{" +
                "washProc=" + washProc +
                ", totalTime=" + totalTime +
                ", buzzingOn=" + buzzingOn +
                ", buzzingOff=" + buzzingOff +
                ", childLockOn=" + childLockOn +
                ", childLockOff=" + childLockOff +
                ", washWeightUpper=" + washWeightUpper +
                ", washTemperatureUpper=" + washTemperatureUpper +
                ", washTimeUpper=" + washTimeUpper +
                ", washRotateSpeedUpper=" + washRotateSpeedUpper +
                ", rinseSizeUpper=" + rinseSizeUpper +
                ", dehydrationTimeUpper=" + dehydrationTimeUpper +
                ", waterHighLevelUpper=" + waterHighLevelUpper +
                ", steepWashUpper=" + steepWashUpper +
                ", nightWashUpper=" + nightWashUpper +
                ", freeIroningUpper=" + freeIroningUpper +
                ", silenceWashUpper=" + silenceWashUpper +
                ", economizeWashUpper=" + economizeWashUpper +
                ", soiledUpper=" + soiledUpper +
                ", appointmentTimeUpper=" + appointmentTimeUpper +
                ", washWeightUnder=" + washWeightUnder +
                ", washTemperature=" + washTemperatureUnder +
                ", washTimeUnder=" + washTimeUnder +
                ", washRotateSpeed=" + washRotateSpeedUnder +
                ", rinseSizeUnder=" + rinseSizeUnder +
                ", dehydrationTimeUnder=" + dehydrationTimeUnder +
                ", waterHighLevelUnder=" + waterHighLevelUnder +
                ", steepWashUnder=" + steepWashUnder +
                ", nightWashUnder=" + nightWashUnder +
                ", freeIroningUnder=" + freeIroningUnder +
                ", silenceWashUnder=" + silenceWashUnder +
                ", economizeWashUnder=" + economizeWashUnder +
                ", soiledUnder=" + soiledUnder +
                ", stovingUnder=" + stovingUnder +
                ", appointmentTimeUnder=" + appointmentTimeUnder +
                '}';
    }
}
