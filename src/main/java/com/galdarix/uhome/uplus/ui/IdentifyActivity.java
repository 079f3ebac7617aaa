/*
 * Runs the verification-code screen that follows registration or an inactive-account login,
 * showing a masked phone number and a 60-second countdown before a resend option appears. The
 * handset and password extras from the launching intent are kept so that, once the server accepts
 * the typed code, they can be handed back to LoginActivity. A single Handler drives the countdown
 * through the shared time field: each tick decrements it and updates the label, and at zero the
 * label becomes a clickable resend link. Resending restarts the same countdown, and cancelling the
 * progress dialog cancels this activity's pending HTTP requests.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class IdentifyActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = "IdentifyActivity";
    private Context mContext;
    private EditText mIdentifyNumber = null;
    private TextView mMessage = null;
    private Button mWelcome = null;
    private String handset = "";
    private String password = "";
    private Intent mIntent;
    /**
     * Seconds left in the countdown; reset to 60 after each successful resend.
     */
    private int time = 60;
    private TextView txtCountDown;
    private MToast mToast;
    private UplusApplication app;
    private NetManager netManager;
    private MProgressDialog mProgressDialog;
    private final Handler handler = new Handler();
    private ImageView backImage;

    private final Runnable task = new Runnable() {
        public void run() {
            // Reposting before the check keeps the tick running every second; when time reaches 0,
            // switchToResend removes this pending repost, so the countdown stops instead of going
            // negative.
            handler.postDelayed(this, 1000);

            time--;
            if (time > 0) {
                refresh(time);
            } else if (time == 0) {
                switchToResend();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        netManager = NetManager.getInstance(this);
        setContentView(R.layout.identify_activity);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        mIntent = this.getIntent();
        handset = mIntent.getStringExtra("handset");
        password = mIntent.getStringExtra("password");

        String strHandset = handset;
        // The launching intent must carry a "handset" extra, since length() is called on it
        // directly. For an 11-character value, characters 4 to 6 are hidden, so "abcdefghijk"
        // displays as "abcd***hijk"; any other length is shown unchanged.
        if (handset.length() == 11) {
            strHandset = handset.substring(0, 4) + "***" + handset.substring(7, 11);
        }
        mMessage = (TextView) findViewById(R.id.message);
        mMessage.setText(getString(R.string.identify_message_1) + strHandset
                + getString(R.string.identify_message_2));


        mIdentifyNumber = (EditText) findViewById(R.id.identify_number);

        txtCountDown = (TextView) findViewById(R.id.count_down);
        backImage = (ImageView) findViewById(R.id.nav_icon_back);
        mWelcome = (Button) findViewById(R.id.btn_welcome);
        mWelcome.setOnClickListener(this);

        // Starts the first countdown tick one second after creation, so the label first changes
        // from 60 to 59.
        handler.postDelayed(task, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
        // Removing the callback stops further ticks from touching views after the activity is
        // destroyed.
        handler.removeCallbacks(task);
        mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // With no network, neither verifying nor resending is attempted, whichever view was
        // clicked.
        if (netManager.getNetworkState() == 0) {
            mToast = new MToast(IdentifyActivity.this, R.string.network_none);
            return;
        }

        if (view.equals(mWelcome)) {
            if (TextUtils.isEmpty(mIdentifyNumber.getText().toString())) {
                mToast = new MToast(IdentifyActivity.this,
                        R.string.none_verification_code);
                return;
            }
            mProgressDialog.show(R.string.please_wait);
            UserManager.getInstance(this).verify(IdentifyActivity.this,
                    mIdentifyNumber.getText().toString(), new ResultHandler<UplusResult>() {
                        @Override
                        public void onSuccess(UplusResult t) {
                            new MToast(IdentifyActivity.this,
                                    R.string.verify_succeed);
                            // The credentials go back in an "identify" bundle, which LoginActivity
                            // reads in order to fill in its fields and trigger an automatic login.
                            Intent intent = new Intent(IdentifyActivity.this,
                                    LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("handset", handset);
                            bundle.putString("password", password);
                            intent.putExtra("identify", bundle);
                            intent.putExtra("intent_activity_class_name", mIntent.getStringExtra("intent_activity_class_name"));
                            // clear the activities above the login screen
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IdentifyActivity.this.finish();
                        }

                        @Override
                        public void onFailure(HDError error, UplusResult t) {
                            Log.d(TAG, "verify rror code=" + error.getCode() + " info=" + error.getInfo());
                            mProgressDialog.dismiss();
                            // Each server error code is mapped to a toast; an HTTP error whose
                            // code is "0" is shown as a network timeout, and every other failure
                            // gets the generic failure message.
                            if (error.getCode().equals("22805")) {
                                new MToast(IdentifyActivity.this, R.string.verify_timeout);
                            } else if (error.getCode().equals("22821")
                                    || error.getCode().equals("22250")
                                    || error.getCode().equals("22100")) {
                                new MToast(IdentifyActivity.this,
                                        R.string.verification_code_error);
                            } else if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                                new MToast(IdentifyActivity.this, R.string.net_time_out);
                            } else {
                                new MToast(IdentifyActivity.this,
                                        R.string.operation_failure);
                            }
                        }
                    });
        } else if (view.equals(txtCountDown)) {
            mProgressDialog.show(R.string.getting_verification_code);
            // The resend uses the mobile number stored in preferences, not the handset extra shown
            // on screen.
            String mobile = PreferencesUtils.getString(this, "mobile");
            UserManager.getInstance(this).getVerificationCode(this, mobile, new ResultHandler<UplusResult>() {

                @Override
                public void onSuccess(UplusResult t) {
                    mProgressDialog.dismiss();
                    // Removing the listener stops further resends until the restarted countdown
                    // reaches zero again.
                    txtCountDown.setOnClickListener(null);
                    txtCountDown.setText(R.string.sixty_second);
                    txtCountDown.setTextColor(getResources().getColor(R.color.darker_gray));
                    time = 60;
                    handler.postDelayed(task, 1000);
                }

                @Override
                public void onFailure(HDError error, UplusResult t) {
                    mProgressDialog.dismiss();
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                        new MToast(IdentifyActivity.this, R.string.net_time_out);
                    } else {
                        new MToast(IdentifyActivity.this,
                                R.string.operation_failure);
                    }
                }
            });
        }
    }

    private void refresh(int time) {
        txtCountDown.setText(time + getString(R.string.second));
    }

    /**
     * Runs once the countdown reaches zero: it reveals the back icon (which finishes the screen),
     * cancels the pending tick, and turns the countdown label into a blue "resend" link wired to
     * onClick.
     */
    private void switchToResend() {
        txtCountDown.setEnabled(true);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.removeCallbacks(task);
        txtCountDown.setText(R.string.resend);
        txtCountDown
                .setTextColor(getResources().getColor(R.color.light_blue));
        txtCountDown.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //cancel waiting for persistent data
        HttpRequestManager.cancelRequest(this);
    }
}
