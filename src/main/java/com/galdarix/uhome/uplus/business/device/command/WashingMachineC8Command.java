/*
 * Collects, as constants of a single interface with no methods, the six-character string codes for
 * a washing machine that has an upper and an under bucket. The constants fall into command keys
 * (KEY_ prefix), the settings that go with them (VALUE_ prefix), two arrays of keys and two group
 * codes. A value string only means something next to its key: 305001, for example, is stage 1,
 * procedure 01, weight 01 or soiled 01 depending on the key it accompanies. Codes must be compared
 * exactly and case-sensitively, because some codes differ only in letter case and belong to
 * unrelated keys.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * Any class that implements this interface, or statically imports it, can use these names
 * unqualified; because every field is a compile-time constant string, callers copy the literal
 * into their own class files, so changing a code here requires recompiling those callers too.
 */
public interface WashingMachineC8Command {

    /**
     * Power keys carry no separate setting; the matching VALUE_POWER_ON and VALUE_POWER_OFF below
     * hold exactly these same strings, so the key and its value are interchangeable here.
     */
    public static final String KEY_POWER_ON = "205001";

    public static final String KEY_POWER_OFF = "205002";

    /**
     * Switching the upper bucket on or off is one key per direction, and like power the value
     * constants for it repeat these strings.
     */
    public static final String KEY_UPPER_BUCKET_ON = "205003";

    public static final String KEY_UPPER_BUCKET_OFF = "205004";

    /**
     * Child lock codes are shared by both buckets: they appear in both KEY_GROUP_CMD_LIST1 and
     * KEY_GROUP_CMD_LIST2.
     */
    public static final String KEY_CHLID_LOCK_ON = "205005";

    public static final String KEY_CHLID_LOCK_OFF = "205006";

    /**
     * The buzzer codes end in a lowercase letter; they are also repeated by VALUE_BUZZING_ON and
     * VALUE_BUZZING_OFF and appear in both group lists.
     */
    public static final String KEY_BUZZING_ON = "20500l";

    public static final String KEY_BUZZING_OFF = "20500m";

    /**
     * The remaining-time hour and minute keys and the stage key for the upper bucket appear in
     * neither group list.
     */
    public static final String KEY_UPPER_BUCKET_REMAIN_HOUR = "605008";

    public static final String KEY_UPPER_BUCKET_REMAIN_MINUTE = "605009";

    /**
     * Paired with the VALUE_UPPER_BUCKET_STAGE_0 to _K values, 21 codes in total.
     */
    public static final String KEY_UPPER_BUCKET_STAGE = "605002";

    /**
     * Paired with the VALUE_UPPER_WASH_PROCEDURE_00 to _35 values.
     */
    public static final String KEY_UPPER_BUCKET_PROCEDURE = "20500N";

    public static final String KEY_UPPER_BUCKET_APPOINTMENT = "20500O";

    public static final String KEY_UPPER_BUCKET_WEIGHT = "20500P";

    public static final String KEY_UPPER_BUCKET_TEMPERATURE = "20500Q";

    public static final String KEY_UPPER_BUCKET_WASH_TIME = "20500R";

    public static final String KEY_UPPER_BUCKET_RINSE_SIZE = "20500S";

    /**
     * "20500U" differs from KEY_UNDER_BUCKET_ON ("20500u") only by case, so a case-insensitive
     * comparison would confuse the upper bucket's dehydration time with switching the under bucket
     * on.
     */
    public static final String KEY_UPPER_BUCKET_DEHYDRATION_TIME = "20500U";

    /**
     * "20500V" likewise differs only by case from KEY_UNDER_BUCKET_OFF ("20500v").
     */
    public static final String KEY_UPPER_BUCKET_ROTATE = "20500V";

    /**
     * The six upper feature keys from here to NIGHT_WASH each take the ON/OFF value pair declared
     * further down, with ON as 305001 and OFF as 305000.
     */
    public static final String KEY_UPPER_BUCKET_HIGH_WATER_LEVEL = "20501b";

    public static final String KEY_UPPER_BUCKET_FREE_IRONING = "20501c";

    public static final String KEY_UPPER_BUCKET_SILENCE_WASH = "20501d";

