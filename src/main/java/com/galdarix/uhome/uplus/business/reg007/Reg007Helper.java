package com.galdarix.uhome.uplus.business.reg007;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.reg.FetchReg007;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.util.HTConstants;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run by the main page after a login that asked for it ("isReg007"): looks the account's mobile
 * number up with FetchReg007 and sends the answer to the app server (ASProtocol.uploadReg007), once
 * per account: the last account sent is kept under HTConstants.LAST_REG007_SUBMIT_ACCOUNTS.
 */
public class Reg007Helper {
    private static final String TAG = "Reg007Helper";
    private static Reg007Helper instance;

    public static synchronized Reg007Helper getInstance() {
        if (instance == null) {
            instance = new Reg007Helper();
        }
        return instance;
    }

    public void init(Context context) {
        final Context app = context.getApplicationContext();
        final String mobile = PreferencesUtils.getString(app, "mobile");
        if (TextUtils.isEmpty(mobile)
                || mobile.equals(PreferencesUtils.getString(app, HTConstants.LAST_REG007_SUBMIT_ACCOUNTS))) {
            return;
        }
        FetchReg007 fetch = new FetchReg007(app);
        fetch.setSearchNum(mobile);
        fetch.fetchData(new FetchReg007.FetchRegCallback() {
            @Override
            public void onFail(String data) {
                Log.i(TAG, "fetch failed " + data);
            }

            @Override
            public void onSuccess(String data) {
                JSONObject report = new JSONObject();
                try {
                    report.put("account", mobile);
                    report.put("data", data);
                } catch (JSONException e) {
                    return;
                }
                ASProtocol.getInstance(app).uploadReg007(app, report.toString(), (statusCode, headers, response) -> {
                    if (statusCode == 200) {
                        PreferencesUtils.putString(app, HTConstants.LAST_REG007_SUBMIT_ACCOUNTS, mobile);
                    }
                });
            }
        });
    }
}
