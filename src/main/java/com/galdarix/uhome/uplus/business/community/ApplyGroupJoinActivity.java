/*
 * Screen where the user writes a reason and asks to join the chat group passed in the launching
 * intent under the key group. Typing updates a character counter and enables the apply button only
 * while the text is non-empty. Tapping apply sends the request through ImServiceManager while a
 * progress dialog is shown. On success the activity finishes with RESULT_OK: when the reply status
 * is 0 it first refreshes that group and posts the result on RxBus, and sets add_group_data 1,
 * otherwise it sets 2. On failure it stays open and shows a toast chosen by the error.
 */
package com.galdarix.uhome.uplus.business.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.SystemUtils;

/**
 * Package: com.galdarix.uhome.uplus.business.community
 * FileName: ApplyGroupJoinActivity
 * Description: 申请加入会话群组
 */

public class ApplyGroupJoinActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextErrEditText inputEditText;
    private TextView inputCountText;
    private Button applyButton;
    private MProgressDialog progressDialog;
    /**
     * Set in initData after initView has run, and read only when the apply button is tapped.
     */
    private Group group;
    private Context context;
    private RelativeLayout view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_add_group_apply);

        initView();
        initData();
    }

    private void initData() {
        // getExtras returns null when the intent carries no extras, so the launcher must always
        // put a Serializable Group under group.
        group = (Group) getIntent().getExtras().getSerializable("group");
    }

    private void initView() {
        progressDialog = new MProgressDialog(context, false);
        view = (RelativeLayout) findViewById(R.id.id_com_add_group_view);
        backButton = (ImageView) findViewById(R.id.id_com_add_group_apply_back);
        inputEditText = (TextErrEditText) findViewById(R.id.id_com_add_group_reason);
        inputCountText = (TextView) findViewById(R.id.id_com_add_group_apply_count);
        applyButton = (Button) findViewById(R.id.id_com_add_group_apply_button);

        // The counter below shows s.length(), a count of chars, whatever limit setMaxByteLength
        // applies.
        inputEditText.setMaxByteLength(70);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // The count is wrapped in a font tag and formatted into community_apply_count, so
                // that resource needs one %s slot. For example, 12 chars renders a blue " 12"
                // inside the text.
                Spanned textUesd = Html.fromHtml(String.format(getString(R.string.community_apply_count), "<font color='#2283e2'> " + String.valueOf(length) + "</font>"));
                inputCountText.setText(textUesd);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled on any change and disabled again if the text is now empty,
                // so it is enabled exactly when there is input.
                applyButton.setEnabled(true);
                if (s.length() == 0) {
                    applyButton.setEnabled(false);
                }

            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A drop of more than 400 px in bottom while the keyboard is reported shown counts
                // as the keyboard opening, and posts key=true on RxBus. A rise of more than 400 px
                // counts as closing, and posts key=false only if the button is visible. Both
                // branches leave the button visible, and smaller changes do nothing.
                if (SystemUtils.isKeyBoardShow(ApplyGroupJoinActivity.this) && oldBottom - bottom > 400) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key", true);
                    RxBus.getDefault().post(bundle);
                    applyButton.setVisibility(View.VISIBLE);
                } else if (bottom - oldBottom > 400) {
                    if (applyButton.getVisibility() == View.VISIBLE) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key", false);
                        RxBus.getDefault().post(bundle);
                    }
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        backButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_com_add_group_apply_back:
                finish();
                break;
            case R.id.id_com_add_group_apply_button:
                String reason = inputEditText.getText().toString();
                applyGroupJoin(group, reason);
                break;
            default:
                break;
        }

    }

    private void applyGroupJoin(final Group group, String reason) {
        progressDialog.show(R.string.geting_data, false);
        final String groupId = group.getGroupId();
        ImServiceManager.getInstance(context).applyForJoinGroup(context, reason, groupId, new ResultHandler<UplusApplyForJoinGroup>() {
            @Override
            public void onSuccess(UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                // Status 0 refreshes the group with an empty handler, so the activity finishes
                // without waiting for the refreshed details.
                if (uplusApplyForJoinGroup.getHdApplyForJoinGroup().getStatus() == 0) {
                    IMGroupManager.OnGroupDetailsRequestHandler onGroupDetailsRequestHandler = new IMGroupManager.OnGroupDetailsRequestHandler() {
                        @Override
                        public void onRequest(HDGroupDetails groupDetail) {
                        }
                    };

                    IMGroupManager.getInstance(getApplicationContext()).refreshGroup(groupId,onGroupDetailsRequestHandler);
                    intent.putExtra("add_group_data", 1);
                    setResult(RESULT_OK, intent);
                    // The whole result object is posted on RxBus for any subscriber.
                    RxBus.getDefault().post(uplusApplyForJoinGroup);
                } else {
                    intent.putExtra("add_group_data", 2);
                    setResult(RESULT_OK, intent);
                }

                finish();
            }

            @Override
            public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                progressDialog.dismiss();
                if (error != null) {
                    // HTTP_ERROR with code 0 is shown as no network, code 65009 as a full group
                    // with the group name prepended, and anything else as a generic failure. A
                    // null error closes the dialog without any toast.
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(context, R.string.network_none);
                    } else if ("65009".equals(error.getCode())) {
                        new MToast(context, group.getGroupName() + getString(R.string.add_group_fail_hasfull));
                    } else {
                        new MToast(context, R.string.operation_failure);
                    }
                }
            }
        });
    }

}
