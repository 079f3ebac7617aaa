package com.galdarix.uhome.uplus.device.presentation.bluetooth.utils;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.domain.model.WeightParserReturn;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.UserInfo;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.WeightEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns scale readings into weight records and rates them. Body values come from the weight, the
 * impedance and the user's height, age and sex with published bioimpedance equations: fat-free
 * mass after Kyle (2001, without reactance), skeletal muscle after Janssen (2000), body water as
 * 73% of the fat-free mass. Levels count from 1 (getWeightLevel from 0), in the order of the
 * StandardSet arrays.
 */
public class WeighDataParser {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static WeighDataParser instance;

    /**
     * Level labels (string ids) and badge colours (color ids), lowest level first.
     */
    public enum StandardSet {
        BMI(new int[]{R.string.fat_scale_level_thin, R.string.fat_scale_level_standard,
                R.string.fat_scale_level_overweight, R.string.fat_scale_level_obese},
                new int[]{R.color.light_blue, R.color.light_green, R.color.warining_orange, R.color.light_red}),
        WEIGHT(new int[]{R.string.fat_scale_level_thin, R.string.fat_scale_level_standard,
                R.string.fat_scale_level_overweight, R.string.fat_scale_level_obese},
                new int[]{R.color.light_blue, R.color.light_green, R.color.warining_orange, R.color.light_red}),
        AXUNGE(new int[]{R.string.fat_scale_level_low, R.string.fat_scale_level_standard,
                R.string.fat_scale_level_high, R.string.fat_scale_level_very_high},
                new int[]{R.color.light_blue, R.color.light_green, R.color.warining_orange, R.color.light_red}),
        WATER(new int[]{R.string.fat_scale_level_low, R.string.fat_scale_level_standard, R.string.fat_scale_level_high},
                new int[]{R.color.warining_orange, R.color.light_green, R.color.light_blue}),
        MUSCLE(new int[]{R.string.fat_scale_level_low, R.string.fat_scale_level_standard, R.string.fat_scale_level_high},
                new int[]{R.color.warining_orange, R.color.light_green, R.color.light_blue});

        private final int[] standards;
        private final int[] color;

        StandardSet(int[] standards, int[] color) {
            this.standards = standards;
            this.color = color;
        }

        public int[] getStandards() {
            return standards;
        }

        public int[] getColor() {
            return color;
        }
    }

    private WeighDataParser() {
    }

    public static synchronized WeighDataParser create(Context context) {
        if (instance == null) {
            instance = new WeighDataParser();
        }
        return instance;
    }

    private static String now(Date date) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date == null ? new Date() : date);
    }

    /**
     * A weight a scale advertised: the raw two-byte weight read with its property byte (unit and
     * decimals), kept in kg.
     */
    public WeightEntity csWeightRoleDataInfo(float weight, String scaleWeight, byte scaleProperty) {
        int raw = (int) weight;
        WeightParserReturn ret = WeightUnitUtil.parser((byte) (raw >> 8), (byte) raw, scaleProperty, false);
        WeightEntity entity = new WeightEntity();
        entity.setWeight((float) ret.kgWeight);
        entity.setWeightTime(now(null));
        return entity;
    }

    /**
     * A reading of a connected scale: its weight and impedance, dated when the scale weighed.
     */
    public static WeightEntity csFatRoleDataInfo(FatScale fatScale) {
        WeightEntity entity = new WeightEntity();
        entity.setWeight(fatScale.getWeight());
        entity.setR1(fatScale.getR1());
        entity.setMac(fatScale.getBtMac());
        entity.setWeightTime(now(fatScale.getWeighingDate()));
        return entity;
    }

    /**
     * Fills BMI (needs the height) and fat, water and muscle (need height, age, sex and an
     * impedance); values that can't be worked out stay 0.
     */
    public void fillFatWithSmoothImpedance(WeightEntity entity, UserInfo userInfo) {
        float weight = entity.getWeight();
        int height = userInfo.getHeight();
        if (weight <= 0 || height <= 0) {
            return;
        }
        float meter = height / 100f;
        entity.setBmi(weight / (meter * meter));
        int r = entity.getR1();
        if (r <= 0 || userInfo.getAge() <= 0 || userInfo.getSex() == null) {
            return;
        }
        int male = isMale(userInfo) ? 1 : 0;
        float index = height * height / (float) r;
        float fatFree = -4.104f + 0.518f * index + 0.231f * weight + 4.229f * male;
        fatFree = Math.max(0, Math.min(weight, fatFree));
        float muscle = 0.401f * index + 3.825f * male - 0.071f * userInfo.getAge() + 5.102f;
        entity.setAxunge((weight - fatFree) / weight * 100);
        entity.setWater(0.73f * fatFree / weight * 100);
        entity.setMuscle(Math.max(0, Math.min(weight, muscle)) / weight * 100);
    }

    private static boolean isMale(UserInfo userInfo) {
        return "男".equals(userInfo.getSex());
    }

    private static int level(float value, float... bounds) {
        int level = 1;
        for (float bound : bounds) {
            if (value >= bound) {
                level++;
            }
        }
        return level;
    }

    /** 1 under 18.5, 2 under 24, 3 under 28, 4 from 28. */
    public static int getBmiLevel(WeightEntity entity) {
        return level(entity.getBmi(), 18.5f, 24f, 28f);
    }

    /** Fat %: men 1 under 10, 2 under 20, 3 under 25, else 4; women 20, 30, 35. */
    public static int getAxungeLevel(UserInfo userInfo, WeightEntity entity) {
        return isMale(userInfo) ? level(entity.getAxunge(), 10f, 20f, 25f) : level(entity.getAxunge(), 20f, 30f, 35f);
    }

    /** Water %: men 1 under 55, 2 under 65, else 3; women 45, 60. */
    public static int getWaterLevel(UserInfo userInfo, WeightEntity entity) {
        return isMale(userInfo) ? level(entity.getWater(), 55f, 65f) : level(entity.getWater(), 45f, 60f);
    }

    /** Skeletal muscle %: men 1 under 33, 2 under 39, else 3; women 24, 30. */
    public static int getMuscleLevel(UserInfo userInfo, WeightEntity entity) {
        return isMale(userInfo) ? level(entity.getMuscle(), 33f, 39f) : level(entity.getMuscle(), 24f, 30f);
    }

    /**
     * From 0: 0 under 90% of the standard weight, 1 up to 110%, 2 up to 120%, 3 above; 1 when
     * there is no standard weight.
     */
    public static int getWeightLevel(UserInfo userInfo, WeightEntity entity) {
        float standard = getStandardWeight(userInfo);
        if (standard <= 0) {
            return 1;
        }
        float ratio = entity.getWeight() / standard;
        return ratio < 0.9f ? 0 : ratio <= 1.1f ? 1 : ratio <= 1.2f ? 2 : 3;
    }

    /**
     * Standard weight in kg from the height: (cm - 80) x 0.7 for men, (cm - 70) x 0.6 for women;
     * negative when there is no height.
     */
    public static float getStandardWeight(UserInfo userInfo) {
        int height = userInfo.getHeight();
        return isMale(userInfo) ? (height - 80) * 0.7f : (height - 70) * 0.6f;
    }
}
