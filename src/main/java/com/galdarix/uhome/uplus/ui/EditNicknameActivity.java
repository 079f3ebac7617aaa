/*
 * Lets the user edit either a remark for another user or their own nickname; the title resource id
 * in the "SetTitle" extra picks the mode and also titles the screen. onCreate finds the views,
 * registers the activity with the application and prefills the field through doLoadPostInfo, while
 * a TextWatcher keeps the text to letters, digits and CJK ideographs of at most 16 characters. The
 * done button checks for empty input and for a network, then editRemark or editNickname sends a
 * request whose ResultHandler posts a message code to handler. handleMessage closes the progress
 * dialog and either finishes with a result or shows a toast. Cancelling the progress dialog
 * cancels the HTTP requests tied to this activity.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the back, done and clear views, and as the progress dialog's
 * cancel listener.
 */
public class EditNicknameActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener
{
    private static final String TAG = "EditNicknameActivity";
    /**
     * Message codes for handler: editRemark posts 1, 2 or 6 and editNickname posts 3, 4 or 5, and
     * each code selects one branch of handleMessage.
     */
    private static final int MSG_EDIT_REMARK_SUCCESS = 1;
    private static final int MSG_EDIT_REMARK_FAIL = 2;
    private static final int MSG_EDIT_NICKNAME_SUCCESS = 3;
    private static final int MSG_EDIT_NICKNAME_NET_FAIL = 4;
    private static final int MSG_EDIT_NICKNAME_SERVER_FAIL = 5;
    private static final int MSG_NET_ERROR_CHECK = 6;

    private MProgressDialog mProgressDialog;
    private Context mContext;
    private TextView editDone;
    private TextView titleText;
    private ImageView cleanIcon;
    private ImageView backIcon;
    private EditText inputText;
    private HomeManager mHM;
    private User mCurrentUser;
    private NetManager nm;
    /**
     * Holds the string resource id from the SetTitle extra, or 0 if it is absent; it is compared
     * with R.string.edit_remark and R.string.edit_nickname to choose the mode.
     */
    private int curTitleResId;
    private UplusApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = this;
        // The application context must be the Quinoxless application whose application-like object
        // is a UplusApplication, or the cast throws; the activity is added here and removed in
        // onDestroy so the app's list tracks this screen's life.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        setContentView(R.layout.edit_nickname_activity);
        mProgressDialog = new MProgressDialog(mContext);
        // When the user cancels the dialog, onCancel runs and stops the outstanding request.
        mProgressDialog.setOnCancelListener(this);

        nm = NetManager.getInstance(this);