    public static final String KEY_UPPER_BUCKET_ECONOMIZE_WASH = "20501e";

    public static final String KEY_UPPER_BUCKET_STEEP_WASH = "20501f";

    public static final String KEY_UPPER_BUCKET_NIGHT_WASH = "20501g";

    /**
     * Paired with the VALUE_UPPER_BUCKET_SOILED_00 to _06 values.
     */
    public static final String KEY_UPPER_BUCKET_SOILED = "20501h";

    /**
     * Under-bucket keys mirror the upper-bucket set, with the extra STOVING key, and use different
     * codes from the upper set throughout.
     */
    public static final String KEY_UNDER_BUCKET_ON = "20500u";

    public static final String KEY_UNDER_BUCKET_OFF = "20500v";

    public static final String KEY_UNDER_BUCKET_REMAIN_HOUR = "60500z";

    public static final String KEY_UNDER_BUCKET_REMAIN_MINUTE = "60500A";

    /**
     * Paired with the VALUE_UNDER_BUCKET_STAGE_0 to _K values, which hold the same strings as the
     * upper stage values, so the key decides which bucket a stage belongs to.
     */
    public static final String KEY_UNDER_BUCKET_STAGE = "60500t";

    public static final String KEY_UNDER_BUCKET_PROCEDURE = "20500Y";

    public static final String KEY_UNDER_BUCKET_APPOINTMENT = "20500Z";

    public static final String KEY_UNDER_BUCKET_WEIGHT = "205010";

    public static final String KEY_UNDER_BUCKET_TEMPERATURE = "205011";

    public static final String KEY_UNDER_BUCKET_WASH_TIME = "205012";

    public static final String KEY_UNDER_BUCKET_RINSE_SIZE = "205013";

    public static final String KEY_UNDER_BUCKET_DEHYDRATION_TIME = "205015";

    public static final String KEY_UNDER_BUCKET_ROTATE = "205016";

    /**
     * STOVING exists only for the under bucket; it is the one key that KEY_GROUP_CMD_LIST2 has and
     * KEY_GROUP_CMD_LIST1 lacks.
     */
    public static final String KEY_UNDER_BUCKET_STOVING = "205018";

    /**
     * Under-bucket feature keys take the inverted ON/OFF pairing declared below (ON is 305000, OFF
     * is 305001), so an upper-bucket feature value cannot be reused for the matching under-bucket
     * key.
     */
    public static final String KEY_UNDER_BUCKET_HIGH_WATER_LEVEL = "20501j";

    public static final String KEY_UNDER_BUCKET_FREE_IRONING = "20501k";

    public static final String KEY_UNDER_BUCKET_SILENCE_WASH = "20501l";

    public static final String KEY_UNDER_BUCKET_ECONOMIZE_WASH = "20501m";

    public static final String KEY_UNDER_BUCKET_STEEP_WASH = "20501n";

    public static final String KEY_UNDER_BUCKET_NIGHT_WASH = "20501o";

    public static final String KEY_UNDER_BUCKET_SOILED = "20501p";

    /**
     * Gathers 19 keys: the upper-bucket procedure, appointment, weight, temperature, wash time,
     * rotate, rinse size, dehydration time and feature keys, plus both buzzer codes and both child
     * lock codes. Power, bucket on/off, remaining time and stage keys are not included. The array
     * itself is not final in content, only in reference.
     */
    public static final String KEY_GROUP_CMD_LIST1[] = {KEY_UPPER_BUCKET_PROCEDURE, KEY_UPPER_BUCKET_APPOINTMENT,
            KEY_BUZZING_ON, KEY_BUZZING_OFF, KEY_CHLID_LOCK_ON, KEY_CHLID_LOCK_OFF, KEY_UPPER_BUCKET_WEIGHT,
            KEY_UPPER_BUCKET_TEMPERATURE, KEY_UPPER_BUCKET_WASH_TIME, KEY_UPPER_BUCKET_ROTATE,
            KEY_UPPER_BUCKET_RINSE_SIZE, KEY_UPPER_BUCKET_DEHYDRATION_TIME, KEY_UPPER_BUCKET_HIGH_WATER_LEVEL,
            KEY_UPPER_BUCKET_FREE_IRONING, KEY_UPPER_BUCKET_SILENCE_WASH, KEY_UPPER_BUCKET_ECONOMIZE_WASH,
            KEY_UPPER_BUCKET_STEEP_WASH, KEY_UPPER_BUCKET_NIGHT_WASH, KEY_UPPER_BUCKET_SOILED};

