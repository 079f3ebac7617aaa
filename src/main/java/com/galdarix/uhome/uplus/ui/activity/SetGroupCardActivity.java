/*
 * Screen for editing the user's card name within a group. It reads the current card and the group
 * id from the launching intent, caps the input at 15 characters, and on Done sends the new text
 * through ImServiceManager while a progress dialog blocks repeat sends. A successful update closes
 * the screen; a failure keeps it open with a toast. Cancelling the dialog hands this activity to
 * HttpRequestManager.cancelRequest.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusSetUserGroupBusinessCard;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

/**
 * 修改群名片
 */

public class SetGroupCardActivity extends UplusBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = SetGroupCardActivity.class.getSimpleName();
    private ImageView backIcon;
    private ImageView cleanIcon;
    private TextView titleText;
    private TextView editDone;
    private BanPastingEditText mInputText;
    private Context mContext;
    private NetManager nm;
    private ImServiceManager mImServiceManager;
    private String groupId;
    /**
     * Card text passed in; pressing Done without changing it closes the screen without a request.
     */
    private String oldContent;

    private MProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_set_group_card);
        // initView runs before initData; onClick's network check relies on nm, which initData sets
        // before any click can happen.
        initView();
        initData();

    }

    private void initView() {
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

        editDone = (TextView) findViewById(R.id.done);
        editDone.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_msg);

        cleanIcon = (ImageView) findViewById(R.id.clean_img);
        cleanIcon.setOnClickListener(this);

        mInputText = (BanPastingEditText)findViewById(R.id.edit_msg);
        // The watcher is attached before the old card is set, so a passed-in card longer than 15
        // characters is trimmed too.
        mInputText.addTextChangedListener(mTextWatcher);

        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);

        mInputText.enableDefaultInputErrorHint();
        mInputText.setLongClickable(true);
        mInputText.setHint(R.string.group_card_hint);
        titleText.setText(R.string.group_card);

        Intent intent = getIntent();
        oldContent = intent.getStringExtra("GroupCard");
        groupId = intent.getStringExtra("GroupId");
        if (!TextUtils.isEmpty(oldContent)) {
            mInputText.setText(oldContent);
            // Places the cursor after the existing text.
            mInputText.setSelection(oldContent.length());
        }
    }

    private void initData() {
        nm = NetManager.getInstance(mContext);
        mImServiceManager = ImServiceManager.getInstance(mContext);
    }

    @Override
    protected  void onPause() {
        super.onPause();
        // Hides the keyboard when leaving so it does not stay open over the next screen.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputText.getWindowToken(),0);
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
                // Emptiness is judged on the trimmed text, so "   " is rejected, but the
                // comparison with the old card and the request both use the untrimmed text.
                String content = mInputText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    new MToast(this, R.string.empty_group_card);
                } else if (mInputText.getText().toString().equals(oldContent)) {
                    finish();
                } else if (nm.getNetworkState() == 0) {
                    new MToast(mContext, R.string.network_none);
                } else {
                    setGroupCard();
                }
                break;
            default:
                break;
        }
    }

    // 限制群名片最多15个字符。
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing a 16th character at the end gives start = end = 16, so delete(15,
            // 16) removes just that character.
            editStart = mInputText.getSelectionStart();
            editEnd = mInputText.getSelectionEnd();
            if (s.length() > 15) {
                editStart = Math.max(0, editStart - 1);
                // Deleting re-enters this method, so trimming repeats while the text is still over
                // 15 characters.
                s.delete(editStart, editEnd);
            }
        }
    };

    private void setGroupCard() {
        // The network is checked again here as the request path's own guard.
        if (nm.getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
        } else if (!mProgressDialog.isShowing()) {
            // A showing dialog means a request is pending, so repeat taps send nothing.
            mProgressDialog.show(R.string.please_wait);
            mImServiceManager.setUserGroupBusinessCard(mContext, groupId, mInputText.getText().toString(), new ResultHandler<UplusSetUserGroupBusinessCard>() {
                @Override
                public void onSuccess(UplusSetUserGroupBusinessCard uplusSetUserGroupBusinessCard) {
                    // Both outcomes dismiss the dialog; only success closes the screen.
                    mProgressDialog.dismiss();
                    finish();
                }

                @Override
                public void onFailure(HDError error, UplusSetUserGroupBusinessCard uplusSetUserGroupBusinessCard) {
                    mProgressDialog.dismiss();
                    new MToast(mContext, R.string.operation_failure);
                }
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Invoked when the user cancels the wait dialog shown by setGroupCard; the activity itself
        // is the key handed to HttpRequestManager.
        HttpRequestManager.cancelRequest(this);
    }
}
