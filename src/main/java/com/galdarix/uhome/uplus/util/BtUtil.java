/*
 * Helpers for third-party Bluetooth health devices: a two-way lookup between three product
 * third-party ids and their type ids, a grading of blood pressure readings, and formatting of
 * record dates and times for display. All methods are static and keep no state; getRecordDate
 * alone reads the current date and string resources through the given Context.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BtUtil {
	public static final String EXTRA_THIRD_SDK_ID = "third_sdk_id";////获取第三方sdkType
	public static final String EXTRA_SUBSCRIBE_RESULT = "subscribe_result";//获取发现设备列表结果
	public static final String EXTRA_BIND_DEVICE_THIRD_ID = "bind_device_third_id";//添加第三方设备参数
	public static final String EXTRA_FOUND_DEVICE_LIST= "btList";//发现设备列表参数
	public static final int AUTO_SCAN_TIME = 5;
	public static final int SEARCH_TIME = 15;
	
	/**
	 * Matching ignores case; a null, empty or unknown id returns the empty string.
	 */
	public static String thirdIdToTypeId(String productThirdId){
		String typeId = "";
		if ("0003-WNKLU9IX8B".equalsIgnoreCase(productThirdId)) {
			typeId = "110872441850c110150100000000000000000000000000000000000000000000";//搜索国奥血压仪
		} else if ("0002-EHO4TPPAJ3".equalsIgnoreCase(productThirdId)) {
			typeId = "110051c614700510150200000000000000000000000000000000000000000000";//搜索度为健血压仪
		} else if("0001-BDQ8B9OAGA".equalsIgnoreCase(productThirdId)){
			typeId = "110C20071422071C150100000000000000000000000000000000000000000000";//搜索andbe体脂秤
		} 
		return typeId;
	}
	
	/**
	 * This is the inverse of thirdIdToTypeId over the same three pairs, so each pair must stay
	 * identical in both methods for a round trip to hold.
	 */
	public static String typeIdToThirdId(String typeId){
		String prodctThirdId = "";
		if ("110872441850c110150100000000000000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
			prodctThirdId = "0003-WNKLU9IX8B";//国奥血压仪
		} else if ("110051c614700510150200000000000000000000000000000000000000000000".equalsIgnoreCase(typeId)) {
			prodctThirdId = "0002-EHO4TPPAJ3";//度为健血压仪
		} else if("110C20071422071C150100000000000000000000000000000000000000000000".equalsIgnoreCase(typeId)){
			prodctThirdId = "0001-BDQ8B9OAGA";//andbe体脂秤
		}
		return prodctThirdId;
	}
	
	/**
	 * 返回为0,1,2,3，表示四个级别，取收缩压和舒张压中较高的级别
	 */
	public static int splitBlood(float systolic, float diastolic){
		int type1, type2, finalType;
		if (systolic < 140f) {//收缩压：小于140为0，140到160（不含160）为1，160到180（不含180）为2，大于等于180为3
			type1 = 0;
		} else if (systolic < 160f) {
			type1 = 1;
		} else if (systolic < 180f) {
			type1 = 2;
		} else {
			type1 = 3;
		}
		if (diastolic < 90f) {//舒张压：小于90为0，90到100（不含100）为1，100到110（不含110）为2，大于等于110为3
			type2 = 0;
		} else if (diastolic < 100f) {
			type2 = 1;
		} else if (diastolic < 110f) {
			type2 = 2;
		} else {
			type2 = 3;
		}
		// The higher grade wins: systolic 150 gives 1 and diastolic 105 gives 2, so the result is
		// 2.
		finalType = type1 >= type2 ? type1 : type2;
		return finalType;
	}
	
	/**
	 * Expects yyyy-MM-dd and compares each part as a string with today's date, so parts need the
	 * same zero padding as the SimpleDateFormat output to match; a null or empty date gives the
	 * empty string.
	 */
	public static String getRecordDate(final Context mContext, final String date){
		String datestr = "";
		if (TextUtils.isEmpty(date)) {
			return datestr;
		} else {
			SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
			String nowDate = mSdf.format(new Date());
			String[] nowDates = nowDate.split("-");
			String[] dates = date.split("-");
			// Input that does not split into exactly three parts is returned with dashes turned
			// into dots.
			if (nowDates.length!=3 || dates.length!=3) {
				return date.replace("-", ".");
			}
			if (!nowDates[0].equals(dates[0])) {//不是同一年的都返回年月日
				return date.replace("-", ".");
			} else if (!nowDates[1].equals(dates[1])) {//同一年，不同月的都返回月日
				return dates[1]+"."+dates[2];
			} else if (nowDates[2].equals(dates[2])) {//本年本月本日的返回今天
				return mContext.getString(R.string.third_tonometer_today);
			} else {
				int day = Integer.parseInt(dates[2]);
				int nowDay = Integer.parseInt(nowDates[2]);
				// Only a one-day gap inside the same month gives yesterday; the last day of the
				// previous month goes to the different-month branch and shows as month.day.
				if ((nowDay-day) == 1) {//本年本月，日差为1，返回昨天
					return mContext.getString(R.string.third_tonometer_yestoday);
				} else {//返回年月日
					return date.replace("-", ".");
				}
			}
		}
	}
	
	public static String getRecordTime(final String date){
		String datestr = "";
		if (TextUtils.isEmpty(date)) {
			return datestr;
		} else {
			// Drops everything from the last colon, so 08:30:15 becomes 08:30; a non-empty string
			// with no colon makes substring throw.
			return date.substring(0, date.lastIndexOf(":"));
		}
	}
}