    /**
     * Gathers 20 keys: the under-bucket counterparts of every entry in KEY_GROUP_CMD_LIST1, the
     * same shared buzzer and child lock codes, and KEY_UNDER_BUCKET_STOVING as the extra entry.
     */
    public static final String KEY_GROUP_CMD_LIST2[] = {KEY_UNDER_BUCKET_PROCEDURE, KEY_UNDER_BUCKET_APPOINTMENT,
            KEY_UNDER_BUCKET_STOVING, KEY_BUZZING_ON, KEY_BUZZING_OFF, KEY_CHLID_LOCK_ON, KEY_CHLID_LOCK_OFF,
            KEY_UNDER_BUCKET_WEIGHT, KEY_UNDER_BUCKET_TEMPERATURE, KEY_UNDER_BUCKET_WASH_TIME, KEY_UNDER_BUCKET_ROTATE,
            KEY_UNDER_BUCKET_RINSE_SIZE, KEY_UNDER_BUCKET_DEHYDRATION_TIME, KEY_UNDER_BUCKET_HIGH_WATER_LEVEL,
            KEY_UNDER_BUCKET_FREE_IRONING, KEY_UNDER_BUCKET_SILENCE_WASH, KEY_UNDER_BUCKET_ECONOMIZE_WASH,
            KEY_UNDER_BUCKET_STEEP_WASH, KEY_UNDER_BUCKET_NIGHT_WASH, KEY_UNDER_BUCKET_SOILED};

    /**
     * Alarm stop, alarm query and query-all keys use a different code range from the bucket keys
     * and appear in neither group list.
     */
    public static final String KEY_ALARM_STOP = "2000ZX";

    public static final String KEY_ALARM_QUERY = "2000ZY";

    public static final String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";

    /**
     * ALARM_DISMISS has no KEY_ or VALUE_ prefix, and its code starts differently from every other
     * constant here.
     */
    public static final String ALARM_DISMISS = "505000";

    /**
     * The value constants for power, bucket on/off, child lock and buzzer repeat their KEY_
     * strings character for character, so for these commands sending the key and sending the value
     * produce the same string.
     */
    public static final String VALUE_POWER_ON = "205001";

    public static final String VALUE_POWER_OFF = "205002";

    public static final String VALUE_UPPER_BUCKET_ON = "205003";

    public static final String VALUE_UPPER_BUCKET_OFF = "205004";

    public static final String VALUE_CHLID_LOCK_ON = "205005";

    public static final String VALUE_CHLID_LOCK_OFF = "205006";

    /**
     * Every stage, procedure, weight, soiled, stoving and feature value starts with 30500; only
     * the last character varies, running through the digits 0 to 9 and then lowercase letters.
     */
    public static final String VALUE_UPPER_BUCKET_STAGE_0 = "305000";

    public static final String VALUE_UPPER_BUCKET_STAGE_1 = "305001";

    public static final String VALUE_UPPER_BUCKET_STAGE_2 = "305002";

    public static final String VALUE_UPPER_BUCKET_STAGE_3 = "305003";

    public static final String VALUE_UPPER_BUCKET_STAGE_4 = "305004";

    public static final String VALUE_UPPER_BUCKET_STAGE_5 = "305005";

    public static final String VALUE_UPPER_BUCKET_STAGE_6 = "305006";

    public static final String VALUE_UPPER_BUCKET_STAGE_7 = "305007";

    public static final String VALUE_UPPER_BUCKET_STAGE_8 = "305008";

    public static final String VALUE_UPPER_BUCKET_STAGE_9 = "305009";

    /**
     * Stage letters map directly to the last character of the code: STAGE_A is "30500a" and
     * STAGE_K, the last one declared, is "30500k".
     */
    public static final String VALUE_UPPER_BUCKET_STAGE_A = "30500a";

