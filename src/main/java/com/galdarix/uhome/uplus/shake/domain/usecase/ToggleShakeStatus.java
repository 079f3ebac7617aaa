/*
 * Saves the shake on/off flag through the data source. When that Observable completes, it starts
 * or stops the shared ShakeSensorEventListener to match, so the stored flag and the sensor
 * registration change together.
 */
package com.galdarix.uhome.uplus.shake.domain.usecase;

import android.content.Context;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.Void;
import com.galdarix.uhome.uplus.shake.data.ShakeDataSource;
import com.galdarix.uhome.uplus.shake.domain.listener.ShakeSensorEventListener;

import io.reactivex.Observable;

public class ToggleShakeStatus extends RxUseCase<Boolean,Void> {
    private ShakeDataSource dataSource;
    private Context ctx;
    private ShakeSensorEventListener listener ;

    public ToggleShakeStatus(Context ctx, ShakeDataSource dataSource) {
        this.ctx = ctx;
        this.dataSource = dataSource;
        // getInstance keeps only the first context it ever receives, so ctx is used here only if
        // no listener exists yet.
        listener=ShakeSensorEventListener.getInstance(ctx);
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Boolean isOpen) {
        // doOnComplete runs after the save completes, and only for a subscriber, which
        // ShakeSettingPresenter.changeShakeEnable supplies.
        return dataSource.toggleShakeStatus(isOpen)
                .doOnComplete(()-> {
                    //如果摇一摇打开 还需注册监听 等回馈
                    if (isOpen) {
                        listener.startListner();
                    } else {
                        listener.stopListner();
                    }
                });
    }
}
