/*
 * Converts weights among kilograms, jin, pounds and "stone:pounds" strings, and parses a scale
 * reading from two value bytes and a property byte. parser takes the decimal count and unit from
 * the property byte and builds the display string scaleWeight. handUnit then fills kgWeight from
 * that value or string, and kgWeight is rounded to the same number of decimals.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.utils;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize.Weight_Digit;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize.Weight_Unit;
import com.galdarix.uhome.uplus.binding.domain.model.WeightParserReturn;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightUnitUtil {

    /**
     * 千克->斤
     */
    public static float kg2Jin(float g) {
        return 2 * g;
    }


    /**
     * kg->lb->st
     */
    public static String kg2St(float g) {
        float lb = kg2Lb(g);
        // Stone is the whole part of lb/14, and the remainder is rounded half up (mode 4) to one
        // decimal. For 70 kg, kg2Lb gives 154.4, so the result is "11:0.4".
        int st = (int) (lb / 14);
        float luo = lb % 14;
        BigDecimal luoBig = new BigDecimal(luo);
        luo = luoBig.setScale(1, 4).floatValue();
        return st + ":" + luo;
    }

    /**
     * Does the same split as kg2St but with the plain factor, so it skips kg2LbWsk's rounding to
     * even tenths.
     */
    public static String kg2Stver2(float g) {
        float lb = g * 2.2046225f;
        int st = (int) (lb / 14);
        float luo = lb % 14;
        BigDecimal luoBig = new BigDecimal(luo);
        luo = luoBig.setScale(1, 4).floatValue();
        return st + ":" + luo;
    }

    public static String lb2St(float lb) {
        int st = (int) (lb / 14);
        float luo = lb % 14;
        BigDecimal luoBig = new BigDecimal(luo);
        luo = luoBig.setScale(1, 4).floatValue();
        return st + ":" + luo;
    }

    public static float jin2Kg(float kg) {
        return 0.5f * kg;
    }

    /**
     * 千克->磅
     */
    public static float kg2LbWsk(float g) {
        // temp is the weight in tenths of a pound. Truncating it and then computing (i + 1) / 2 *
        // 2 lifts odd tenths to the next even one. For 1.1 kg, temp is 24.25, then 24, then 12,
        // giving 2.4 lb.
        float temp = (g * 10 * 11023) / 5000;
        int i = (int) temp;
        i = (i + 1) / 2;
        return (float) (i * 2) / (float) 10;
    }

    public static float kg2Lb(float kg) {
        return kg2LbWsk(kg);
    }

    /**
     * 磅->千克
     */
    public static float lb2Kg(float lb) {
        return 0.4535924f * lb;
    }


    public static float st2Lb(String st) {
        float fRet = 0.0f;
        String[] stArray = st.split(":");
        // Input without exactly one colon yields 0, and Integer.parseInt throws on a non-integer
        // stone part. "11:0.4" gives 154.4.
        if (stArray.length == 2) {
            fRet = Integer.parseInt(stArray[0]) * 14 + Float.parseFloat(stArray[1]);
        }
        return fRet;
    }

    public static float st2Kg(String st) {
        float fRet = 0.0f;
        String[] stArray = st.split(":");
        if (stArray.length == 2) {
            float lb = Integer.parseInt(stArray[0]) * 14 + Float.parseFloat(stArray[1]);
            fRet = lb2Kg(lb);
        }
        // The result is rounded half up to three decimals.
        return new BigDecimal(fRet).setScale(3, 4).floatValue();
    }

    public static WeightParserReturn parser(byte vhigh, byte vlower, byte property, boolean isCloud) {
        Weight_Digit digit;
        if (isCloud) {
            digit = BytesUtil.getCloudDigit(property);
        } else {
            digit = BytesUtil.getDigit(property);
        }
        WeightParserReturn ret = new WeightParserReturn();
        byte[] bytes = new byte[2];
        bytes[0] = vhigh;
        bytes[1] = vlower;
        float tmpscaleweight = 0.0f;
        int decimals = 0;
        // The bytesToInt value is scaled by the digit count. A raw 655 becomes 65.5 for ONE, 6.55
        // for TWO, and 655 for any other digit.
        if (digit == Weight_Digit.ONE) {
            decimals = 1;
            tmpscaleweight = BytesUtil.bytesToInt(bytes) / 10.0f;
        } else if (digit == Weight_Digit.TWO) {
            decimals = 2;
            tmpscaleweight = BytesUtil.bytesToInt(bytes) / 100.0f;
        } else {
            decimals = 0;
            tmpscaleweight = BytesUtil.bytesToInt(bytes);
        }
        // 控制小数精度 ---------------- start
        DecimalFormat df;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // A fixed '.' separator keeps the display string the same under any default locale.
        dfs.setDecimalSeparator('.');
        BigDecimal bigDecimal = new BigDecimal(tmpscaleweight);
        Weight_Unit unit = BytesUtil.getUnit(property);
        tmpscaleweight = bigDecimal.setScale(decimals, 4).floatValue();
        // 控制小数精度 ---------------- end

        if (unit == Weight_Unit.ST) {
            // For stone, the display string comes straight from the unsigned bytes, the high byte
            // then the low byte in tenths, so 11 and 4 give "11:0.4". handUnit parses this string
            // back through st2Kg.
            int high = vhigh & 0xff;
            float low = (float) (vlower & 0xff);
            ret.scaleWeight = high + ":" + low / 10;
        } else {
            if (decimals == 0) {
                ret.scaleWeight = "" + (int) tmpscaleweight;
            } else if (decimals == 1) {
                df = new DecimalFormat("#0.0", dfs);
                ret.scaleWeight = df.format(tmpscaleweight);
            } else if (decimals == 2) {
                df = new DecimalFormat("#0.00", dfs);
                ret.scaleWeight = df.format(tmpscaleweight);
            }
        }

        handUnit(ret, decimals, tmpscaleweight, unit);
        ret.kgWeight = new BigDecimal(ret.kgWeight).setScale(decimals, 4).doubleValue();
        return ret;
    }


    private static void handUnit(WeightParserReturn mWeightParserReturn, int decimals,
                                 float tmpscaleweight, Weight_Unit unit) {

        // Jin is halved, pounds go through lb2Kg, and stone parses the scaleWeight string. Any
        // other unit, null included, is taken as kilograms already.
        if (unit == Weight_Unit.JIN) {
            mWeightParserReturn.kgWeight = WeightUnitUtil.jin2Kg(tmpscaleweight);
        } else if (unit == Weight_Unit.LB) {
            mWeightParserReturn.kgWeight = WeightUnitUtil.lb2Kg(tmpscaleweight);
        } else if (unit == Weight_Unit.ST) {
            mWeightParserReturn.kgWeight = WeightUnitUtil.st2Kg(mWeightParserReturn.scaleWeight);
        } else {
            mWeightParserReturn.kgWeight = tmpscaleweight;
        }
    }

}