    public static final String VALUE_UPPER_BUCKET_STAGE_B = "30500b";

    public static final String VALUE_UPPER_BUCKET_STAGE_C = "30500c";

    public static final String VALUE_UPPER_BUCKET_STAGE_D = "30500d";

    public static final String VALUE_UPPER_BUCKET_STAGE_E = "30500e";

    public static final String VALUE_UPPER_BUCKET_STAGE_F = "30500f";

    public static final String VALUE_UPPER_BUCKET_STAGE_G = "30500g";

    public static final String VALUE_UPPER_BUCKET_STAGE_H = "30500h";

    public static final String VALUE_UPPER_BUCKET_STAGE_I = "30500i";

    public static final String VALUE_UPPER_BUCKET_STAGE_J = "30500j";

    public static final String VALUE_UPPER_BUCKET_STAGE_K = "30500k";

    /**
     * Procedure numbers map to the last character in the order 0-9 then a-z. For example,
     * procedure 12 is past the ten digits by 2, so it takes the third letter, "30500c", and
     * procedure 35 takes "30500z", the highest one declared.
     */
    public static final String VALUE_UPPER_WASH_PROCEDURE_00 = "305000";

    public static final String VALUE_UPPER_WASH_PROCEDURE_01 = "305001";

    public static final String VALUE_UPPER_WASH_PROCEDURE_02 = "305002";

    public static final String VALUE_UPPER_WASH_PROCEDURE_03 = "305003";

    public static final String VALUE_UPPER_WASH_PROCEDURE_04 = "305004";

    public static final String VALUE_UPPER_WASH_PROCEDURE_05 = "305005";

    public static final String VALUE_UPPER_WASH_PROCEDURE_06 = "305006";

    public static final String VALUE_UPPER_WASH_PROCEDURE_07 = "305007";

    public static final String VALUE_UPPER_WASH_PROCEDURE_08 = "305008";

    public static final String VALUE_UPPER_WASH_PROCEDURE_09 = "305009";

    public static final String VALUE_UPPER_WASH_PROCEDURE_10 = "30500a";

    public static final String VALUE_UPPER_WASH_PROCEDURE_11 = "30500b";

    public static final String VALUE_UPPER_WASH_PROCEDURE_12 = "30500c";

    public static final String VALUE_UPPER_WASH_PROCEDURE_13 = "30500d";

    public static final String VALUE_UPPER_WASH_PROCEDURE_14 = "30500e";

    public static final String VALUE_UPPER_WASH_PROCEDURE_15 = "30500f";

    public static final String VALUE_UPPER_WASH_PROCEDURE_16 = "30500g";

    public static final String VALUE_UPPER_WASH_PROCEDURE_17 = "30500h";

    public static final String VALUE_UPPER_WASH_PROCEDURE_18 = "30500i";

    public static final String VALUE_UPPER_WASH_PROCEDURE_19 = "30500j";

    public static final String VALUE_UPPER_WASH_PROCEDURE_20 = "30500k";

    public static final String VALUE_UPPER_WASH_PROCEDURE_21 = "30500l";

    public static final String VALUE_UPPER_WASH_PROCEDURE_22 = "30500m";

    public static final String VALUE_UPPER_WASH_PROCEDURE_23 = "30500n";

    public static final String VALUE_UPPER_WASH_PROCEDURE_24 = "30500o";

    public static final String VALUE_UPPER_WASH_PROCEDURE_25 = "30500p";

    public static final String VALUE_UPPER_WASH_PROCEDURE_26 = "30500q";

    public static final String VALUE_UPPER_WASH_PROCEDURE_27 = "30500r";

    public static final String VALUE_UPPER_WASH_PROCEDURE_28 = "30500s";

    public static final String VALUE_UPPER_WASH_PROCEDURE_29 = "30500t";

    public static final String VALUE_UPPER_WASH_PROCEDURE_30 = "30500u";

    public static final String VALUE_UPPER_WASH_PROCEDURE_31 = "30500v";

    public static final String VALUE_UPPER_WASH_PROCEDURE_32 = "30500w";

    public static final String VALUE_UPPER_WASH_PROCEDURE_33 = "30500x";

