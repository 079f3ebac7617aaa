package com.galdarix.uhome.uplus.business.sign;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.cms.HomePageInjection;
import com.galdarix.uhome.uplus.cms.data.HomePageRepository;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignState;
import com.galdarix.uhome.uplus.cms.domain.usecase.GetDailySignSwitch;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

/**
 * The older pages' start of the daily sign check after a login: hands the logged-in user
 * (preference "userId") and the home page's use cases to the home page's DailySignHelper. It runs
 * off the main thread, as that helper waits for its cached record when it starts.
 */
public class DailySignHelper {
    private static DailySignHelper instance;

    public static synchronized DailySignHelper getInstance() {
        if (instance == null) {
            instance = new DailySignHelper();
        }
        return instance;
    }

    public void init(Context context) {
        final Context app = context.getApplicationContext();
        final String userId = PreferencesUtils.getString(app, "userId");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final HomePageRepository repository = new HomePageRepository(app);
        final HomePageInjection injection = HomePageInjection.getInstance(app);
        new Thread(() -> com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign.DailySignHelper
                .getInstance(app).initialize(userId, new GetDailySignSwitch(repository),
                        new GetDailySignState(repository), injection.provideGetDailySignSpData(),
                        injection.provideSaveDailySignSpData())).start();
    }
}
