/*
 * Decides whether the current clock time falls inside the user's do-not-disturb window, read from
 * the data source's current settings. Times are split into hour, minute and second strings held in
 * instance fields. judgeTime rewrites the hour entries so that a window crossing midnight becomes
 * one continuous range, and the caller then compares hours and minutes only. Because the fields
 * are shared, the three splits must happen before judgeTime is called.
 */
package com.galdarix.uhome.uplus.user.domain;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IsInNoDisturb extends RxUseCase<Void, Boolean> {

    private UserDataSource dataSource;

    public IsInNoDisturb(UserDataSource dataSource) {
        this.dataSource = dataSource;
    }

    private String[] nowTime;
    private String[] startTime;
    private String[] endTime;

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void aVoid) {
        // blockingFirst waits for the first settings value on the thread that builds the
        // observable.
        UserNoDisturb noDisturb = dataSource.getCurrentUserNoDisturb().blockingFirst();
        boolean isInNoDisturb = false;
        // A status of 0 yields false without reading the times.
        if (noDisturb.getStatus() == 0) {
            isInNoDisturb = false;
        } else {
            //当前日期时间
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            nowTime = df.format(new Date()).split(":");
            startTime = noDisturb.getStartTime().split(":");
            endTime = noDisturb.getEndTime().split(":");
            judgeTime();
            // Worked example: start 22:00, end 06:30, now 01:15. judgeTime makes the end hour 30
            // and the now hour 25. 25 is neither above 30 nor below 22 and matches neither
            // boundary hour, so the result is true. Seconds are never compared.
            if (Integer.parseInt(nowTime[0]) > Integer.parseInt(endTime[0]) ||
                    Integer.parseInt(nowTime[0]) < Integer.parseInt(startTime[0])) {
                isInNoDisturb = false;
            } else {
                if (Integer.parseInt(nowTime[0]) == Integer.parseInt(endTime[0])) {
                    if (Integer.parseInt(nowTime[1]) > Integer.parseInt(endTime[1])) {
                        isInNoDisturb = false;
                    } else {
                        isInNoDisturb = true;
                    }
                } else if (Integer.parseInt(nowTime[0]) == Integer.parseInt(startTime[0])) {
                    if (Integer.parseInt(nowTime[1]) < Integer.parseInt(startTime[1])) {
                        isInNoDisturb = false;
                    } else {
                        isInNoDisturb = true;
                    }
                } else {
                    isInNoDisturb = true;
                }
            }
        }
        return Observable.just(isInNoDisturb);
    }

    /**
     * Moves the end hour 24 ahead when the end precedes the start (compared by hour, then minute),
     * and moves the current hour 24 ahead when now precedes the start. For start 22:30, end 06:00
     * and now 22:10, the end hour becomes 30 and the now hour becomes 46, and 46 > 30 gives false.
     */
    private void judgeTime() {
        if (Integer.parseInt(startTime[0]) > Integer.parseInt(endTime[0])) {
            int endhour = Integer.parseInt(endTime[0]) + 24;
            endTime[0] = endhour + "";
        } else if (Integer.parseInt(startTime[0]) == Integer.parseInt(endTime[0])) {
            if (Integer.parseInt(startTime[1]) > Integer.parseInt(endTime[1])) {
                int endhour = Integer.parseInt(endTime[0]) + 24;
                endTime[0] = endhour + "";
            }
        }

        if (Integer.parseInt(nowTime[0]) < Integer.parseInt(startTime[0])) {
            int nowHour = Integer.parseInt(nowTime[0]) + 24;
            nowTime[0] = nowHour + "";
        } else if (Integer.parseInt(nowTime[0]) == Integer.parseInt(startTime[0])) {
            if (Integer.parseInt(nowTime[1]) < Integer.parseInt(startTime[1])) {
                int nowhour = Integer.parseInt(nowTime[0]) + 24;
                nowTime[0] = nowhour + "";
            }
        }
    }
}
