/*
 * Invites a user into the group named by the GroupId extra. The user enters a mobile number, the
 * screen looks up the matching user, shows that user, and sends the invitation. The search and
 * invite callbacks post MSG_* codes to handler. handler dismisses the shared progress dialog, then
 * shows the result, an alert or a toast, or finishes with RESULT_OK. mState switches the one
 * layout between the input form and the result card. The back icon uses mState to return to the
 * form before it closes the screen. Cancelling the progress dialog calls
 * HttpRequestManager.cancelRequest for this activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusInvitationUserJoinGroup;
import com.galdarix.uhome.uplus.data.UplusUserResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddGroupNumberActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "AddGroupNumberActivity";
    private Context         mContext;
    private ImageView       backIcon;
    // 输入电话号码
    private TextView        mSearch;
    private TextView        mTitle;
    private ImageView       cleanIcon;
    private EditText        inputText;
    private View            mInput;
    /**
     * Text taken from the search box when search is tapped; doLoadUserInfo sends this value, not
     * the live field.
     */
    private String          input = null;
    private NetManager      nm;
    private HomeManager     mHM;
    private User            mCurrentUser;
    private MProgressDialog mProgressDialog;
    /**
     * onCreate overwrites this with the GroupId extra, which is null when the extra is absent.
     */
    private String          groupId = "123492";
    /**
     * NORMAL shows the input form, RESULT the result card.
     */
    private enum State {
        NORMAL, RESULT
    }

    /**
     * Message codes posted to handler by the network callbacks.
     */
    private final static int MSG_SHOW_SEARCH_RESULT        = 1;
    private final static int MSG_GET_SEARCH_RESULT_FAIL    = 2;
    private final static int MSG_ADD_SUCCESS               = 3;
    private final static int MSG_ADD_FAIL                  = 4;
    private final static int MSG_NET_ERROR_TRY_AGAIN       = 5;
    private State           mState = State.NORMAL;
    // 搜索结果
    private User            user;
    private View            userResult;
    private Button          addIcon;
    private ImageView       userPhoto;
    private TextView        userName;
    private DisplayImageOptions options;
    /**
     * Keeps the input at most 11 characters long.
     */
    private TextWatcher     mTextWatcher  = new TextWatcher() {
                                              private int editStart;
                                              private int editEnd;

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {

                                              }

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {

                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {
                                                  editStart = inputText.getSelectionStart();
                                                  editEnd = inputText.getSelectionEnd();
                                                  // When a 12th character arrives, the character just
                                                  // before the cursor is removed. With 11 digits and
                                                  // the cursor at the end, typing a digit gives length
                                                  // 12 and selection 12..12, so delete(11, 12) drops
                                                  // the new digit. setTextKeepState writes the text
                                                  // back without moving the cursor. The nested
                                                  // callback then sees 11 characters and does nothing.
                                                  if (s.length() > 11) {
                                                      s.delete(editStart - 1, editEnd);
                                                      inputText.setTextKeepState(s);
                                                      new MToast(AddGroupNumberActivity.this, R.string.number_length_toast);
                                                  }
                                              }
                                          };

    /**
     * Created as a field while the activity is constructed on the main thread, so messages run
     * there and may update views.
     */
    private Handler         handler       = new Handler() {
                                              public void handleMessage(Message msg) {
                                                  // Every message dismisses the progress dialog first,
                                                  // including codes with no case.
                                                  mProgressDialog.dismiss();
                                                  switch (msg.what) {
                                                  case MSG_SHOW_SEARCH_RESULT:
                                                      refreshResult();
                                                      break;
                                                  case MSG_GET_SEARCH_RESULT_FAIL:
                                                      showAlert(R.string.not_exist);
                                                      break;
                                                  case MSG_ADD_FAIL:
                                                      new MToast(AddGroupNumberActivity.this, R.string.add_fail_toast);
                                                      break;
                                                  case MSG_NET_ERROR_TRY_AGAIN:
                                                      new MToast(AddGroupNumberActivity.this, R.string.network_none);
                                                      break;
                                                  // Only a successful invite closes the screen,
                                                  // reporting RESULT_OK to the caller.
                                                  case MSG_ADD_SUCCESS:
                                                      setResult(Activity.RESULT_OK);
                                                      finish();
                                                      break;
                                                  default:
                                                      break;
                                                  }
                                                  super.handleMessage(msg);
                                              };
                                          };

    /**
     * The progress dialog, managers, current user and groupId are set here, before any click can
     * reach onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_add_groupnumber);
        groupId = getIntent().getStringExtra("GroupId");
        mProgressDialog = new MProgressDialog(mContext);
        // Dismissal by cancel goes to onCancel, which stops pending requests.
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
        mHM = UserManager.getInstance(this).getCurrentUser().getHomeManager();
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        initResult();
    }

    @Override
    protected void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); // 隐藏输入法
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        /* 为了避免弹框context过期导致无法destroy(引用)，清除所有消息 */
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Binds the result card views and loads avatar options with the default head placeholder.
     */
    private void initResult() {
        userResult = findViewById(R.id.search_result);
        addIcon = (Button) findViewById(R.id.add_btn);
        addIcon.setOnClickListener(this);
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        options = ImageUtils.getHeadImageOptions();
    }

    /**
     * 更新显示状态，显示搜索结果或者显示搜索页面
     * 
     * @param isShow
     *            true : 搜索结果 <br>
     *            false : 搜索页面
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
     * Shows a one-button alert with the given message; its click listener ignores every click.
     */
    public void showAlert(int msgId) {
        MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                default:
                    break;
                }

            }
        });
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(msgId);
        dialog.getRightButton().setText(R.string.ok);
    }

    /**
     * Shows the found user unless the result is a manager whose id equals the current user's id;
     * in that case only the add-myself alert appears and the result card stays hidden.
     */
    private void refreshResult() {
        if (!user.isManager()) {
            userName.setText(user.getName());
            ImageLoader.getInstance().displayImage(user.getAvatar(), userPhoto, options);
            showResultView(true);
        } else {
            if (user.getId().equals(mCurrentUser.getId())) {
                showAlert(R.string.add_myself_alert);
            } else {
                userName.setText(user.getName());
                ImageLoader.getInstance().displayImage(user.getAvatar(), userPhoto, options);
                showResultView(true);
            }
        }
    }

    /**
     * Searches by the stored input. On success the user is saved before MSG_SHOW_SEARCH_RESULT is
     * posted, so refreshResult reads the new value.
     */
    private void doLoadUserInfo() {
        ResultHandler<UplusUserResult> mRH = new ResultHandler<UplusUserResult>() {

            @Override
            public void onSuccess(UplusUserResult result) {
                user = result.getUser();
                Log.d(TAG, "searchUser.onSuccess");
                handler.sendEmptyMessage(MSG_SHOW_SEARCH_RESULT);
            }

            @Override
            public void onFailure(HDError error, UplusUserResult result) {
                Log.d(TAG, "searchUser.onFailure error=" + error);
                // An HTTP error with code "0" produces the no-network toast. Any other failure is
                // reported as the user not existing.
                if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_GET_SEARCH_RESULT_FAIL);
                }

            }
        };
        mHM.searchUser(input, mRH);
    }

    /**
     * Sends the invitation for user into groupId.
     */
    private void addMember() {
        ResultHandler<UplusInvitationUserJoinGroup> handler = new ResultHandler<UplusInvitationUserJoinGroup>() {

            @Override
            public void onFailure(HDError error, UplusInvitationUserJoinGroup result) {
                if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                    // The local ResultHandler named handler hides the field, so the field is
                    // reached as AddGroupNumberActivity.this.handler.
                    AddGroupNumberActivity.this.handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                }else{
                    // Other failures dismiss the dialog and show the server's info text here
                    // instead of going through handler.
                    mProgressDialog.dismiss();
                    new MToast(AddGroupNumberActivity.this, error.getInfo());
                }
            }

            @Override
            public void onSuccess(UplusInvitationUserJoinGroup result) {
                AddGroupNumberActivity.this.handler.sendEmptyMessage(MSG_ADD_SUCCESS);
            }
        };
        // Relies on user from a successful search; the add button is on the result card, which
        // only refreshResult makes visible.
        ImServiceManager.getInstance(this).invitationUserJoinGroup(this, groupId, user.getId(), handler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // On the result card, back returns to the form instead of closing the screen.
        case R.id.back_iocn:
            if (mState == State.NORMAL) {
                finish();
            } else {
                showResultView(false);
            }
            break;
        case R.id.search:
            // Stored before the checks so that doLoadUserInfo searches exactly this text.
            input = inputText.getText().toString();
            // A network state of 0 shows the no-network toast and stops before any request.
            if (nm.getNetworkState() == 0) {
                new MToast(this, R.string.network_none);
                break;
            }
            if (!TextUtils.isEmpty(inputText.getText())) {

                // Only input that RegExpValidator.isPhone accepts is searched. mState becomes
                // RESULT here, before the search answers.
                if (RegExpValidator.isPhone(input)) {
                    mState = State.RESULT;
                    mProgressDialog.show(R.string.please_wait);
                    doLoadUserInfo();
                } else {
                    new MToast(this, R.string.input_not_mobile_toast);
                }
            } else {
                new MToast(this, R.string.empty_search_toast);
            }
            break;
        case R.id.clean_img:
            inputText.setText("");
            break;
        case R.id.add_btn:
            // Same network check as the search. The progress dialog then stays up until handler or
            // the invite's failure branch dismisses it.
            if (nm.getNetworkState() == 0) {
                new MToast(this, R.string.network_none);
                break;
            }
            mProgressDialog.show(R.string.please_wait);
            addMember();
            break;
        default:
            break;
        }
    }

    /**
     * Runs when the progress dialog is cancelled, during either the search or the invitation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }
}
