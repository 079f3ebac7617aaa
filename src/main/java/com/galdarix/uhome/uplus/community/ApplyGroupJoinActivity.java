/*
 * Screen where the user types a reason and submits a request to join a group. onCreate loads the
 * layout, wires the views, then reads the GroupInfoBean passed under the extra "group". The submit
 * button sends the typed reason and the group id through GroupHttpClient.applyJoinGroup. On
 * success the activity returns RESULT_OK with an "add_group_data" code and finishes. On failure it
 * stays open and may show a toast.
 */
package com.galdarix.uhome.uplus.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupResult;
import com.galdarix.uhome.uplus.community.http.GroupHttpClient;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.util.SystemUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

/**
 * 申请入群界面
 */
public class ApplyGroupJoinActivity extends AppCompatActivity {

    TextErrEditText inputReason;
    private GroupInfoBean groupInfo;
    Button applyButton;
    TextView countText;
    private MProgressDialog progressDialog;
    ImageView backButton;
    RelativeLayout contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_activity_add_group_apply);
        initViews();
        loadGroupInfo();

    }

    private void initViews() {
        progressDialog = new MProgressDialog(this, false);
        contentLayout = (RelativeLayout) findViewById(R.id.id_com_add_group_view);
        backButton = (ImageView) findViewById(R.id.id_com_add_group_apply_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        countText = (TextView) findViewById(R.id.id_com_add_group_apply_count);
        inputReason = (TextErrEditText) findViewById(R.id.id_com_add_group_reason);
        // The widget caps the reason at 70 using its own byte-length rule.
        inputReason.setMaxByteLength(70);
        inputReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the character count of the current text. For example, five typed letters
                // put " 5" inside a blue font tag, which is inserted into the
                // community_apply_count string and turned into colored text by Html.fromHtml.
                int length = s.length();
                Spanned builder = Html.fromHtml(String.format(getString(R.string.community_apply_count), "<font color='#2283e2'> " + String.valueOf(length) + "</font>"));
                countText.setText(builder);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays enabled only while the field holds at least one character. Until
                // the first edit, the button keeps whatever state the layout gives it.
                applyButton.setEnabled(true);
                if (s.length() == 0) {
                    applyButton.setEnabled(false);
                }
            }
        });
        // Treats a jump of more than 400 px in the content's bottom edge as the soft keyboard
        // opening or closing. It posts a Bundle whose "key" is true (opened) or false (closed) on
        // the app EventBus. Example: with the keyboard showing, bottom moves from 1800 to 1000, a
        // drop of 800, so true is posted. Every branch that fires leaves the submit button
        // visible.
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (SystemUtils.isKeyBoardShow(ApplyGroupJoinActivity.this)) {
                    if (oldBottom - bottom > 400) {
                        Bundle b = new Bundle();
                        b.putBoolean("key", true);
                        EventBus.getInstance().post(b);
                        applyButton.setVisibility(View.VISIBLE);
                    } else {
                        if (bottom - oldBottom > 400) {
                            // The closed (false) event is sent only if the button was already
                            // visible before this change.
                            if (applyButton.getVisibility() == View.VISIBLE) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("key", false);
                                EventBus.getInstance().post(bundle);
                            }
                            applyButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (bottom - oldBottom > 400) {
                        if (applyButton.getVisibility() == View.VISIBLE) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("key", false);
                            EventBus.getInstance().post(bundle);
                        }
                        applyButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        applyButton = (Button) findViewById(R.id.id_com_add_group_apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick(v);
            }
        });
    }

    // 返回按钮
    void onBackClick(View v) {
        finish();
    }

    // 提交按钮
    void onSubmitClick(View v) {
        submitApply();
    }

    private void loadGroupInfo() {
        Bundle bundle = getIntent().getExtras();
        // CommunityHomePageActivity.startApplyActivity puts the bean under "group".
        // sendJoinRequest later reads the group's id, and on one failure code its name, from this
        // field.
        groupInfo = (GroupInfoBean) bundle.getSerializable("group");
    }

    /**
     * Sends the text exactly as typed, with no trimming, so a reason made only of spaces is sent
     * as is.
     */
    public void submitApply() {
        String reason = inputReason.getText().toString();
        sendJoinRequest(groupInfo, reason);
    }

    /**
     * Shows the progress dialog and sends the request. Each callback casts the generic result to
     * UserApplyForJoinGroupResult and dismisses the dialog before doing anything else.
     */
    private void sendJoinRequest(GroupInfoBean info, String reason) {
        progressDialog.show(R.string.geting_data, false);
        String groupId = info.getGroupId();
        GroupHttpClient client = GroupHttpClient.getInstance(this);
        client.applyJoinGroup(reason, groupId, new ResultHandler() {
            @Override
            public void onFailure(HDError e, UplusResult result) {
                // 调用失败，获取不到数据
                handleFailure(e, (UserApplyForJoinGroupResult) result);
            }

            @Override
            public void onSuccess(UplusResult result) {
                handleSuccess((UserApplyForJoinGroupResult) result);
            }

            public void handleSuccess(UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                // Status 0 means the user joined at once. IMGroupManager.initGroup runs, code 1 is
                // returned, and the result is posted on EventBus. Any other status returns code 2,
                // which the group home screen shows as waiting for approval. Both paths finish the
                // activity.
                if (result.getUserApplyForJoinGroupData().getStatus() == 0) {
                    //status 0:直接加入
                    IMGroupManager.getInstance(getApplicationContext()).initGroup();
                    intent.putExtra("add_group_data", 1);
                    setResult(RESULT_OK, intent);
                    EventBus.getInstance().post(result);
                } else {
                    intent.putExtra("add_group_data", 2);
                    setResult(RESULT_OK, intent);

                }
                finish();
            }

            public void handleFailure(HDError e, UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                // Failure keeps the screen open so the user can submit again. HTTP_ERROR with code
                // "0" shows the no-network toast. Code "65009" shows the group name followed by
                // the add_group_fail_hasfull text. A null error, or any other code, only dismisses
                // the dialog.
                if (e != null) {
                    if (e.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(e.getCode())) {
                        new MToast(ApplyGroupJoinActivity.this, R.string.network_none);
                    } else if ("65009".equals(e.getCode())) {
                        new MToast(ApplyGroupJoinActivity.this, info.getGroupName() + getString(R.string.add_group_fail_hasfull));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
