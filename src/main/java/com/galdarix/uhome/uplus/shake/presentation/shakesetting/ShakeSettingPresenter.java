/*
 * Sits between the shake settings screen and the four use cases. It caches the shake flag and the
 * wait time so that the picker opens on the current value. The constructor registers itself with
 * the view and builds the picker range. start must run before editVoiceWaitTime so that waitTime
 * holds the stored text.
 */
package com.galdarix.uhome.uplus.shake.presentation.shakesetting;

import android.content.Context;

import com.galdarix.uhome.uplus.shake.domain.usecase.GetShakeStatus;
import com.galdarix.uhome.uplus.shake.domain.usecase.GetVoiceWaitTime;
import com.galdarix.uhome.uplus.shake.domain.usecase.SetVoiceWaitTime;
import com.galdarix.uhome.uplus.shake.domain.usecase.ToggleShakeStatus;

public class ShakeSettingPresenter implements ShakeSettingContract.Presenter{
    /**
     * Matches the repository default of enabled until start reads the stored flag.
     */
    private boolean isShakeEnable=true;
    private String waitTime="";

    private int timeStart=5;
    private int timeEnd=60;
    /**
     * Built once in the constructor and passed to the view each time the picker opens.
     */
    private String[] timeRange;

    private Context mContext;
    private ShakeSettingContract.View view;
    private ToggleShakeStatus toggleShakeStatusUseCase;
    private GetShakeStatus shakeStatusUseCase;
    private SetVoiceWaitTime setVoiceWaitTimeUseCase;
    private GetVoiceWaitTime getVoiceWaitTimeUseCase;

    public ShakeSettingPresenter(Context context, ShakeSettingContract.View view,
            ToggleShakeStatus toggleShakeStatusUseCase,
            GetShakeStatus shakeStatusUseCase, SetVoiceWaitTime setVoiceWaitTimeUseCase,
            GetVoiceWaitTime getVoiceWaitTimeUseCase) {
        this.mContext = context;
        this.view = view;
        this.toggleShakeStatusUseCase = toggleShakeStatusUseCase;
        this.shakeStatusUseCase=shakeStatusUseCase;
        this.setVoiceWaitTimeUseCase=setVoiceWaitTimeUseCase;
        this.getVoiceWaitTimeUseCase=getVoiceWaitTimeUseCase;
        this.view.setPresenter(this);
        initTimeRange();
    }

    @Override
    public void changeShakeEnable(boolean isEnable) {
        this.isShakeEnable = isEnable;
        // The subscription is what lets ToggleShakeStatus's doOnComplete start or stop the sensor
        // listener.
        toggleShakeStatusUseCase.executeUseCase(isEnable).subscribe();
    }

    @Override
    public void editVoiceWaitTime() {
        // While shake is off, the wait time picker is not shown.
        if(isShakeEnable) {
            view.showEditVoiceWaitTime(waitTime,timeRange);
        }
    }

    @Override
    public void saveVoiceWaitTime(String waitTime) {
        this.waitTime=waitTime;
        setVoiceWaitTimeUseCase.executeUseCase(waitTime);
        // The view gets the new text at once, without reading it back from storage.
        view.setVoiceWaitTime(waitTime);
    }

    @Override
    public void goBack() {
        view.jumpSettingPage();
    }

    @Override
    public void start() {
        // Both reads block the calling thread until the first value arrives. When called from
        // onResume, that is the main thread.
        isShakeEnable=shakeStatusUseCase.executeUseCase().blockingFirst();
        waitTime=getVoiceWaitTimeUseCase.executeUseCase().blockingFirst();
        view.setShakeEnable(isShakeEnable);
        view.setVoiceWaitTime(waitTime);
    }

    //等待语音指令时间范围(5秒-60秒)
    private void initTimeRange(){
        // timeEnd - timeStart + 1 gives 56 entries, from 5秒 at index 0 to 60秒 at index 55, and the
        // loop's <= bound fills every slot.
        timeRange =new String[timeEnd-timeStart+1];
        for(int i=0;i<=timeEnd-timeStart;i++){
            timeRange[i]=(timeStart+i)+"秒";
        }
    }
}
