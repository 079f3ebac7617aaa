/*
 * Static factories build each shake use case around the data source that
 * ShakeRepository.getInstance() returns. Only ToggleShakeStatus also needs a Context.
 */
package com.galdarix.uhome.uplus.shake;

import android.content.Context;

import com.galdarix.uhome.uplus.shake.data.ShakeDataSource;
import com.galdarix.uhome.uplus.shake.data.ShakeRepository;
import com.galdarix.uhome.uplus.shake.domain.usecase.GetShakeStatus;
import com.galdarix.uhome.uplus.shake.domain.usecase.GetVoiceWaitTime;
import com.galdarix.uhome.uplus.shake.domain.usecase.SetVoiceWaitTime;
import com.galdarix.uhome.uplus.shake.domain.usecase.ToggleShakeStatus;

public class ShakeInjection {

    public static ShakeDataSource provideDataSource() {
        // Every provider below calls this, so changing the source here changes it for all four use
        // cases.
        return ShakeRepository.getInstance();
    }

    public static ToggleShakeStatus provideToggleShakeStatus(Context ctx) {
        return new ToggleShakeStatus(ctx, provideDataSource());
    }

    public static GetShakeStatus provideGetShakeStatus() {
        return new GetShakeStatus(provideDataSource());
    }

    public static SetVoiceWaitTime provideSetVoiceWaitTime() {
        return new SetVoiceWaitTime(provideDataSource());
    }

    public static GetVoiceWaitTime provideGetVoiceWaitTime() {
        return new GetVoiceWaitTime(provideDataSource());
    }
}
