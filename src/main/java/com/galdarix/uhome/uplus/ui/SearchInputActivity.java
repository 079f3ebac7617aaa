/*
 * Finds a user by an 11-digit mobile number and invites that user into the current user's home.
 * The search button checks the network state, non-empty input and the number pattern, shows a
 * progress dialog and calls HomeManager.searchUser. Both network callbacks post message codes to
 * handler, which dismisses the dialog and updates the screen. A found user who is a manager and
 * not the current user is shown with name, avatar and an add button, and add calls
 * inviteUserToHome, closing with RESULT_OK on success. mState tracks whether the input form or the
 * result is showing, so back returns from the result to the form.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.galdarix.uhome.uplus.data.UplusUserResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchInputActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener {
    private static final String TAG = "SearchInputActivity";

    /**
     * Message codes sent by the search and invite callbacks and handled in handler.
     */
    private static final int MSG_SHOW_SEARCH_RESULT = 1;
    private static final int MSG_GET_SEARCH_RESULT_FAIL = 2;
    private static final int MSG_ADD_SUCCESS = 3;
    private static final int MSG_ADD_FAIL = 4;
    private static final int MSG_NET_ERROR_TRY_AGAIN = 5;

    private TextView mTitle;
    private TextView mSearch;
    private View mInput;
    private ImageView cleanIcon;
    private ImageView backIcon;
    private EditText inputText;

    private Context mContext;
    /**
     * Holds the text as it was when search was pressed; doLoadUserInfo sends this value rather
     * than the live field.
     */
    private String input = null;
    private MProgressDialog mProgressDialog;
    /**
     * HomeManager of the signed-in user, used for both the search and the invite.
     */
    private HomeManager mHM;
    private User mCurrentUser;
    private NetManager nm;
    private UplusApplication app;
    /**
     * The searched-for user, set by a successful search and read by refreshResult and addMember;
     * it is null until a search succeeds.
     */
    private User user;

    private enum State {
        NORMAL, RESULT
    }

    private State mState = State.NORMAL;

    private View userResult;
    private Button addIcon;
    private TextView userName;
    private ImageView userPhoto;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        setContentView(R.layout.search_input_activity);

        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        nm = NetManager.getInstance(this);

        mInput = findViewById(R.id.edit_bar);
        mTitle = (TextView) findViewById(R.id.title_msg);
        mSearch = (TextView) findViewById(R.id.search);

        mSearch.setOnClickListener(this);

        cleanIcon = (ImageView) findViewById(R.id.clean_img);
        cleanIcon.setOnClickListener(this);

        inputText = (EditText) findViewById(R.id.edit_msg);
        inputText.addTextChangedListener(mTextWatcher);

        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);

        mHM = UserManager.getInstance(this).getCurrentUser()
                .getHomeManager();
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        initResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    private void initResult() {
        userResult = findViewById(R.id.search_result);
        addIcon = (Button) findViewById(R.id.add_btn);
        addIcon.setOnClickListener(this);
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        options = ImageUtils.getHeadImageOptions();
    }

    /**
     * Switches between the two states, changing the title and showing either the input bar with
     * search button or the result panel.
     */
    private void showResultView(boolean isShow) {
        if (isShow) {
            mState = State.RESULT;
            mTitle.setText(R.string.search_result);
            mInput.setVisibility(View.GONE);
            userResult.setVisibility(View.VISIBLE);
            mSearch.setVisibility(View.GONE);
        } else {
            mState = State.NORMAL;
            mTitle.setText(R.string.add_user);
            mInput.setVisibility(View.VISIBLE);
            userResult.setVisibility(View.GONE);
            mSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
     * example 13812345678 matches, while 12812345678 fails on its second digit and a 10-digit
     * entry fails on length.
     */
    public static boolean isMobileNum(String num) {
        Pattern p = Pattern.compile("^(1[34578][0-9])\\d{8}$");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /**
     * Caps the input at 11 characters so that the number check can pass.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = inputText.getSelectionStart();
            editEnd = inputText.getSelectionEnd();

            // Removes the text from just before the cursor to the selection end; typing a twelfth
            // digit at the end puts the cursor at 12, so range 11 to 12 is deleted and 11 digits
            // remain.
            if (s.length() > 11) {
                s.delete(editStart - 1, editEnd);
                // setTextKeepState writes the trimmed text back while keeping the cursor position.
                inputText.setTextKeepState(s);
                new MToast(SearchInputActivity.this, R.string.number_length_toast);
            }

        }
    };

    /**
     * Every message ends a request that showed the progress dialog, so the dialog is dismissed
     * before any case runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            switch (msg.what) {
                case MSG_SHOW_SEARCH_RESULT:
                    refreshResult();
                    break;

                case MSG_GET_SEARCH_RESULT_FAIL:
                    showAlert(R.string.not_exist);
                    break;
                case MSG_ADD_SUCCESS:
                    SearchInputActivity.this.setResult(Activity.RESULT_OK);
                    SearchInputActivity.this.finish();
                    break;

                case MSG_ADD_FAIL:
                    new MToast(SearchInputActivity.this, R.string.add_fail_toast);
                    break;
                case MSG_NET_ERROR_TRY_AGAIN:
                    new MToast(SearchInputActivity.this, R.string.network_server_error);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows an alert with the alert title, the given message and an OK label on the right button.
     */
    public void showAlert(int msgId) {
        MAlertDialog dialog = new MAlertDialog(SearchInputActivity.this,
                1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                view.getId();
            }
        });
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(msgId);
        dialog.getRightButton().setText(R.string.ok);
    }

    /**
     * A found user who is not a manager gets an alert whose text depends on whether the home IDs
     * match; a manager gets an alert when it is the signed-in user, and otherwise the result view
     * shows the name and avatar.
     */
    private void refreshResult() {
        if (!this.user.isManager()) {
            if (this.user.getHomeId() == this.mCurrentUser.getHomeId()) {
                showAlert(R.string.already_exist);
            } else {
                showAlert(R.string.normal_user);
            }
        } else {
            if (this.user.getId().equals(mCurrentUser.getId())) {
                showAlert(R.string.add_myself_alert);
            } else {
                userName.setText(user.getName());
                ImageLoader.getInstance().displayImage(
                        user.getAvatar(), userPhoto, options);
                showResultView(true);
            }
        }
    }

    /**
     * The callbacks only store the user and send message codes, so every screen change happens in
     * handleMessage.
     */
    private void doLoadUserInfo() {
        ResultHandler<UplusUserResult> mRH = new ResultHandler<UplusUserResult>() {
            @Override
            public void onSuccess(UplusUserResult response) {
                user = User.fromMember(response.getUser());
                Log.d(TAG, "searchUser.onSuccess");
                handler.sendEmptyMessage(MSG_SHOW_SEARCH_RESULT);
            }

            @Override
            public void onFailure(HDError error, UplusUserResult response) {
                Log.d(TAG, "searchUser.onFailure error=" + error);
                // An HTTP error with code "0" is reported as a network or server problem; any
                // other failure is reported as no such user.
                if (error.getErrorType() == ErrorType.HTTP_ERROR
                        && error.getCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_GET_SEARCH_RESULT_FAIL);
                }
            }
        };
        mHM.searchUser(input, mRH);
    }

    private void addMember() {
        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult response) {
                Log.d(TAG, "inviteUserToHome.onSuccess");
                handler.sendEmptyMessage(MSG_ADD_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult response) {
                Log.d(TAG, "inviteUserToHome.onFailure error=" + error);
                if (error.getErrorType() == ErrorType.HTTP_ERROR
                        && error.getCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_ADD_FAIL);
                }
            }
        };
        // Invites the user found by the last search; HTTP code "0" again means a network toast,
        // and any other failure means the add-failed toast.
        mHM.inviteUserToHome(user, mRH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                // In the result state, back returns to the input form instead of closing the
                // screen.
                if (mState == State.NORMAL) {
                    finish();
                } else {
                    showResultView(false);
                }
                break;
            case R.id.clean_img:
                inputText.setText("");
                break;
            case R.id.search:
                input = inputText.getText().toString();
                // A network state of 0 stops the search with a network toast before any input
                // check.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_server_error);
                } else {
                    if (!TextUtils.isEmpty(inputText.getText())) {
                        if (isMobileNum(input)) {
                            // Resets the state before the request; refreshResult moves it to
                            // RESULT only when the result view is shown.
                            mState = State.NORMAL;
                            mProgressDialog.show(R.string.please_wait);
                            doLoadUserInfo();
                        } else {
                            new MToast(SearchInputActivity.this,
                                    R.string.input_not_mobile_toast);
                        }
                    } else {
                        new MToast(SearchInputActivity.this,
                                R.string.empty_search_toast);
                    }
                }
                break;
            case R.id.add_btn:
                // The add button lives in the result view, so user is set from a successful search
                // by the time this runs.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_server_error);
                } else {
                    mProgressDialog.show(R.string.please_wait);
                    addMember();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancels the pending search or invite when the user cancels the progress dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }
}