    public static final String VALUE_UPPER_WASH_PROCEDURE_34 = "30500y";

    public static final String VALUE_UPPER_WASH_PROCEDURE_35 = "30500z";

    /**
     * Weight values 00 to 08 use the same strings as stages 0 to 8 and procedures 00 to 08, so a
     * received value can only be read as a weight when its key is KEY_UPPER_BUCKET_WEIGHT.
     */
    public static final String VALUE_UPPER_BUCKET_WEIGHT_00 = "305000";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_01 = "305001";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_02 = "305002";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_03 = "305003";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_04 = "305004";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_05 = "305005";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_06 = "305006";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_07 = "305007";

    public static final String VALUE_UPPER_BUCKET_WEIGHT_08 = "305008";

    /**
     * For the upper bucket, each of the six on/off features pairs ON with "305001" and OFF with
     * "305000".
     */
    public static final String VALUE_UPPER_BUCKET_HIGH_WATER_LEVEL_ON = "305001";

    public static final String VALUE_UPPER_BUCKET_HIGH_WATER_LEVEL_OFF = "305000";

    public static final String VALUE_UPPER_BUCKET_FREE_IRONING_ON = "305001";

    public static final String VALUE_UPPER_BUCKET_FREE_IRONING_OFF = "305000";

    public static final String VALUE_UPPER_BUCKET_SILENCE_WASH_ON = "305001";

    public static final String VALUE_UPPER_BUCKET_SILENCE_WASH_OFF = "305000";

    public static final String VALUE_UPPER_BUCKET_ECONOMIZE_WASH_ON = "305001";

    public static final String VALUE_UPPER_BUCKET_ECONOMIZE_WASH_OFF = "305000";

    public static final String VALUE_UPPER_BUCKET_STEEP_WASH_ON = "305001";

    public static final String VALUE_UPPER_BUCKET_STEEP_WASH_OFF = "305000";

    public static final String VALUE_UPPER_BUCKET_NIGHT_WASH_ON = "305001";

    public static final String VALUE_UPPER_BUCKET_NIGHT_WASH_OFF = "305000";

    /**
     * Soiled values 00 to 06 reuse the first seven codes of the shared 30500 series.
     */
    public static final String VALUE_UPPER_BUCKET_SOILED_00 = "305000";

    public static final String VALUE_UPPER_BUCKET_SOILED_01 = "305001";

    public static final String VALUE_UPPER_BUCKET_SOILED_02 = "305002";

    public static final String VALUE_UPPER_BUCKET_SOILED_03 = "305003";

    public static final String VALUE_UPPER_BUCKET_SOILED_04 = "305004";

    public static final String VALUE_UPPER_BUCKET_SOILED_05 = "305005";

    public static final String VALUE_UPPER_BUCKET_SOILED_06 = "305006";

    /**
     * VALUE_UNDER_BUCKET_ON and OFF repeat the KEY_UNDER_BUCKET_ON and OFF strings, matching the
     * way the upper bucket's on/off values repeat their keys.
     */
    public static final String VALUE_UNDER_BUCKET_ON = "20500u";

    public static final String VALUE_UNDER_BUCKET_OFF = "20500v";

    /**
     * The under-bucket stage codes are identical to the upper-bucket stage codes; only the key,
     * KEY_UNDER_BUCKET_STAGE, tells them apart.
     */
    public static final String VALUE_UNDER_BUCKET_STAGE_0 = "305000";

    public static final String VALUE_UNDER_BUCKET_STAGE_1 = "305001";

    public static final String VALUE_UNDER_BUCKET_STAGE_2 = "305002";

    public static final String VALUE_UNDER_BUCKET_STAGE_3 = "305003";

    public static final String VALUE_UNDER_BUCKET_STAGE_4 = "305004";

    public static final String VALUE_UNDER_BUCKET_STAGE_5 = "305005";

    public static final String VALUE_UNDER_BUCKET_STAGE_6 = "305006";

    public static final String VALUE_UNDER_BUCKET_STAGE_7 = "305007";

    public static final String VALUE_UNDER_BUCKET_STAGE_8 = "305008";

    public static final String VALUE_UNDER_BUCKET_STAGE_9 = "305009";

