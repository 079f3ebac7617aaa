/*
 * Lists the terminals that have logged in to the user's account, acting as the view side of
 * RecordContract. onCreate builds the views and a RecordPresenter, which registers itself back
 * through setPresenter, and each onResume asks the presenter to load again. Results arrive through
 * the View callbacks, which switch between the list and the empty tip, show toasts or the progress
 * dialog, and close the screen on back.
 */
package com.galdarix.uhome.uplus.loginterminalrecord;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.data.net.UserTerminalResponse;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends Activity implements RecordContract.View {
    private RecordContract.Presenter presenter;

    private MProgressDialog mProgressDialog;

    private ListView listView = null;
    private TextView emptyTip;
    private RecordAdapter adapter;
    /**
     * RecordAdapter holds this same list instance, so updates must change it in place rather than
     * replace it.
     */
    private List<UserTerminalResponse.Terminal> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_terminal);

        initView();
        // The presenter's constructor calls setPresenter with itself, so this field is set twice
        // to the same object.
        presenter = new RecordPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so records reload each time the activity becomes
        // visible again.
        presenter.start();
    }

    private void initView(){
        mProgressDialog = new MProgressDialog(this);

        listView = (ListView) findViewById(R.id.login_terminal_list_view);

        ImageView backImage = (ImageView) findViewById(R.id.back_iocn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.goBack();
            }
        });

        adapter = new RecordAdapter(this, listData);
        listView.setAdapter(adapter);

        emptyTip = (TextView) findViewById(R.id.empty_tip);
    }


    @Override
    public void setLoginRecord(List<UserTerminalResponse.Terminal> listData) {
        listView.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);

        // Copies into the adapter's list rather than assigning a new one, since the adapter keeps
        // this instance; notifyDataSetChanged then redraws the rows.
        this.listData.clear();
        this.listData.addAll(listData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkUnconnectedError() {
        new MToast(this , R.string.network_none);
    }

    @Override
    public void showRetryInfo() {
        new MToast(this, R.string.operation_failure);
    }

    /**
     * 显示登陆记录为空提示
     */
    @Override
    public void showNoneRecordTips() {
        emptyTip.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void jumpSettingPage() {
        // Back only finishes this activity, returning to the screen that launched it.
        finish();
    }

    /**
     * 设置loading状态
     * @param isShow boolean
     */
    @Override
    public void showLoadingIndicator(boolean isShow) {
        // The null check covers calls that arrive before initView has created the dialog.
        if(mProgressDialog != null){
            if (isShow){
                mProgressDialog.show(R.string.please_wait, false);
            }else{
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void setPresenter(RecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
