/*
 * Tells whether a yyyy-MM-dd string names today, formatting the current date in the default time
 * zone.
 */
package com.galdarix.uhome.uplus.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IsSameDayUtils {

    /**
     * @Description: 判断上次弹窗时间是否为当天
     * @param date 格式化的date  yyyy-MM-dd
     * @return 是否为当天
     */
    public static boolean isSameDay(String date) {
        if (null == date)
            return false;
        Date date1 = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(date1);
        // Dashes are stripped from both sides before comparing, so an undashed yyyyMMdd input also
        // matches.
        nowDate = nowDate.replaceAll("-", "");
        date = date.replaceAll("-", "");
        return nowDate.equals(date);
    }
}
