/*
 * Loads the user's stored birthday, sets the view's picker ranges and initial date, and saves a
 * newly picked date. start() reads today's date, then fetches the user through a use case whose
 * callback feeds handleUser; that converts the user and drives refreshUser, which sends the ranges
 * first and the date afterwards. modifyBirthday writes the picked date into the same converted
 * user object and saves it, closing the page on success. The converted user is shared state, so
 * modifyBirthday relies on the fetch having completed.
 */
package com.galdarix.uhome.uplus.user.presentation.userbirthday;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.UserUtils;
import com.galdarix.uhome.uplus.user.domain.GetUUserInfo;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.user.center.model.HaierStandardUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserBirthdayPresenter implements UserBirthdayContract.Presenter {

    private UserBirthdayContract.View view;
    private HaierStandardUserInfo userInfo;

    /**
     * Set when no birthday is stored, so the view is shown today's date.
     */
    private boolean mIsTodayMax = false;

    /**
     * Today's year, month (1 to 12) and day, taken in start(); these are the upper limit of all
     * ranges.
     */
    private int yearMAX, monthMAX, dayMAX;
    private int yearInit, monthInit, dayInit;

    public UserBirthdayPresenter(UserBirthdayContract.View view) {
        this.view=view;
        // Hands itself to the view so that the view's listeners can reach this presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Calendar calendar = Calendar.getInstance();
        yearMAX = calendar.get(Calendar.YEAR);
        monthMAX = calendar.get(Calendar.MONTH)+1;
        dayMAX = calendar.get(Calendar.DATE);

        GetUUserInfo getUUserInfo = UserInjection.provideGetUUserInfo();
        GetUUserInfo.RequestValues requestValues = new GetUUserInfo.RequestValues(new GetUUserInfo.OnGetUserResult() {
            @Override
            public void onResult(User user) {
                handleUser(user);
            }
        });
        getUUserInfo.executeUseCase(requestValues);
    }

    void handleUser(User user) {
        // The converted object is kept because modifyBirthday later updates and saves this same
        // object.
        userInfo = UserUtils.resetHaierUser(user);
        try {
            refreshUser(userInfo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void refreshUser(HaierStandardUserInfo userInfo) throws ParseException {
        String birthday = userInfo.getBirthday();
        if(TextUtils.isEmpty(birthday))  {
            mIsTodayMax = true;
            // no birthday yet: limit the pickers as for today's date
            yearInit = yearMAX;
            monthInit = monthMAX;
            dayInit = dayMAX;
        } else {
            Calendar calendar = Calendar.getInstance();
            // The stored text is read in yyyy-MM-dd form; Calendar keeps months from 0, hence the
            // +1 below.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            yearInit = calendar.get(Calendar.YEAR);
            monthInit = calendar.get(Calendar.MONTH)+1;
            dayInit = calendar.get(Calendar.DATE);
        }
        // Years run from 1900 to the current year. The month and day bounds are computed from the
        // initial date before showBirthday sets the values, so the values fit the bounds.
        view.refreshYearRange(1900, yearMAX);
        resetRange(yearInit, monthInit, dayInit);

        if (mIsTodayMax) {
            view.showBirthday(yearMAX, monthMAX, dayMAX);
        } else {
            view.showBirthday(yearInit, monthInit, dayInit);
        }
    }


    @Override
    public void cancelRequest() {
    }

    @Override
    public void resetRange(int yyyy, int mm, int dd) {
        view.refreshMonthDayRange(yyyy, mm, dd);
    }

    @Override
    public void modifyBirthday(int yyyy, int mm, int dd) {
        Calendar time = Calendar.getInstance();
        // Starts from the current moment and overwrites year, month and day; the time of day stays
        // but is dropped by the yyyy-MM-dd format.
        time.set(Calendar.YEAR,yyyy);
        // Calendar months start at 0, so picker month 5 is stored as 4.
        time.set(Calendar.MONTH,mm-1);
        time.set(Calendar.DATE,dd);
        Date birthday=time.getTime();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String birthdayString = sdf.format(birthday);
        userInfo.setBirthday(birthdayString);

        // The save result is delivered on the main thread because handleSaveResult touches the
        // view.
        UserInjection.provideModifyUUserInfo().executeUseCase(userInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

            @Override
            public void accept(Boolean aBoolean) throws Exception {
                handleSaveResult(aBoolean);
            }
        });
    }

    private void handleSaveResult(Boolean aBoolean) {
        // true closes the page; false keeps it open and shows a failure message.
        if (aBoolean) {
            view.finishPage();
        } else {
            view.showOperationFailError();
        }
    }
}
