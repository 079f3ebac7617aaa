/*
 * Edits one of four user-related text values on a single screen, chosen by the string resource id
 * passed as the "SetTitle" intent extra: the user's nickname, a family member's remark, a second
 * contact, or the user's full name. doLoadPostInfo uses that id to set the title, hint, input
 * mode, prefilled text and mTextValue, the value as it was when the screen opened. A TextWatcher
 * enforces per-mode length limits, and for nickname and remark it also enforces a character
 * filter. Done validates the text, then onClickDoneButton calls HomeManager.changeMemberName,
 * UserManager.updateUserInfo or UserManager.updateUserProfile. The callbacks post ids to a
 * main-thread Handler, which updates the cached User, sets a result code and finishes.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.phone.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.RegExpValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNicknameActivity extends UplusBaseActivity
        implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = EditNicknameActivity.class.getSimpleName();

    /**
     * Message ids that handler switches on; success ids finish the activity with a result, while
     * the others show a toast and keep the screen open.
     */
    private static final int MSG_EDIT_REMARK_SUCCESS = 1;

    private static final int MSG_EDIT_REMARK_FAIL = 2;

    private static final int MSG_EDIT_NICKNAME_SUCCESS = 3;

    private static final int MSG_EDIT_NICKNAME_NET_FAIL = 4;

    private static final int MSG_EDIT_NICKNAME_SERVER_FAIL = 5;

    private static final int MSG_NET_ERROR_CHECK = 6;

    private static final int MSG_EDIT_USERNAME_SUCCESS = 7;

    private static final int MSG_EDIT_SECOND_CONTACT_SUCCESS = 8;

    /**
     * Length caps for the full-name and second-contact modes; nickname and remark use a fixed 16
     * in the watcher instead.
     */
    private static final int MAX_USER_NAME_LENGTH = 40;

    private static final int MAX_PHONE_MAIL_LENGTH = 40;

    private MProgressDialog mProgressDialog;

    private BanPastingEditText mInputText;

    /**
     * Original value of the field being edited; Done with text equal to it finishes without a
     * request.
     */
    private String mTextValue;

    private TextView titleText;

    private HomeManager mHM;

    private ImageView backIcon;

    private ImageView cleanIcon;

    private TextView editDone;

    private Context mContext;

    private NetManager nm;

    /**
     * Resource id from the "SetTitle" extra; it doubles as the title text and as the mode switch
     * read by the watcher, onClick and onClickDoneButton.
     */
    private int mTitleResId;

    /**
     * The same User object that UserManager returns; the success branches in handler write the new
     * value into it directly.
     */
    private User mCurrentUser;

    /**
     * timeCurrent and timeOld throttle the special-character toast to at most one per 400 ms.
     */
    private long timeCurrent;

    private long timeOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.edit_nickname_activity);
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        nm = NetManager.getInstance(this);

        editDone = (TextView) findViewById(R.id.done);
        editDone.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_msg);

        cleanIcon = (ImageView) findViewById(R.id.clean_img);
        cleanIcon.setOnClickListener(this);
        mInputText = (BanPastingEditText) findViewById(R.id.edit_msg);
        // The watcher is attached before doLoadPostInfo calls setText, so the prefilled text also
        // passes through it.
        mInputText.addTextChangedListener(mTextWatcher);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);

        mInputText.enableDefaultInputErrorHint();
        mHM = HomeManager.getInstance(mContext);
        // Must be non-null, because doLoadPostInfo reads it without a check in the nickname,
        // contact and full-name modes.
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        doLoadPostInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    }

    private void doLoadPostInfo() {
        Intent intent = getIntent();
        // The same id is shown as the title and then selects the setup branch below.
        mTitleResId = intent.getIntExtra("SetTitle", 0);
        titleText.setText(mTitleResId);
        switch (mTitleResId) {
            // 用户昵称
            case R.string.edit_nickname:
                // mTextValue stays the stored name even when the mobile number is shown as a
                // fallback, so that mobile number counts as a change and is submitted on Done.
                mTextValue = mCurrentUser.getName();
                mInputText.setHint(R.string.nickname_hint);
                if (!TextUtils.isEmpty(mCurrentUser.getName())) {
                    mInputText.setText(mCurrentUser.getName());
                } else if (!TextUtils.isEmpty(mCurrentUser.getMobile())) {
                    mInputText.setText(mCurrentUser.getMobile());
                }
                mInputText.setSelection(mInputText.length());
                break;
            // 家人备注
            case R.string.edit_remark:
                // The remark comes only from the intent, not from the User, and the field stays
                // empty when the extra is absent.
                String defRemark = intent.getStringExtra("UserRemark");
                mTextValue = defRemark;
                if (!TextUtils.isEmpty(defRemark)) {
                    mInputText.setText(defRemark);
                    mInputText.setSelection(mInputText.length());
                }
                break;
            case R.string.user_more_info_contact:
                // Requests an email-style keyboard, since this field accepts an email address or a
                // phone number.
                mInputText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mTextValue = mCurrentUser.getSecondContact();
                mInputText.setHint(R.string.input_user_seconed_contact);
                mInputText.setLongClickable(false);
                // Together with setLongClickable(false), returning false from onCreateActionMode
                // stops the selection action mode from starting, so no copy or paste menu appears.
                mInputText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                    @Override
                    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(android.view.ActionMode mode) {}

                    @Override
                    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(android.view.ActionMode mode,
                            MenuItem item) {
                        return false;
                    }
                });

                if (!TextUtils.isEmpty(mCurrentUser.getSecondContact())) {
                    mInputText.setText(mCurrentUser.getSecondContact());
                    mInputText.setSelection(mInputText.length());
                }
                break;
            case R.string.user_name:
                mTextValue = mCurrentUser.getFullName();
                mInputText.setHint(R.string.user_name_need);
                // Only long click is disabled here; unlike the contact mode, no action-mode
                // callback is installed.
                mInputText.setLongClickable(false);
                if (!TextUtils.isEmpty(mCurrentUser.getFullName())) {
                    mInputText.setText(mCurrentUser.getFullName());
                    mInputText.setSelection(mInputText.length());
                }
                break;
            default:
                // An unrecognised id leaves mTextValue null and the input empty; onClickDoneButton
                // then sends nothing for it.
                Log.d(TAG, "params error, the res id is 0");
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;

        private int editEnd;

        @Override
        public void afterTextChanged(Editable s) {
            // editStart is one before the cursor, clamped at 0, so each trim removes the single
            // character just before the cursor. Example: with the cursor at 41, editStart is 40
            // and editEnd is 41.
            editStart = mInputText.getSelectionStart();
            editStart = Math.max(0, editStart - 1);

            editEnd = mInputText.getSelectionEnd();

            // Contact and full-name modes only cap the length at 40; every other mode, including
            // nickname and remark, applies the character filter and a 16-character cap.
            if (R.string.user_more_info_contact == mTitleResId) {
                if (s.length() > MAX_PHONE_MAIL_LENGTH) {
                    // Example: a 41-character contact with the cursor at the end deletes 40..41,
                    // leaving 40; the re-run of the watcher sees 40 and does nothing.
                    inputToLong(s, editStart, editEnd, 0);
                }
            } else if (R.string.user_name == mTitleResId) {
                if (s.length() > MAX_USER_NAME_LENGTH) {
                    inputToLong(s, editStart, editEnd, 0);
                }
            } else {
                // The whole text is tested, but only one character before the cursor is removed.
                // Example: typing "#" after "ab" puts the cursor at 3, so 2..3 is deleted and "ab"
                // remains.
                if (!stringFilter(s.toString())) {
                    s.delete(editStart, editEnd);
                    timeCurrent = System.currentTimeMillis();
                    if (timeCurrent - timeOld > 400) {
                        new MToast(EditNicknameActivity.this, R.string.special_char_toast);
                        timeOld = timeCurrent;
                    }
                } else if (s.length() > 16) {
                    inputToLong(s, editStart, editEnd,
                            mTitleResId == R.string.edit_remark ? R.string.remark_too_long_toast
                                    : 0);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    private boolean stringFilter(String str) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
        String temp = p.matcher(str).replaceAll("");
        return temp.equals(str);
    }

    private void inputToLong(Editable s, int start, int end, int messageId) {
        // Deleting from the Editable re-runs the watcher on the shortened text.
        s.delete(start, end);
    }

    /**
     * Renames a family member by sending the familyId and UserId intent extras together with the
     * current input to HomeManager.changeMemberName.
     */
    private void editRemark() {

        Intent intent = getIntent();
        mProgressDialog.show(R.string.please_wait);

        ResultHandler mRH = new ResultHandler() {

            @Override
            public void onSuccess(UplusResult result) {
                Log.d(TAG, "editRemark.onSuccess");
                handler.sendEmptyMessage(MSG_EDIT_REMARK_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                Log.d(TAG, "editRemark.onFailure error=" + error);
                // A null error, or an HTTP error whose code is "0", is reported as no network; any
                // other error shows the remark-failure toast.
                if (error != null) {
                    if (ErrorType.HTTP_ERROR == error.getErrorType()
                            && "0".equals(error.getCode())) {
                        handler.sendEmptyMessage(MSG_NET_ERROR_CHECK);
                    } else {
                        handler.sendEmptyMessage(MSG_EDIT_REMARK_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_NET_ERROR_CHECK);
                }
            }
        };
        mHM.changeMemberName(intent.getStringExtra("familyId"),
                intent.getStringExtra("UserId"), mInputText.getText().toString(), mRH);
    }

    /**
     * 编辑个人昵称
     */
    private void editNickname() {
        mProgressDialog.show(R.string.please_wait);

        // Sends only the "name" key to UserManager.updateUserInfo.
        Map<String, String> nickMap = new HashMap<>();
        nickMap.put("name", mInputText.getText().toString());
        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult result) {
                handler.sendEmptyMessage(MSG_EDIT_NICKNAME_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                // error is dereferenced here without a null check; an HTTP error with code "0"
                // maps to the network toast, and anything else maps to the generic failure toast.
                if (ErrorType.HTTP_ERROR == error.getErrorType() && "0".equals(error.getCode())) {
                    handler.sendEmptyMessage(MSG_EDIT_NICKNAME_NET_FAIL);
                } else {
                    handler.sendEmptyMessage(MSG_EDIT_NICKNAME_SERVER_FAIL);
                }
            }
        };
        UserManager.getInstance(this).updateUserInfo(this, nickMap, mRH);
    }

    /**
     * 
     * @param key
     * @param successMessage
     *            成功后发送的Message
     * @param isNeedIntegral
     *            是否需要添加到积分服务，true添加，false不需要添加
     */
    private void editUserInfo(final String key, final int successMessage,
            boolean isNeedIntegral) {
        mProgressDialog.show(R.string.please_wait);
        final int delay = 1500;
        Map<String, String> nickMap = new HashMap<>();
        nickMap.put(key, mInputText.getText().toString());
        ResultHandler<UplusResult> editResultHandler = new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult result) {
                // After a successful update, any integral message stored on the current user is
                // shown as a toast.
                if (!TextUtils.isEmpty(
                        UserManager.getInstance(EditNicknameActivity.this).getCurrentUser()
                                .getIntegralMessage())) {
                    new MToast(EditNicknameActivity.this, UserManager
                            .getInstance(EditNicknameActivity.this).getCurrentUser()
                            .getIntegralMessage());
                }
                // The success id is posted 1500 ms later, so the progress dialog stays up and the
                // activity does not finish until then.
                handler.sendEmptyMessageDelayed(successMessage, delay);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                // The dialog is dismissed here because the non-network branch shows its toast
                // directly and posts no message to handler.
                mProgressDialog.dismiss();
                if (ErrorType.HTTP_ERROR == error.getErrorType() && "0".equals(error.getCode())) {
                    handler.sendEmptyMessage(MSG_EDIT_NICKNAME_NET_FAIL);
                } else {
                    new MToast(EditNicknameActivity.this, R.string.modify_failed);
                }
            }
        };
        UserManager.getInstance(this).updateUserProfile(this, nickMap, isNeedIntegral,
                editResultHandler);
    }

    private Handler handler = new Handler() {
        // Dismisses the dialog first for every id; the success branches store the new value in
        // mCurrentUser, set a result and finish.
        public void handleMessage(Message msg) {
            Intent intent = getIntent();
            mProgressDialog.dismiss();
            switch (msg.what) {
                case MSG_EDIT_REMARK_SUCCESS:
                    // Remark success returns RESULT_OK without data.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case MSG_EDIT_REMARK_FAIL:
                    new MToast(EditNicknameActivity.this, R.string.remark_request_fail);
                    break;
                case MSG_EDIT_NICKNAME_SUCCESS:
                    new MToast(EditNicknameActivity.this, R.string.modify_success);
                    mCurrentUser.setName(mInputText.getText().toString());
                    intent.putExtra("GetEditText", mInputText.getText().toString());
                    // Result code 2000 carries the new nickname in the "GetEditText" extra of the
                    // launching intent.
                    setResult(2000, intent);
                    finish();
                    break;
                case MSG_NET_ERROR_CHECK:
                    new MToast(EditNicknameActivity.this, R.string.network_none);
                    break;
                case MSG_EDIT_NICKNAME_NET_FAIL:
                    new MToast(EditNicknameActivity.this, R.string.network_none);
                    break;
                case MSG_EDIT_NICKNAME_SERVER_FAIL:
                    new MToast(EditNicknameActivity.this, R.string.operation_failure);
                    break;
                case MSG_EDIT_USERNAME_SUCCESS:
                    new MToast(EditNicknameActivity.this, R.string.modify_success);
                    mCurrentUser.setFullName(mInputText.getText().toString());
                    // Full-name and second-contact successes return codes 2015 and 2010 without
                    // data.
                    setResult(2015);
                    finish();
                    break;
                case MSG_EDIT_SECOND_CONTACT_SUCCESS:
                    new MToast(EditNicknameActivity.this, R.string.modify_success);
                    mCurrentUser.setSecondContact(mInputText.getText().toString());
                    setResult(2010);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            String str =
                    "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(email);

            return m.matches();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                finish();
                break;
            case R.id.clean_img:
                mInputText.setText("");
                break;
            case R.id.done:
                // A blank input is rejected only for the four known modes, each with its own
                // toast; any other mode falls through to the later checks.
                if (TextUtils.isEmpty(mInputText.getText().toString().trim())) {
                    if (mTitleResId == R.string.edit_remark) {
                        new MToast(this, R.string.empty_remark_toast);
                        break;

                    } else if (mTitleResId == R.string.edit_nickname) {
                        new MToast(this, R.string.no_nickname_input);
                        break;

                    } else if (mTitleResId == R.string.user_name) {
                        new MToast(this, R.string.user_name_not_allow_empty);
                        break;
                    } else if (mTitleResId == R.string.user_more_info_contact) {
                        // 联系方式不能为空
                        new MToast(this, R.string.user_second_contact_not_empty);
                        break;
                    }

                }
                // Applies to every mode, including contact and full name, which the watcher does
                // not filter by character.
                if (!UIUtil.filterEditNameString(mInputText.getText().toString())) {
                    new MToast(this, R.string.content_name);
                    break;
                }
                // Unchanged text finishes without a request; the text is compared untrimmed
                // against mTextValue.
                if (mInputText.getText().toString().equals(mTextValue)) {
                    finish();
                    break;
                }
                // 联系方式需要输入矫正
                if (R.string.user_more_info_contact == mTitleResId) {
                    // The contact must parse either as an email address via isEmail or as a phone
                    // number via RegExpValidator.isPhone.
                    if (!isEmail(mInputText.getText().toString())
                            && !RegExpValidator.isPhone(mInputText.getText().toString())) {
                        new MToast(this, R.string.special_char_phone_mail_toast);
                        break;
                    }
                }
                // A network state of 0 is treated as no connection, so no request is sent.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                    break;
                }
                onClickDoneButton();
                break;

            default:
                break;
        }

    }

    /**
     * Dispatches on the mode; ids outside the four cases send nothing and show no dialog.
     */
    private void onClickDoneButton() {
        switch (mTitleResId) {
            case R.string.edit_nickname:
                editNickname();
                break;
            case R.string.edit_remark:
                editRemark();
                break;
            case R.string.user_more_info_contact:
                editUserInfo("relPerson", MSG_EDIT_SECOND_CONTACT_SUCCESS,
                        true);
                break;
            case R.string.user_name:
                editUserInfo("firstName", MSG_EDIT_USERNAME_SUCCESS, true);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the progress dialog is cancelled and passes this activity as the key to
        // HttpRequestManager.cancelRequest.
        HttpRequestManager.cancelRequest(this);
    }

}