    public static final String VALUE_UNDER_BUCKET_STAGE_A = "30500a";

    public static final String VALUE_UNDER_BUCKET_STAGE_B = "30500b";

    public static final String VALUE_UNDER_BUCKET_STAGE_C = "30500c";

    public static final String VALUE_UNDER_BUCKET_STAGE_D = "30500d";

    public static final String VALUE_UNDER_BUCKET_STAGE_E = "30500e";

    public static final String VALUE_UNDER_BUCKET_STAGE_F = "30500f";

    public static final String VALUE_UNDER_BUCKET_STAGE_G = "30500g";

    public static final String VALUE_UNDER_BUCKET_STAGE_H = "30500h";

    public static final String VALUE_UNDER_BUCKET_STAGE_I = "30500i";

    public static final String VALUE_UNDER_BUCKET_STAGE_J = "30500j";

    public static final String VALUE_UNDER_BUCKET_STAGE_K = "30500k";

    /**
     * The under-bucket procedure codes follow the same 0-9 then a-z sequence as the upper set, so
     * under procedure 10 is "30500a" as well.
     */
    public static final String VALUE_UNDER_WASH_PROCEDURE_00 = "305000";

    public static final String VALUE_UNDER_WASH_PROCEDURE_01 = "305001";

    public static final String VALUE_UNDER_WASH_PROCEDURE_02 = "305002";

    public static final String VALUE_UNDER_WASH_PROCEDURE_03 = "305003";

    public static final String VALUE_UNDER_WASH_PROCEDURE_04 = "305004";

    public static final String VALUE_UNDER_WASH_PROCEDURE_05 = "305005";

    public static final String VALUE_UNDER_WASH_PROCEDURE_06 = "305006";

    public static final String VALUE_UNDER_WASH_PROCEDURE_07 = "305007";

    public static final String VALUE_UNDER_WASH_PROCEDURE_08 = "305008";

    public static final String VALUE_UNDER_WASH_PROCEDURE_09 = "305009";

    public static final String VALUE_UNDER_WASH_PROCEDURE_10 = "30500a";

    public static final String VALUE_UNDER_WASH_PROCEDURE_11 = "30500b";

    public static final String VALUE_UNDER_WASH_PROCEDURE_12 = "30500c";

    public static final String VALUE_UNDER_WASH_PROCEDURE_13 = "30500d";

    public static final String VALUE_UNDER_WASH_PROCEDURE_14 = "30500e";

    public static final String VALUE_UNDER_WASH_PROCEDURE_15 = "30500f";

    public static final String VALUE_UNDER_WASH_PROCEDURE_16 = "30500g";

    public static final String VALUE_UNDER_WASH_PROCEDURE_17 = "30500h";

    public static final String VALUE_UNDER_WASH_PROCEDURE_18 = "30500i";

    public static final String VALUE_UNDER_WASH_PROCEDURE_19 = "30500j";

    public static final String VALUE_UNDER_WASH_PROCEDURE_20 = "30500k";

    public static final String VALUE_UNDER_WASH_PROCEDURE_21 = "30500l";

    public static final String VALUE_UNDER_WASH_PROCEDURE_22 = "30500m";

    public static final String VALUE_UNDER_WASH_PROCEDURE_23 = "30500n";

    public static final String VALUE_UNDER_WASH_PROCEDURE_24 = "30500o";

    public static final String VALUE_UNDER_WASH_PROCEDURE_25 = "30500p";

    public static final String VALUE_UNDER_WASH_PROCEDURE_26 = "30500q";

    public static final String VALUE_UNDER_WASH_PROCEDURE_27 = "30500r";

    public static final String VALUE_UNDER_WASH_PROCEDURE_28 = "30500s";

    public static final String VALUE_UNDER_WASH_PROCEDURE_29 = "30500t";

    public static final String VALUE_UNDER_WASH_PROCEDURE_30 = "30500u";

    public static final String VALUE_UNDER_WASH_PROCEDURE_31 = "30500v";

    public static final String VALUE_UNDER_WASH_PROCEDURE_32 = "30500w";

    public static final String VALUE_UNDER_WASH_PROCEDURE_33 = "30500x";