        editDone = (TextView) findViewById(R.id.done);
        editDone.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_msg);

        cleanIcon = (ImageView) findViewById(R.id.clean_img);
        cleanIcon.setOnClickListener(this);

        inputText = (EditText) findViewById(R.id.edit_msg);
        inputText.addTextChangedListener(mTextWatcher);

        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);

        // Both fields come from the same current user: mHM carries remark updates and mCurrentUser
        // carries nickname updates.
        mHM = UserManager.getInstance(this).getCurrentUser().getHomeManager();
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();

        // Must run after the views are found, since it writes to titleText and inputText.
        doLoadPostInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        app.removeActivity(this);
    }

    /**
     * In remark mode the field is prefilled from the UserRemark extra, and in nickname mode from
     * the current user's name. An empty or missing value leaves the field blank; otherwise
     * setSelection puts the cursor after the text.
     */
    public void doLoadPostInfo()
    {
        Intent intent = getIntent();
        curTitleResId = intent.getIntExtra("SetTitle", 0);
        titleText.setText(curTitleResId);

        if (curTitleResId == R.string.edit_remark)
        {
            String defRemark = intent.getStringExtra("UserRemark");
            if (!TextUtils.isEmpty(defRemark))
            {
                inputText.setText(defRemark);
                inputText.setSelection(inputText.length());
            }
        }
        else if (curTitleResId == R.string.edit_nickname)
        {
            if (!TextUtils.isEmpty(mCurrentUser.getName()))
            {
                inputText.setText(mCurrentUser.getName());
                inputText.setSelection(inputText.length());
            }
        }
    }

    /**
     * Returns true only when removing every character outside ASCII letters, digits and U+4E00 to
     * U+9FA5 leaves the string unchanged. "ab中1" gives true, "a b" gives false because the space
     * is removed, and an empty string gives true.
     */
    private static boolean stringFilter(String str) // 过滤特殊字如\'!@#$%^&*|\", =_+-\[]{}();:/?,.
    {
        String regex = "[^a-zA-Z0-9\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        String temp = m.replaceAll("");

        if (temp.equals(str))
        {
            return true;
        }

        return false;
    }

    private TextWatcher mTextWatcher = new TextWatcher()
    {
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The cursor is read from the view after the change, so the newest typed character
            // sits at editStart - 1.
            editStart = inputText.getSelectionStart();
            editEnd = inputText.getSelectionEnd();

            // With no character before the cursor (as when setText prefills the field) nothing is
            // removed.
            if (editStart < 1)
            {
                return;
            }

            // Every other edit is checked whole; on a bad character or a length over 16 the single
            // character just before the cursor is removed. Typing "!" after "abc" gives "abc!"
            // with the cursor at 4, and delete(3, 4) restores "abc". A 17th character is dropped
            // the same way.
            if (!stringFilter(s.toString()))
            {
                s.delete(editStart - 1, editEnd);
                // setTextKeepState writes the shortened text back to the view while keeping the
                // cursor position.
                inputText.setTextKeepState(s);

                @SuppressWarnings("unused")
                MToast toast = new MToast(EditNicknameActivity.this, R.string.special_char_toast);
            }
            else if (s.length() > 16)
            {
                s.delete(editStart - 1, editEnd);
                inputText.setTextKeepState(s);

                // Only the wording of the too-long toast depends on the mode.
                if (curTitleResId == R.string.edit_remark)
                {
                    @SuppressWarnings("unused")
                    MToast toast = new MToast(EditNicknameActivity.this, R.string.remark_too_long_toast);
                }
                else
                {
                    @SuppressWarnings("unused")
                    MToast toast = new MToast(EditNicknameActivity.this, R.string.input_too_long_toast);
                }
            }
        }
    };

    /**
     * Sends the field's text as the note for the user id in the UserId extra, through HomeManager.
     * The progress dialog opens first and is closed in handleMessage on either outcome.
     */
    private void editRemark()
    {
        final Intent intent = getIntent();

        mProgressDialog.show(R.string.please_wait);

        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>()
        {
            @Override
            public void onSuccess(UplusResult e)
            {
                Log.d(TAG, "editRemark.onSuccess");
                handler.sendEmptyMessage(MSG_EDIT_REMARK_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult e)
            {
                Log.d(TAG, "editRemark.onFailure error=" + error);
                // Only an HTTP error whose code is "0" is routed to the no-network message; every
                // other failure, server replies included, goes to the remark-failed toast.
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0"))
                {
                    // network unavailable
                    handler.sendEmptyMessage(MSG_NET_ERROR_CHECK);
                }
                else
                {
                    // operation fail
                    handler.sendEmptyMessage(MSG_EDIT_REMARK_FAIL);
                }
            }
        };

        mHM.updateUserNote(intent.getStringExtra("UserId"), inputText.getText().toString(), mRH);
    }

    /**
     * Sends the one-entry map {name: field text} to User.updateUserInfo. The local name changes
     * only after success, in handleMessage.
     */
    private void editNickname()
    {
        mProgressDialog.show(R.string.please_wait);

        Map<String, String> nickMap = new HashMap<String, String>();
        nickMap.put("name", inputText.getText().toString());

        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>()
        {
            @Override
            public void onSuccess(UplusResult e)
            {
                handler.sendEmptyMessage(MSG_EDIT_NICKNAME_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult e)
            {
                // Uses the same code "0" rule as editRemark but its own message codes, so a
                // network failure here shows net_time_out where a remark shows network_none.
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0"))
                {
                    // net fail
                    handler.sendEmptyMessage(MSG_EDIT_NICKNAME_NET_FAIL);
                }
                else
                {
                    // server fail
                    handler.sendEmptyMessage(MSG_EDIT_NICKNAME_SERVER_FAIL);
                }
            }
        };

        mCurrentUser.updateUserInfo(this, nickMap, mRH);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back_iocn:
            finish();
            break;
        case R.id.done:
        {
            String newNickname = inputText.getText().toString();

            // Empty input is refused only in nickname mode; an empty remark passes and is sent.
            if (TextUtils.isEmpty(inputText.getText()) && curTitleResId == R.string.edit_nickname)
            {
                MToast toast;
                toast = new MToast(this, R.string.no_input);
            }
            else
            {
                // 0: no network available
                if (nm.getNetworkState() == 0)
                {
                    MToast toast;
                    toast = new MToast(this, R.string.network_none);
                }
                else
                {
                    // A title id that matches neither mode makes done do nothing more.
                    if (curTitleResId == R.string.edit_remark)
                    {
                        editRemark();
                    }
                    else if (curTitleResId == R.string.edit_nickname)
                    {
                        editNickname();
                    }
                }
            }
        }
            break;
        case R.id.clean_img:
            // Clearing the field fires the watcher with the cursor at 0, so it returns without a
            // toast.
            inputText.setText("");
            break;
        default:
            break;
        }
    }

    // 回调
    private Handler handler = new Handler()
    {
        // Runs on the thread that created the Handler, which is the main thread because the field
        // is set during activity construction, so views and setResult are safe to use here. The
        // dialog is dismissed first for every message.
        @Override
        public void handleMessage(Message msg)
        {
            Intent intent = getIntent();

            mProgressDialog.dismiss();

            switch (msg.what)
            {
            case MSG_EDIT_REMARK_SUCCESS:
                setResult(RESULT_OK);
                finish();
                break;
            case MSG_EDIT_REMARK_FAIL:
            {
                MToast toast;
                toast = new MToast(EditNicknameActivity.this, R.string.remark_request_fail);
            }
                break;
            case MSG_EDIT_NICKNAME_SUCCESS:
            {
                // The name is read from the field again, as shown when the reply arrives; it
                // updates the in-memory user and then the userName preference.
                mCurrentUser.setName(inputText.getText().toString());

                PreferencesUtils.putString(EditNicknameActivity.this, "userName", inputText.getText().toString());

                intent.putExtra("GetEditText", inputText.getText().toString());
                // The caller gets result code 2000 with the new name under GetEditText, while a
                // remark success returns RESULT_OK with no data.
                setResult(2000, intent);
                finish();
            }
                break;
            case MSG_EDIT_NICKNAME_NET_FAIL:
            {
                MToast toast;
                toast = new MToast(EditNicknameActivity.this, R.string.net_time_out);
            }
                break;
            case MSG_EDIT_NICKNAME_SERVER_FAIL:
            {
                MToast toast;
                toast = new MToast(EditNicknameActivity.this, R.string.operation_failure);
            }
                break;
            case MSG_NET_ERROR_CHECK:
            {
                MToast toast;
                toast = new MToast(EditNicknameActivity.this, R.string.network_none);
            }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Runs when the user cancels the progress dialog, and asks HttpRequestManager to cancel
        // the requests tied to this activity.
        HttpRequestManager.cancelRequest(this);
    }
}
