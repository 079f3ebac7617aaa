/*
 * Screen that lets the user pick one option for a single profile field, chosen by the string
 * resource id passed under TITLE_KEY. onCreate builds the views, maps that id to an InfoType, and
 * creates a presenter that registers itself through setPresenter before start loads the user. The
 * presenter then calls showContent, which installs the list adapter. Row clicks move the adapter's
 * selection, and the done button sends the selected value to presenter.modify. The presenter
 * reports progress and outcomes through the show methods and closes the screen with finishPage.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

public class UserMoreInfoEditActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener, UserMoreInfoEditContract.View {

    /**
     * Intent extra holding a string resource id; it both titles the screen and decides which field
     * is edited.
     */
    public final static String TITLE_KEY = "SetTitle";
    private MProgressDialog mProgressDialog;
    private Context mContext;
    private UserMoreInfoEditContract.Presenter presenter;
    /** 文本label */
    private TextView txtTitle;
    private ListView mList;
    private UserInfoItemListAdapter mUserInfoItemListAdapter;

    private UserMoreInfoEditContract.InfoType infoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.modify_user_info_list_activity);
        // initView must run first because initInfoType writes the title into txtTitle.
        initView();
        initInfoType();
        UserInjection.injectContext(this);
        // The presenter constructor calls setPresenter on this activity, which fills the presenter
        // field, and the start call on the next line depends on that. The new object is not kept
        // here because the activity already holds it through that field.
        new UserMoreInfoEditPresenter(this, this, infoType, UserInjection.provideEditSexOfCurrentUser());
        presenter.start();
    }

    private void initView() {
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        txtTitle = (TextView) findViewById(R.id.title_msg);
        TextView txtDone = (TextView) findViewById(R.id.done);
        txtDone.setOnClickListener(this);
        ImageView imgBack = (ImageView) findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(this);

        mList = (ListView) findViewById(R.id.user_info_list);
    }

    private void initInfoType() {
        // A missing extra reads as 0, which sets no title and matches none of the ids below, so it
        // falls into the error branch.
        int resId = getIntent().getIntExtra(TITLE_KEY, 0);
        if (resId != 0) {
            txtTitle.setText(resId);
        }
        if (resId == R.string.gender) {
            infoType = UserMoreInfoEditContract.InfoType.GENDER;
        } else if (resId == R.string.user_more_info_edu_level) {
            infoType = UserMoreInfoEditContract.InfoType.EDUCATION_LEVEL;
        } else if (resId == R.string.user_more_info_marital_status) {
            infoType = UserMoreInfoEditContract.InfoType.MARITAL;
        } else if (resId == R.string.user_more_info_family_peoples) {
            infoType = UserMoreInfoEditContract.InfoType.FAMILY_SIZE;
        } else if (resId == R.string.user_more_info_family_income) {
            infoType = UserMoreInfoEditContract.InfoType.HOUSEHOLD_INCOME;
        } else {
            // Any id other than the five field titles shows an error toast and closes the screen.
            Log.logger().error("Will finish, the category=" + resId);
            new MToast(UserMoreInfoEditActivity.this, R.string.user_info_params_error);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.done) {
            int selValue = mUserInfoItemListAdapter.getSelValue();
            // A negative value means no option is selected, as when the loaded field was absent,
            // so done closes the screen without saving.
            if (selValue < 0) {
                finish();
            } else {
                presenter.modify(selValue);
            }
        } else if (i == R.id.back_iocn) {
            finish();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Only moves the checked choice; nothing is sent until done is clicked.
        mUserInfoItemListAdapter.togglePosition(position);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog is forwarded to the presenter's cancelRequest.
        presenter.cancelRequest();
    }

    @Override
    public void showLoadingIndicator(boolean show) {
        if (show) {
            mProgressDialog.show(R.string.please_wait);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showParamsError() {
        new MToast(mContext, R.string.user_info_params_error);
    }

    @Override
    public void showEmptyInputError() {
        new MToast(mContext, R.string.user_info_params_empty);
    }

    @Override
    public void showInvalidInputError() {
        new MToast(mContext, R.string.user_info_params_invalid);
    }

    @Override
    public void showModifySucceedTip() {
        new MToast(mContext, R.string.modify_success);
    }

    @Override
    public void showModifyFailError() {
        new MToast(mContext, R.string.modify_failed);
    }

    @Override
    public void showNetworkStateError() {
        new MToast(mContext, R.string.network_none);
    }

    @Override
    public void showHaibeiTip(String haibeiMessage) {
        new MToast(mContext, haibeiMessage);
    }

    @Override
    public void showContent(String[] entryList, int[] entryValueList, int value) {
        // A new adapter is made on each call, with the value the presenter loaded as the starting
        // selection. The item listener is set only here, so rows do not respond to clicks before
        // content arrives.
        mUserInfoItemListAdapter = new UserInfoItemListAdapter(mContext, entryList, entryValueList, value);
        mList.setAdapter(mUserInfoItemListAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void setPresenter(UserMoreInfoEditContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
