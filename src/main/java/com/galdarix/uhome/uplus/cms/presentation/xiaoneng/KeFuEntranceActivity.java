/*
 * Opens a customer-service web page for the signed-in user, then closes itself. onCreate waits for
 * the current user and copies the main-site id, token and phone into a KeFuInitData. It formats
 * all thirteen values into URL_TEMPLATE and passes the resulting URL to VirtualDomain for
 * navigation. Any exception along the way is printed, and the activity finishes in either case, so
 * it never stays on screen.
 */
package com.galdarix.uhome.uplus.cms.presentation.xiaoneng;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.vdn.VirtualDomain;

public class KeFuEntranceActivity extends Activity {

    /**
     * The template has thirteen %s slots, and the String.format call below must pass its arguments
     * in this exact order. Values are inserted as they are, with no URL encoding.
     */
    private final static String URL_TEMPLATE = "https://app.example/uplusapp/xn/xnmain.html?" +
            "settingid=%s" +
            "&settingname=%s" +
            "&productionKey=%s" +
            "&productionSecret=%s" +
            "&productionCode=%s" +
            "&faqId=%s" +
            "&phoneNum=%s" +
            "&userId=%s" +
            "&mainSiteToken=%s" +
            "&startPageTitle=%s" +
            "&startPageUrl=%s" +
            "&matchstr=%s" +
            "&erpParam=%s";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // blockingFirst holds the calling thread until the use case emits. An error, or a
            // stream that completes without emitting, throws and ends up in the catch block.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
            KeFuInitData data = new KeFuInitData();
            data.userId = user.getMainSiteId();
            data.mainSiteToken = user.getMainSiteToken();
            data.phoneNum = user.getPhone();

            // The arguments follow the template's placeholder order, not the field order declared
            // in KeFuInitData.
            String url = String.format(URL_TEMPLATE, data.settingid, data.settingname, data.productionKey,
                    data.productionSecret, data.productionCode, data.faqId, data.phoneNum, data.userId,
                    data.mainSiteToken, data.startPageTitle, data.startPageUrl, data.matchstr, data.erpParam);

            VirtualDomain.getInstance().goToPage(url);

            // Reached only if every step above succeeds. On any exception the trace is printed and
            // the activity is closed from the catch block.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