    public static final String VALUE_UNDER_WASH_PROCEDURE_34 = "30500y";

    public static final String VALUE_UNDER_WASH_PROCEDURE_35 = "30500z";

    /**
     * Under-bucket weight values 00 to 08 are identical to the upper-bucket weight values.
     */
    public static final String VALUE_UNDER_BUCKET_WEIGHT_00 = "305000";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_01 = "305001";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_02 = "305002";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_03 = "305003";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_04 = "305004";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_05 = "305005";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_06 = "305006";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_07 = "305007";

    public static final String VALUE_UNDER_BUCKET_WEIGHT_08 = "305008";

    /**
     * Stoving values 00 to 07 reuse the shared 30500 series and are valid only with
     * KEY_UNDER_BUCKET_STOVING.
     */
    public static final String VALUE_UNDER_BUCKET_STOVING_00 = "305000";

    public static final String VALUE_UNDER_BUCKET_STOVING_01 = "305001";

    public static final String VALUE_UNDER_BUCKET_STOVING_02 = "305002";

    public static final String VALUE_UNDER_BUCKET_STOVING_03 = "305003";

    public static final String VALUE_UNDER_BUCKET_STOVING_04 = "305004";

    public static final String VALUE_UNDER_BUCKET_STOVING_05 = "305005";

    public static final String VALUE_UNDER_BUCKET_STOVING_06 = "305006";

    public static final String VALUE_UNDER_BUCKET_STOVING_07 = "305007";

    /**
     * For the under bucket, each of the six on/off features pairs ON with "305000" and OFF with
     * "305001", the reverse of the upper-bucket pairing, so code that builds these values must
     * pick the constant by bucket rather than flipping one shared pair.
     */
    public static final String VALUE_UNDER_BUCKET_HIGH_WATER_LEVEL_ON = "305000";

    public static final String VALUE_UNDER_BUCKET_HIGH_WATER_LEVEL_OFF = "305001";

    public static final String VALUE_UNDER_BUCKET_FREE_IRONING_ON = "305000";

    public static final String VALUE_UNDER_BUCKET_FREE_IRONING_OFF = "305001";

    public static final String VALUE_UNDER_BUCKET_SILENCE_WASH_ON = "305000";

    public static final String VALUE_UNDER_BUCKET_SILENCE_WASH_OFF = "305001";

    public static final String VALUE_UNDER_BUCKET_ECONOMIZE_WASH_ON = "305000";

    public static final String VALUE_UNDER_BUCKET_ECONOMIZE_WASH_OFF = "305001";

    public static final String VALUE_UNDER_BUCKET_STEEP_WASH_ON = "305000";

    public static final String VALUE_UNDER_BUCKET_STEEP_WASH_OFF = "305001";

    public static final String VALUE_UNDER_BUCKET_NIGHT_WASH_ON = "305000";

    public static final String VALUE_UNDER_BUCKET_NIGHT_WASH_OFF = "305001";

    /**
     * Under-bucket soiled values 00 to 06 are identical to the upper-bucket soiled values.
     */
    public static final String VALUE_UNDER_BUCKET_SOILED_00 = "305000";

    public static final String VALUE_UNDER_BUCKET_SOILED_01 = "305001";

    public static final String VALUE_UNDER_BUCKET_SOILED_02 = "305002";

    public static final String VALUE_UNDER_BUCKET_SOILED_03 = "305003";

    public static final String VALUE_UNDER_BUCKET_SOILED_04 = "305004";

    public static final String VALUE_UNDER_BUCKET_SOILED_05 = "305005";

    public static final String VALUE_UNDER_BUCKET_SOILED_06 = "305006";

    /**
     * The buzzer value constants repeat KEY_BUZZING_ON and KEY_BUZZING_OFF, which both group lists
     * already contain.
     */
    public static final String VALUE_BUZZING_ON = "20500l";

    public static final String VALUE_BUZZING_OFF = "20500m";

    /**
     * GROUP_CMD_UPPER and GROUP_CMD_UNDER differ only in their last digit and do not overlap any
     * key or value code declared in this interface.
     */
    public static final String GROUP_CMD_UPPER = "000001";

    public static final String GROUP_CMD_UNDER = "000002";
}
