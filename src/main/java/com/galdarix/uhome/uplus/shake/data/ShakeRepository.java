/*
 * Keeps the shake settings in the "MAIN" UpPreference store under the keys "shake_switch" and
 * "shake_wait_time". Each write happens at call time. Every method returns Observable.just of
 * either a new Void or the value just read, so subscribers get one item and then completion.
 */
package com.galdarix.uhome.uplus.shake.data;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

public class ShakeRepository implements ShakeDataSource {
    public static ShakeDataSource getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * Built when getInstance first touches SingletonHolder, so no instance exists until it is
         * asked for.
         */
        static ShakeRepository instance = new ShakeRepository();
    }

    @Override
    public Observable<Void> toggleShakeStatus(boolean isOpen) {
        UpPreference.getInstance("MAIN").putBoolean("shake_switch", isOpen);
        return Observable.just(new Void());
    }

    @Override
    public Observable<Boolean> getShakeStatus() {
        // Defaults to true when nothing has been saved, so shake counts as enabled until the user
        // turns it off.
        boolean flag = UpPreference.getInstance("MAIN").getBoolean("shake_switch", true);
        return Observable.just(flag);
    }

    @Override
    public Observable<Void> setVoiceWaitTime(String waitTime) {
        UpPreference.getInstance("MAIN").putString("shake_wait_time", waitTime);
        return Observable.just(new Void());
    }

    @Override
    public Observable<String> getVoiceWaitTime() {
        // The default uses the same number-plus-秒 text that ShakeSettingPresenter builds for its
        // picker, so it matches an entry there (30 lies within 5 to 60).
        String time = UpPreference.getInstance("MAIN").getString("shake_wait_time", "30秒");
        return Observable.just(time);
    }
}
