/*
 * Drives the welcome screen. start logs an analytics event, shows the default page and requests
 * the advert list on an IO thread with a one-second timeout, observing on the main thread. When
 * the request completes, it waits out the rest of DEF_IMG_DISP_TIME, then shows the first advert
 * and counts down its wait time, refreshing the skip text each second; on error it waits out the
 * rest of ADVERT1_IMG_DISP_TIME and leaves. Leaving, whether by countdown, skip or error, opens
 * the home or guide page only while the view is in the foreground, then finishes the page.
 */
package com.galdarix.uhome.uplus.cms.presentation.welcome.presentation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.cms.domain.model.Advertisement;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetAdvertisementList;
import com.galdarix.uhome.uplus.cms.domain.usecase.IsShowGuide;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WelcomePresenter implements WelcomeContract.Presenter {

    private static final String TAG = WelcomePresenter.class.getSimpleName();

    private static final String HAS_DEVICE = "has_device";

    private MyCountDownTimer downTimer;

    /**
     * 默认加载时间
     */
    private static final long DEF_IMG_DISP_TIME = 1000;
    /**
     * 广告页1加载时间
     */
    private static final long ADVERT1_IMG_DISP_TIME = 2000;
    /**
     * 广告页1、2切换间隔时间
     */
    private static final long IMG_INTERVAL_TIME = 1000;
    /**
     * 广告页2加载时间
     */
    private static final long ADVERT2_IMG_DISP_TIME = 3000;

    /**
     * Event id sent to Analytics.onEvent on every start.
     */
    private static final String ENTER_APP = "1001000000";
    /**
     * Advert type for which seeAds opens the details page; other types ignore the tap.
     */
    private static final String JUMP_TYPE = "1";

    /**
     * Countdown length in milliseconds, converted from the advert's wait time in seconds.
     */
    private long waitTime; // 广告页面等待加载的时间
    private List<Advertisement> advertList = new ArrayList<>();

    private Context context;
    private WelcomeContract.View view;
    private GetAdvertisementList advertUseCase;
    private IsShowGuide isShowGuideUseCase;
    /**
     * Stays null until showAdvert1 shows an advert, so seeAds does nothing before then.
     */
    private Advertisement currentAdvert;

    public WelcomePresenter(Context context, WelcomeContract.View view, GetAdvertisementList getAdvertisementList,
                            IsShowGuide isShowGuide) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.advertUseCase = getAdvertisementList;
        this.isShowGuideUseCase = isShowGuide;
        this.downTimer = new MyCountDownTimer();
        view.setPresenter(this);

        //检查手机root环境
        if (!isSuChecked() && isSuEnable()) {
            view.showCheckEnvMessage();
            setSuChecked(true);
        }
    }

    @Override
    public void start() {
        Analytics.onEvent(context, ENTER_APP);
        view.showDefaultWelcomePage();

        getAdvertList();
    }

    private void getAdvertList() {
        // Taken before subscribing so the request time can be subtracted from the display delays
        // below.
        final long startTime = System.currentTimeMillis();
        final String channel = getChannel();
        advertUseCase.executeUseCase(new GetAdvertisementList.RequestValues("tengxun", channel))
                .timeout(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(advertisementList -> {
                            // onNext
                            advertList.addAll(advertisementList);

                        }, throwable -> {
                            // onError
                            final long endTime = System.currentTimeMillis();
                            long interval = endTime - startTime;

                            Handler hander = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    showAdsFinished();
                                }

                            };
                            // For example, a failure after 400 ms leaves 1600 ms later; Handler
                            // treats a negative delay as zero.
                            hander.sendEmptyMessageDelayed(0, ADVERT1_IMG_DISP_TIME - interval);

                        }
                        , () -> {
                            // onCompleted
                            final long endTime = System.currentTimeMillis();
                            long interval = endTime - startTime;

                            Handler hander = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    showAdvert1();
                                }

                            };
                            // For example, completion after 300 ms shows the advert 700 ms later,
                            // keeping the default page up for about DEF_IMG_DISP_TIME.
                            hander.sendEmptyMessageDelayed(0, DEF_IMG_DISP_TIME - interval);

                        }

                );
    }

    @Override
    public void skipWelcomePage() {
        showAdsFinished();
    }

    @Override
    public void seeAds() {
        //1.跳首页, 2.跳广告
        if (currentAdvert != null && !TextUtils.isEmpty(currentAdvert.getDetailsUrl())
                && JUMP_TYPE.equals(currentAdvert.getType())) {
            // The home page is opened before the advert page, then the welcome page closes.
            view.jumpToHomePage();
            view.jumpToAdsPage(currentAdvert.getDetailsUrl());
            view.finishCurrentPage();
        }
    }

    private void startCountDownTimer() {
        // destroy nulls the timer, so it is recreated here.
        if (downTimer == null) {
            downTimer = new MyCountDownTimer();
        }
        // An interval of 1000 gives one onTick per second, with no start delay.
        downTimer.reset(waitTime, 1000, 0);
        downTimer.start();
    }

    @Override
    public void destroy() {
        if (downTimer != null) {
            downTimer.stop();
            downTimer = null;
        }
    }

    private void showAdvert1() {
        // Only the first advert is used; with no entry the welcome page is left directly.
        if (advertList.isEmpty()) {
            showAdsFinished();
            return;
        }
        Advertisement advert = advertList.get(0);
        view.showAdsImage(advert.getPictureUrl());
        this.currentAdvert = advert;

        view.showSkipText(advert.getIsJump());
        String time = advert.getWaitTime();
        // The wait time is in whole seconds, so "5" gives 5000; text that parseInt rejects throws
        // NumberFormatException here.
        waitTime = Integer.parseInt(time) * 1000;
        startCountDownTimer();

    }

    private void showAdsFinished() {
        //不在前台时不进行跳转
        if (!view.isForeground()) {
            return;
        }

        enterUplus();
    }

    private void enterUplus() {
        // blockingFirst waits on the calling thread for the first value.
        boolean isShowGuide = isShowGuideUseCase.executeUseCase()
                .blockingFirst();
        boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingFirst();
        // A logged-in user, or one for whom isShowGuide is true, goes home; anyone else goes to
        // the guide page.
        if (isLogin) {
            view.jumpToHomePage();
        } else if (isShowGuide) {
            view.jumpToHomePage();
        } else {
            view.jumpToGuidePage();
        }

        // 结束当前page
        view.finishCurrentPage();
    }

    //------------------ private methods ---------------------------

    private String getChannel() {
        // Returned unchanged if the package lookup fails.
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            channel = appInfo.metaData.getString("U_ANALYTICS_CHANNEL");
            if (channel == null) {
                // Bundle.getString returns null for an int value, so a numeric channel 123 becomes
                // "123", and a missing key gives "0".
                channel = String.valueOf(appInfo.metaData.getInt("U_ANALYTICS_CHANNEL"));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    private boolean hasDevice() {
        return UpPreference.getInstance("MAIN").getBoolean(HAS_DEVICE, false);
    }

    /**
     * 检查常见路径下是否存在su
     *
     * @return
     */
    private boolean isSuEnable() {
        boolean bResult = true;
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            // The result is true as soon as one path holds su and false if none does; an exception
            // also gives false.
            for (String path : paths) {
                File file = new File(path + "su");
                if (file != null && file.exists()) {
                    Log.i(TAG, "find su in : " + path);
                    bResult = true;
                    break;
                }
                bResult = false;
            }
        } catch (Exception e) {
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }

    private boolean isSuChecked() {
        String key = "is_su_checked";
        return UpPreference.getInstance("MAIN").getBoolean(key, false);
    }

    private void setSuChecked(boolean isChecked) {
        String key = "is_su_checked";
        UpPreference.getInstance("MAIN").putBoolean(key, isChecked);
    }

    /**
     * 倒计时
     *
     */
    private class MyCountDownTimer extends CountDownTimer {

        @Override
        public void onTick(long millisUntilFinished) {

            // The cast applies before the division, and integer division truncates, so 2999 ms
            // shows 2.
            int remineTime = (int) millisUntilFinished / 1000;

            String text = String.format(context.getString(R.string.welcome_skip), remineTime);
            SpannableStringBuilder span = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.mid_red));
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
            // Colours the first character of the formatted text mid_red and the rest white.
            span.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(whiteSpan, 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.updateCountDownText(span);
        }

        @Override
        public void onFinish() {
            // Reaching zero leaves through the same foreground check as skipping.
            showAdsFinished();
        }
    }
}
