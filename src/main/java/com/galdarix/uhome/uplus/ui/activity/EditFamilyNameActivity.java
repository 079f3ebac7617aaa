package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;

import java.util.regex.Pattern;

public class EditFamilyNameActivity extends UplusBaseActivity
        implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String                TAG                             =
            EditFamilyNameActivity.class.getSimpleName();
    /**
     * Message ids that handler switches on; the ResultHandler in editFamilyName posts the success
     * or failure id.
     */
    private static final int                   MSG_EDIT_FAMILY_NAME_SUCCESS    = 0;
    private static final int                   MSG_EDIT_FAMILY_NAME_FAILURE    = 1;
    private static final int                   MSG_NET_ERROR_TRY_AGAIN         = 2;

    private MProgressDialog                    mProgressDialog;
    private TextErrEditText                    mInputText;
    private HomeManager                        mHM;
    private ImageView                          backIcon;
    private ImageView                          cleanIcon;
    private TextView                           editDone;
    private Context                            mContext;
    private NetManager                         nm;
    /**
     * Read from the intent in onCreate and used both to look up the current name and as the target
     * of the rename request.
     */
    private String                             familyId;
    /**
     * Name at the time the screen opened; pressing Done with identical text finishes the activity
     * without sending a request.
     */
    private String                             curFamilyName;
    /**
     * timeCurrent and timeOld throttle the special-character toast to at most one per 400 ms.
     */
    private long                               timeCurrent;
    private long                               timeOld;
    private int mTitleResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.edit_family_name_activity);
        familyId = getIntent().getStringExtra("familyId");
        mHM = HomeManager.getInstance(mContext);
        // getFamilyById must return a family for this id, because getName is called on the result
        // without a check.
        curFamilyName = mHM.getFamilyById(familyId).getName();

        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        nm = NetManager.getInstance(this);

        editDone = (TextView) findViewById(R.id.done);
        editDone.setOnClickListener(this);
        cleanIcon = (ImageView) findViewById(R.id.clean_img);
        cleanIcon.setOnClickListener(this);
        mInputText = (TextErrEditText) findViewById(R.id.edit_msg);
        mInputText.setText(curFamilyName);
        // Puts the cursor after the prefilled name.
        mInputText.setSelection(mInputText.length());
        // The watcher is attached after setText, so the prefilled name is not filtered or trimmed.
        mInputText.addTextChangedListener(mTextWatcher);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        mInputText.enableDefaultInputErrorHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard whenever the activity leaves the foreground, using the input
        // field's window token.
        imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    }

    /**
     * onTextChanged records the range just inserted, and afterTextChanged then filters that range
     * or enforces the 50-character limit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editEnd;

        private int insStart;

        private int insEnd;

        public void afterTextChanged(Editable s) {
            // Cursor position after the edit; the length trim removes characters just before it.
            editEnd = mInputText.getSelectionEnd();
            // Example: pasting "a#" at index 3 gives insStart 3 and insEnd 5, so inserted is "a#".
            String inserted = s.subSequence(insStart, insEnd).toString();
            if (!stringFilter(inserted)) {
                // Editing the Editable inside afterTextChanged fires this watcher again.
                // Only the disallowed characters of the newly inserted text are removed, in one
                // pass, so the rest of the text is kept.
                s.replace(insStart, insEnd,
                        inserted.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", ""));
                // Example: a second bad character at 300 ms after a toast shows no toast; one at
                // 500 ms shows one and resets timeOld.
                timeCurrent = System.currentTimeMillis();
                if (timeCurrent - timeOld > 400) {
                    new MToast(EditFamilyNameActivity.this, R.string.special_char_toast);
                    timeOld = timeCurrent;
                }
            } else if (s.length() > 50) {
                // The excess just before the cursor is removed in one pass, so one toast shows.
                inputToLong(s, Math.max(0, editEnd - (s.length() - 50)), editEnd,
                        mTitleResId == R.string.edit_remark ? R.string.remark_too_long_toast : 0);
                // Example: 53 characters with the cursor at 53 deletes 50..53; the re-run of the
                // watcher then sees exactly 50, so neither trimming nor this toast repeats.
                new MToast(EditFamilyNameActivity.this,"不能超过50个字符");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            insStart = start;
            // Example: typing one character at index 7 sets insStart 7 and insEnd 8; a deletion
            // gives count 0 and an empty inserted string, which passes the filter.
            insEnd = start + count;
        }
    };

    /**
     * Returns true only when removing every disallowed character changes nothing: "ab1" gives
     * true, "a b" gives false because of the space, and "" gives true.
     */
    private boolean stringFilter(String str) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
        String temp = p.matcher(str).replaceAll("");
        return temp.equals(str);
    }

    private void inputToLong(Editable s, int start, int end, int messageId) {
        // Deleting from the Editable re-enters the watcher with an empty inserted range.
        s.delete(start, end);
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
                // Checks run in this order: blank after trim, UIUtil.filterEditNameString,
                // unchanged name, network state; the first failing check stops with a toast, or
                // with finish for an unchanged name.
                if (TextUtils.isEmpty(mInputText.getText().toString().trim())) {
                    new MToast(this, "家庭群名称不能为空");
                    break;
                }
                if (!UIUtil.filterEditNameString(mInputText.getText().toString())) {
                   new MToast(this, R.string.content_name);
                   break;
                }
                if (mInputText.getText().toString().equals(curFamilyName)) {
                    finish();
                    break;
                }
                // A network state of 0 is treated as no connection, so no request is sent.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                    break;
                }
                editFamilyName(mInputText.getText().toString());
                break;

            default:
                break;
        }

    }

    // 修改家庭名称
    private void editFamilyName(String familyName) {

        // The dialog stays up until handler dismisses it or the user cancels it, which triggers
        // onCancel.
        mProgressDialog.show(R.string.please_wait);

        // Both callbacks only post a message, so the dialog and toast work runs on the handler's
        // thread and not on the thread that invokes the callbacks.
        ResultHandler mRH =
                new ResultHandler() {

                    @Override
                    public void onSuccess(UplusResult uplusResult) {
                        handler.sendEmptyMessage(MSG_EDIT_FAMILY_NAME_SUCCESS);

                    }

                    @Override
                    public void onFailure(HDError error, UplusResult uplusResult) {
                        handler.sendEmptyMessage(MSG_EDIT_FAMILY_NAME_FAILURE);
                    }
                };
        mHM.changeFamilyName(familyId, familyName, mRH);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so messages are handled on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog for every message before acting on its id.
            mProgressDialog.dismiss();
            switch (msg.what) {
                case MSG_EDIT_FAMILY_NAME_SUCCESS:
                    finish();
                    break;
                case MSG_EDIT_FAMILY_NAME_FAILURE:
                    new MToast(mContext, R.string.edit_familyname_failure);
                    break;
                case MSG_NET_ERROR_TRY_AGAIN:
                    new MToast(mContext, R.string.network_none);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the progress dialog is cancelled and passes this activity as the key to
        // HttpRequestManager.cancelRequest.
        HttpRequestManager.cancelRequest(this);
    }
}
